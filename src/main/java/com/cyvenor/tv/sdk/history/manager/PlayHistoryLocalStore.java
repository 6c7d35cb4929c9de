/*
 * Keeps play history in a local database and brings it in line with server replies that arrive
 * over the event bus. The constructor opens the database helper and DAO and registers the instance
 * as a subscriber. If the DAO cannot be obtained, the store stays null: every read returns null
 * and every database write is skipped. Local changes and server syncs both end in a
 * "localPlayHistoryChanged" message so listeners can reload. close unregisters the subscriber.
 */
package com.cyvenor.tv.sdk.history.manager;

import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.EventBusUtils;
import com.cyvenor.tv.sdk.history.bean.EventMessageBean.PlayHistoryDataMessage;
import com.cyvenor.tv.sdk.history.bean.PlayHistoryModel;
import com.cyvenor.tv.sdk.history.bean.PlayHistoryResponseModel;
import com.cyvenor.tv.sdk.history.db.PlayHistoryDatabaseHelper;
import com.cyvenor.tv.sdk.history.db.PlayHistoryDao;

import java.sql.SQLException;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class PlayHistoryLocalStore {
    private PlayHistoryDatabaseHelper dbHelper;
    private PlayHistoryDao store;

    PlayHistoryLocalStore() {
        dbHelper = PlayHistoryDatabaseHelper.getInstance(AppContext.getContext());
        if (dbHelper != null) {
            try {
                store = PlayHistoryDao.getInstance(dbHelper);
            } catch (Exception e) {
                // A failure here is only logged. The object is still built and registered, but it
                // has no DAO.
                e.printStackTrace();
            }
        }
        EventBusUtils.register(this);
    }

    void save(PlayHistoryModel model, boolean immediately) {
        if (store != null) {
            store.saveHistory(model);
            // With immediately false, the row is written but no change message is posted.
            // Listeners see the change only at a later notification.
            if (immediately) {
                notifyChanged();
            }
        }
    }

    List<PlayHistoryModel> getHistoryList() {
        return store != null ? store.getRecentVideoHistory() : null;
    }

    List<PlayHistoryModel> getPendingList() {
        return store != null ? store.getRecentHistory() : null;
    }

    PlayHistoryModel getHistoryAt(int pos) {
        return store != null ? store.queryById(Integer.valueOf(pos)) : null;
    }

    PlayHistoryModel getHistoryById(int pid) {
        return store != null ? store.getVideoByPid(pid) : null;
    }

    void remove(int vid) {
        if (store != null) {
            store.deleteByVid(vid);
            notifyChanged();
        }
    }

    void clear() {
        if (store != null) {
            store.clearAll();
            notifyChanged();
        }
    }

    /**
     * The subscriber below ignores this tag, so posting it never loops back into a sync.
     */
    private void notifyChanged() {
        PlayHistoryDataMessage message = new PlayHistoryDataMessage();
        message.setTag("localPlayHistoryChanged");
        EventBusUtils.post(message);
    }

    @Subscribe
    public void onUpdateHistoryEvent(PlayHistoryDataMessage msg) {
        // Only server fetch replies are handled. Heartbeat and delete replies use other tags and
        // are ignored.
        if (msg != null && (
                "getPlayHistoryCallback".equals(msg.getTag())
                        || "getHistoryInfoCallback".equals(msg.getTag()))) {
            PlayHistoryResponseModel historyResponseModel =
                    (PlayHistoryResponseModel) msg.getData();
            // Two cases wipe the local history: a reply with no data, which the requester posts
            // when a request fails, and a reply with no play list.
            if (historyResponseModel == null
                    || historyResponseModel.getData() == null) {
                clear();
            } else {
                List<PlayHistoryModel> list =
                        historyResponseModel.getData().getPlayList();
                if (list == null) {
                    clear();
                } else {
                    if (store != null) {
                        try {
                            store.saveHistoryList(list);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Listeners are notified even if the save threw or there is no DAO.
                    notifyChanged();
                }
            }
        }
    }

    void close() {
        if (dbHelper != null) {
            dbHelper.close();
        }
        dbHelper = null;
        EventBusUtils.unregister(this);
    }
}
