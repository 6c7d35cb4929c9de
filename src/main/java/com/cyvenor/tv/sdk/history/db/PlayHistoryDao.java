/*
 * Singleton DAO that stores and reads play-history records through ORMLite. Each save runs in one
 * transaction on a thread connection. For a videoType 1 record it first deletes every type-1 row
 * with the same pid, then calls createOrUpdate by vid, so a pid keeps at most one type-1 row.
 * Reads return up to thirty rows, newest updateTime first, or the type-1 row of a pid. Failures
 * are printed rather than thrown, except that saveHistoryList can throw when rolling back or
 * releasing the connection fails.
 */
package com.cyvenor.tv.sdk.history.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.support.DatabaseConnection;
import com.j256.ormlite.table.TableUtils;
import com.cyvenor.tv.lib.database.dao.BaseDao;
import com.cyvenor.tv.sdk.history.bean.PlayHistoryModel;

import java.util.List;

/**
 * 用于本地化存储视屏播放历史记录
 */
public class PlayHistoryDao extends BaseDao<PlayHistoryModel, Integer> {

    /**
     * The field is volatile so that the double-checked lock in getInstance sees a fully built
     * instance.
     */
    private static volatile PlayHistoryDao instance;
    /**
     * clearAll needs the raw connection source, which it reads from here.
     */
    private PlayHistoryDatabaseHelper databaseHelper;

    private PlayHistoryDao(PlayHistoryDatabaseHelper databaseHelper) {
        super(databaseHelper);
        this.databaseHelper = databaseHelper;
    }

    /**
     * 获取当前类的实例
     */
    public static PlayHistoryDao getInstance(PlayHistoryDatabaseHelper helper) {
        // A null helper returns null. After the first instance exists, any helper passed later is
        // ignored and that first instance is returned.
        if (helper == null) {
            return null;
        }

        if ((instance == null)) {
            synchronized (PlayHistoryDao.class) {
                if ((instance == null)) {
                    instance = new PlayHistoryDao(helper);
                }
            }
        }
        return instance;
    }

    public PlayHistoryModel getVideoByPid(int pid) {
        List<PlayHistoryModel> list;
        if (queryBuilder() != null) {
            try {
                // Only type-1 rows are searched. Saves delete the older type-1 rows of a pid, so
                // normally at most one row matches.
                list = queryBuilder().where().eq("pid", pid).and().eq("videoType", 1).query();
                if (list != null && list.size() > 0) {
                    return list.get(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public void saveHistory(PlayHistoryModel model) {
        Dao<PlayHistoryModel, Integer> dao = getDao();
        DatabaseConnection connection = null;
        try {
            connection = dao.startThreadConnection();
            // With auto-commit off, the delete and the createOrUpdate commit together or not at
            // all.
            dao.setAutoCommit(connection, false);
            DeleteBuilder builder;
            // For example, saving vid 12 with pid 7 and videoType 1 removes the stored type-1 row
            // for pid 7, say vid 11, before writing vid 12. A model of any other type deletes
            // nothing.
            if (1 == model.getVideoType()) {
                builder = deleteBuilder();
                if (builder != null) {
                    builder.where().eq("pid", model.getPid()).and().eq("videoType", 1);
                    dao.delete(builder.prepare());
                }
            }
            // This inserts when no row has the vid and otherwise updates that row.
            dao.createOrUpdate(model);
            dao.commit(connection);
        } catch (Exception e) {
            try {
                // Rolling back undoes the delete as well, so the table keeps its earlier state.
                dao.rollBack(connection);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        } finally {
            try {
                // This runs on failure too, so the thread connection is always released.
                dao.endThreadConnection(connection);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Applies the saveHistory rules to each item, but the whole list commits in one transaction,
     * and a failure on any item rolls back every earlier one. A later type-1 item in the list
     * removes an earlier one with the same pid. A null list throws inside the try and ends in a
     * rollback.
     */
    public void saveHistoryList(List<PlayHistoryModel> list) throws Exception {
        Dao<PlayHistoryModel, Integer> dao = getDao();
        DatabaseConnection connection = null;
        try {
            connection = dao.startThreadConnection();
            dao.setAutoCommit(connection, false);
            for (PlayHistoryModel model : list) {
                DeleteBuilder builder;
                if (1 == model.getVideoType()) {
                    builder = deleteBuilder();
                    if (builder != null) {
                        builder.where().eq("pid", model.getPid()).and().eq("videoType", 1);
                        dao.delete(builder.prepare());
                    }
                }
                dao.createOrUpdate(model);
            }
            dao.commit(connection);
        } catch (Exception e) {
            dao.rollBack(connection);
            e.printStackTrace();
        } finally {
            dao.endThreadConnection(connection);
        }
    }

    /**
     * 根据video id，删除视频
     */
    public void deleteByVid(int vid) {
        try {
            DeleteBuilder builder = deleteBuilder();
            if (builder != null) {
                // This removes the row with the given vid whatever its type or pid.
                builder.where().eq("vid", vid);
                builder.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取最近三十条videoType为1且pType为3的历史
     */
    public List<PlayHistoryModel> getRecentVideoHistory() {
        // The result is null, not an empty list, when no builder is available or the query fails.
        List<PlayHistoryModel> list = null;
        try {
            if (deleteBuilder() != null) {
                list = queryBuilder().orderBy("updateTime", false).limit(30L).where().eq("videoType",
                        1).and().eq("pType", 3).query();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * 获取最近的三十条历史
     */
    public List<PlayHistoryModel> getRecentHistory() {
        List<PlayHistoryModel> list = null;
        try {
            if (deleteBuilder() != null) {
                list = queryBuilder().orderBy("updateTime", false).limit(30L).query();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
        return list;
    }

    /**
     * 清空历史记录
     */
    public void clearAll() {
        // If the helper or its connection source is missing, nothing happens. clearTable deletes
        // every row but keeps the table.
        if (databaseHelper != null && databaseHelper.getAndroidConnectionSource() != null) {
            try {
                TableUtils.clearTable(databaseHelper.getAndroidConnectionSource(), PlayHistoryModel.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
