/*
 * Wraps the ORMLite Dao for one entity type, obtained from a DatabaseHelper, and adds insert,
 * lookup by id and builder accessors. The entity class comes from the subclass's first generic
 * type argument or from an explicit constructor argument. Each operation first checks that the Dao
 * exists and prints any SQLException instead of throwing, so on failure callers get null or no
 * effect.
 */
package com.cyvenor.tv.lib.database.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.cyvenor.tv.lib.database.helper.DatabaseHelper;

import java.lang.reflect.ParameterizedType;
import java.sql.SQLException;

public abstract class BaseDao<T, ID> {

    private Dao<T, ID> dao;

    public BaseDao(DatabaseHelper helper) {
        // This needs a concrete class that directly extends BaseDao with real type arguments, e.g.
        // class UserDao extends BaseDao<User, Long>. Otherwise a cast to ParameterizedType or to
        // Class throws ClassCastException.
        ParameterizedType type = (ParameterizedType) getClass()
                .getGenericSuperclass();
        Class clazz = (Class) type.getActualTypeArguments()[0];
        initDao(helper, clazz);
    }

    public BaseDao(DatabaseHelper helper, Class classT) {
        initDao(helper, classT);
    }

    private void initDao(DatabaseHelper helper, Class classT) {
        // With a null helper, or if getDao throws, dao stays null, and every method below then
        // returns null or does nothing.
        if (helper != null) {
            try {
                dao = helper.getDao(classT);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    public Dao<T, ID> getDao() {
        return dao;
    }

    public void insert(T t) {
        try {
            if (null != dao) {
                dao.create(t);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public T queryById(ID id) {
        T t = null;
        try {
            if (null != dao) {
                t = dao.queryForId(id);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return t;
    }

    public QueryBuilder queryBuilder() {
        return (null != dao ? dao.queryBuilder() : null);
    }

    public DeleteBuilder deleteBuilder() {
        return (null != dao ? dao.deleteBuilder() : null);
    }
}
