/* Stand-in for okserver's DownloadDBManager: the download tasks' own SQLite table (okgo.db, download_table) in the
 * application's database folder; a task's request and track are kept as serialized blobs. */
package com.lzy.okserver.download.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.evnovik.opera.download.DownLoadInfoBean;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.download.DownloadInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public enum DownloadDBManager {
    INSTANCE;

    private static final String TABLE = "download_table";

    private SQLiteOpenHelper helper;
    private Context helperContext;

    /** The table of the application given to OkGo.init (a new application opens its own). */
    private synchronized SQLiteDatabase db() {
        if (helper == null || helperContext != OkGo.getContext()) {
            helperContext = OkGo.getContext();
            helper = new SQLiteOpenHelper(helperContext, "okgo.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                            + " url TEXT UNIQUE NOT NULL, targetPath TEXT, state INTEGER,"
                            + " totalLength INTEGER, downloadLength INTEGER, request BLOB, data BLOB)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    // only version 1 exists
                }
            };
        }
        return helper.getWritableDatabase();
    }

    /** Every task, in the order they were added. */
    public synchronized List<DownloadInfo> getAll() {
        List<DownloadInfo> list = new ArrayList<DownloadInfo>();
        Cursor c = db().query(TABLE, null, null, null, null, null, "_id");
        try {
            while (c.moveToNext()) {
                DownloadInfo info = new DownloadInfo();
                info.setUrl(c.getString(c.getColumnIndexOrThrow("url")));
                info.setTargetPath(c.getString(c.getColumnIndexOrThrow("targetPath")));
                info.setState(c.getInt(c.getColumnIndexOrThrow("state")));
                info.setTotalLength(c.getLong(c.getColumnIndexOrThrow("totalLength")));
                info.setDownloadLength(c.getLong(c.getColumnIndexOrThrow("downloadLength")));
                info.setRequest((GetRequest) fromBytes(c.getBlob(c.getColumnIndexOrThrow("request"))));
                info.setData((DownLoadInfoBean) fromBytes(c.getBlob(c.getColumnIndexOrThrow("data"))));
                list.add(info);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** Saves the task: updates its row, or adds one. */
    public synchronized void replace(DownloadInfo info) {
        ContentValues values = new ContentValues();
        values.put("url", info.getUrl());
        values.put("targetPath", info.getTargetPath());
        values.put("state", info.getState());
        values.put("totalLength", info.getTotalLength());
        values.put("downloadLength", info.getDownloadLength());
        values.put("request", toBytes(info.getRequest()));
        values.put("data", toBytes(info.getData()));
        SQLiteDatabase db = db();
        if (db.update(TABLE, values, "url=?", new String[]{info.getUrl()}) == 0) {
            db.insert(TABLE, null, values);
        }
    }

    public synchronized void delete(String url) {
        db().delete(TABLE, "url=?", new String[]{url});
    }

    private static byte[] toBytes(Object o) {
        if (o == null) {
            return null;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(o);
            out.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException("cannot serialize " + o.getClass().getName(), e);
        }
    }

    private static Object fromBytes(byte[] b) {
        if (b == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(b));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Log.e("DownloadDBManager", "unreadable blob", e);
            return null;
        }
    }
}
