/*
 * Keeps one shared, reference-counted SQLite database of video play-history records, read and
 * written through ORMLite and looked up by the dataid column. getHelper returns the single
 * instance and raises a static use count, and each caller must pair it with one close; the
 * database is only closed when that count returns to zero. All access goes through one DAO built
 * on first use and cached. Two insert paths exist: insert first deletes stored records with the
 * same dataid, while insertNew creates the row directly.
 */
package com.evnovik.opera.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.evnovik.opera.bean.VideoPlayHistroyBean;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class VideoHistoryHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "videoplayhistory.db";
    /**
     * At version 1 the framework has nothing to upgrade from, and onUpgrade is empty.
     */
    private static final int DATABASE_VERSION = 1;
    private static VideoHistoryHelper helper;
    /**
     * Static, so it counts the open getHelper calls across the process.
     */
    private final static AtomicInteger usageCounter = new AtomicInteger(0);
    private Dao<VideoPlayHistroyBean, Long> dao = null;

    public VideoHistoryHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Synchronized so concurrent first calls create a single helper; the count rises on every
     * call.
     */
    public static synchronized VideoHistoryHelper getHelper(Context context) {
        if (helper == null) {
            helper = new VideoHistoryHelper(context);
        }
        usageCounter.incrementAndGet();
        return helper;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(this.connectionSource, VideoPlayHistroyBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {

    }

    public Dao<VideoPlayHistroyBean, Long> getDao() throws SQLException {
        if (dao == null) {
            dao = getDao(VideoPlayHistroyBean.class);
        }
        return dao;
    }

    @Override
    public void close() {
        // Only the final matching close closes the database and clears dao and helper, so a later
        // getHelper builds a new helper.
        if (usageCounter.decrementAndGet() == 0) {
            super.close();
            dao = null;
            helper = null;
        }
    }

    /**
     * 查询所有对象
     */
    public List<VideoPlayHistroyBean> queryAll() {
        try {
            return getDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // A failed query yields null instead of an empty list; insert guards against that.
        return null;
    }

    /**
     * 根据dataid查询
     */
    public VideoPlayHistroyBean queryByDataId(int dataId) {
        try {
            return getDao().queryForFirst(
                    getDao().queryBuilder().where().eq("dataid", dataId).prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Null means either no row has this dataid or the query failed.
        return null;
    }

    /**
     * Deletes every stored row whose dataid equals obj's before creating it, so a repeated dataid
     * keeps only the newest record; returns create's row count, or -1 on any exception.
     */
    public int insert(VideoPlayHistroyBean obj) {
        try {
            List<VideoPlayHistroyBean> queryAllPlay = queryAll();
            if (queryAllPlay != null) {
                for (VideoPlayHistroyBean histroy : queryAllPlay) {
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

    /**
     * Unlike insert, it skips the dataid check, so several rows may share one dataid.
     */
    public int insertNew(VideoPlayHistroyBean obj) {
        try {
            return getDao().create(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public int delete(VideoPlayHistroyBean obj) {
        VideoPlayHistroyBean temp = obj;
        try {
            return getDao().delete(temp);
        } catch (SQLException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public void clear() {
        try {
            // Deletes row by row; an error partway stops the loop and leaves the remaining rows.
            List<VideoPlayHistroyBean> objs = getDao().queryForAll();
            for (VideoPlayHistroyBean obj : objs) {
                getDao().delete(obj);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public int update(VideoPlayHistroyBean obj) {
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
            List<VideoPlayHistroyBean> objs = getDao().query(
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
