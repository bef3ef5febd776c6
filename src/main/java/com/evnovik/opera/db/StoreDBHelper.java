/*
 * Keeps one shared, reference-counted SQLite database of StoreBean records, read and written
 * through ORMLite and looked up by dataid or by type. getHelper hands out the single instance and
 * raises a static use count, and each caller must call close once; the database is only closed
 * when the count falls back to zero. Every operation goes through one DAO that is created on first
 * use and cached. The insert method replaces any stored record with the same dataid, and failures
 * are printed and turned into null, -1 or false.
 */
package com.evnovik.opera.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.evnovik.opera.bean.StoreBean;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class StoreDBHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "downloaddata.db";
    /**
     * onUpgrade gates each ALTER step on the stored version being below the version that step
     * brings the schema to.
     */
    private static final int DATABASE_VERSION = 3;
    private static StoreDBHelper helper;
    /**
     * Static, so it tracks the getHelper calls still open across the whole process.
     */
    private final static AtomicInteger usageCounter = new AtomicInteger(0);
    private Dao<StoreBean, Long> dao = null;

    public StoreDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Synchronized so concurrent first calls create only one helper; every call, even one that
     * reuses the instance, raises the count.
     */
    public static synchronized StoreDBHelper getHelper(Context context) {
        if (helper == null) {
            helper = new StoreDBHelper(context);
        }
        usageCounter.incrementAndGet();
        return helper;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(this.connectionSource, StoreBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
            int oldVersion, int newVersion) {
        try {
            // Steps add up: from version 1 both columns are added in order, from version 2 only
            // actorlist; existing rows keep their data and get the literal default text.
            if (oldVersion < 2) {
                getDao().executeRaw("ALTER TABLE `StoreBean` ADD COLUMN contentid TEXT DEFAULT 'contentid';");
            }
            if (oldVersion < 3) {
                getDao().executeRaw("ALTER TABLE `StoreBean` ADD COLUMN actorlist TEXT DEFAULT 'actorlist';");
            }
        } catch (SQLException e) {
            // A failing ALTER is rethrown as an unchecked exception rather than being swallowed.
            throw new RuntimeException(e);
        }
    }

    public Dao<StoreBean, Long> getDao() throws SQLException {
        if (dao == null) {
            dao = getDao(StoreBean.class);
        }
        return dao;
    }

    @Override
    public void close() {
        // Only the close that brings the count to zero closes the database and clears dao and
        // helper, so the next getHelper starts fresh.
        if (usageCounter.decrementAndGet() == 0) {
            super.close();
            dao = null;
            helper = null;
        }
    }

    /**
     * 查询所有对象
     */
    public List<StoreBean> queryAll() {
        try {
            return getDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Returns null, not an empty list, when the query fails.
        return null;
    }

    /**
     * Gives every row whose type column equals type, or null if the query fails; it is
     * synchronized on this helper.
     */
    public synchronized List<StoreBean> queryByType(int type) {
        try {
            return getDao().query(
                    getDao().queryBuilder().where().eq("type", type).prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Gives the first row whose dataid matches, or null when none matches or the query fails.
     */
    public StoreBean queryByDataId(int dataId) {
        try {
            return getDao().queryForFirst(
                    getDao().queryBuilder().where().eq("dataid", dataId).prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Removes every stored row with the same dataid before creating obj, so re-storing an item
     * replaces it; returns create's row count, or -1 on SQL failure.
     */
    public int insert(StoreBean obj) {
        try {
            List<StoreBean> queryAllPlay = queryAll();
            for (StoreBean histroy : queryAllPlay) {
                if (histroy.getDataid() == obj.getDataid()) {
                    delete(histroy);
                }
            }
            return getDao().create(obj);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public int delete(StoreBean obj) {
        StoreBean temp = obj;
        try {
            return getDao().delete(temp);
        } catch (SQLException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Looks the row up with queryByDataId and deletes what it finds; result stays -1 if the delete
     * throws.
     */
    public int deleteByDataId(int dataId) {
        int result = -1;
        try {
            result = getDao().delete(queryByDataId(dataId));
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    public int update(StoreBean obj) {
        try {
            return getDao().update(obj);
        } catch (SQLException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Any matching row gives true; an SQL error gives false, the same as no match.
     */
    public boolean isExists(int dataId) {
        try {
            List<StoreBean> objs = getDao().query(
                    getDao().queryBuilder().where().eq("dataid", dataId).prepare());
            if (objs != null && objs.size() > 0) {
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }
}
