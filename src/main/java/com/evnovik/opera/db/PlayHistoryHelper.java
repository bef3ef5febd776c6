/*
 * Keeps one shared, reference-counted SQLite database of play-history records, read and written
 * through ORMLite and looked up by the record's dataid column. Callers get the single instance
 * from getHelper, which raises a static use count, and must match every getHelper with a close;
 * only the close that brings the count to zero really closes the database. All queries and writes
 * go through one DAO that is created on first use and cached. The insert method deletes any stored
 * record with the same dataid before it creates the new one.
 */
package com.evnovik.opera.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.evnovik.opera.bean.PlayHistroyBean;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class PlayHistoryHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "playhistory.db";
    /**
     * Raising this makes the framework call onUpgrade with the stored version, and the steps there
     * are gated on that old version.
     */
    private static final int DATABASE_VERSION = 5;
    private static PlayHistoryHelper helper;
    /**
     * Static, so it counts the getHelper calls still open across the whole process, not per
     * instance.
     */
    private final static AtomicInteger usageCounter = new AtomicInteger(0);
    private Dao<PlayHistroyBean, Long> dao = null;

    public PlayHistoryHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Synchronized so that concurrent first calls build only one helper; the count rises even when
     * the existing helper is returned.
     */
    public static synchronized PlayHistoryHelper getHelper(Context context) {
        if (helper == null) {
            helper = new PlayHistoryHelper(context);
        }
        usageCounter.incrementAndGet();
        return helper;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(this.connectionSource, PlayHistroyBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database,
            ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // Example: from version 2 the table is dropped (all rows lost) and rebuilt, and the
            // early return keeps the ALTER steps below from running on the new table.
            if (oldVersion < 3) {
                TableUtils.dropTable(connectionSource, PlayHistroyBean.class, true);
                onCreate(database, connectionSource);
                return;
            }
            // Steps add up: from version 3 both ALTERs run in order, from version 4 only the
            // actorlist one; existing rows get the literal default text.
            if (oldVersion < 4) {
                getDao().executeRaw("ALTER TABLE `PlayHistroyBean` ADD COLUMN contentid TEXT DEFAULT 'contentid';");
            }
            if (oldVersion < 5) {
                getDao().executeRaw("ALTER TABLE `PlayHistroyBean` ADD COLUMN actorlist TEXT DEFAULT 'actorlist';");
            }
        } catch (SQLException e) {
            // A failed upgrade step is rethrown unchecked instead of only being printed as
            // onCreate does.
            throw new RuntimeException(e);
        }
    }

    public Dao<PlayHistroyBean, Long> getDao() throws SQLException {
        if (dao == null) {
            dao = getDao(PlayHistroyBean.class);
        }
        return dao;
    }

    @Override
    public void close() {
        // Only the last matching close tears down; clearing dao and helper makes the next
        // getHelper build a fresh helper with its own DAO.
        if (usageCounter.decrementAndGet() == 0) {
            super.close();
            dao = null;
            helper = null;
        }
    }

    /**
     * 查询所有对象
     */
    public List<PlayHistroyBean> queryAll() {
        try {
            return getDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // An SQL failure yields null rather than an empty list, which is why insert checks for
        // null.
        return null;
    }

    /**
     * Gives the first row whose dataid equals dataId, or null when none matches or the query
     * fails.
     */
    public PlayHistroyBean queryByDataId(int dataId) {
        try {
            return getDao().queryForFirst(
                    getDao().queryBuilder().where().eq("dataid", dataId).prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Deletes every stored row with the same dataid before creating obj, so storing dataid 7 twice
     * leaves only the second record; returns create's row count, or -1 on any exception.
     */
    public int insert(PlayHistroyBean obj) {
        try {
            List<PlayHistroyBean> queryAllPlay = queryAll();
            if (queryAllPlay != null) {
                for (PlayHistroyBean histroy : queryAllPlay) {
                    if (histroy.getDataid() == obj.getDataid()) {
                        delete(histroy);
                    }
                }
            }
            return getDao().create(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public int delete(PlayHistroyBean obj) {
        PlayHistroyBean temp = obj;
        try {
            return getDao().delete(temp);
        } catch (SQLException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public void clear() {
        try {
            // Deletes one row at a time, so an error partway stops the loop and leaves the rest of
            // the rows in place.
            List<PlayHistroyBean> objs = getDao().queryForAll();
            for (PlayHistroyBean obj : objs) {
                getDao().delete(obj);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public int update(PlayHistroyBean obj) {
        try {
            return getDao().update(obj);
        } catch (SQLException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * An SQL error returns false, the same answer as no matching row.
     */
    public boolean isExists(int dataId) {
        try {
            List<PlayHistroyBean> objs = getDao().query(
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
