/*
 * This task queries the external image store for IDs only, sorted by DATE_ADDED with the newest
 * first. For each row it adds the ID and the content Uri built from it to two parallel lists, so
 * index i of uris matches index i of origIds. When the query finishes, onPostExecute passes both
 * lists to the listener on the main thread, unless the caller has called setExitTasksEarly(true).
 */
package com.evnovik.opera.utils.uploadpic;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import java.util.ArrayList;

/**
 * 后台查询本机相册（MediaStore）里的全部图片，最新的在前，返回图片 Uri 和对应的原图 id
 */
public class LoadLoacalPhotoCursorTask extends AsyncTask<Void, Void, Void> {

    public interface OnLoadPhotoCursor {
        void onLoadPhotoSursorResult(ArrayList<Uri> uris, ArrayList<Long> origIds);
    }

    private Context mContext;
    private OnLoadPhotoCursor onLoadPhotoCursor;
    private boolean mExitTasksEarly = false;
    /**
     * These are filled in doInBackground and handed to the listener in onPostExecute as the same
     * list objects, not copies.
     */
    private ArrayList<Uri> uris = new ArrayList<>();
    private ArrayList<Long> origIds = new ArrayList<>();

    public LoadLoacalPhotoCursorTask(Context context) {
        this.mContext = context;
    }

    public LoadLoacalPhotoCursorTask setOnLoadPhotoCursor(OnLoadPhotoCursor onLoadPhotoCursor) {
        this.onLoadPhotoCursor = onLoadPhotoCursor;
        return this;
    }

    /** 界面退出时置 true，查询结果不再回调 */
    public void setExitTasksEarly(boolean exitTasksEarly) {
        this.mExitTasksEarly = exitTasksEarly;
    }

    @Override
    protected Void doInBackground(Void... params) {
        Cursor cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            // When the query returns null cursor, the lists stay empty, and the listener is still
            // called with empty lists.
            return null;
        }
        try {
            int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            // The exit flag is checked on every row, so a page that closes stops the scan part
            // way. The loop also ends at the last row.
            while (cursor.moveToNext() && !mExitTasksEarly) {
                long id = cursor.getLong(idColumn);
                origIds.add(id);
                uris.add(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id));
            }
        } finally {
            // The finally block closes the cursor even if getColumnIndexOrThrow or a read throws.
            cursor.close();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // The callback is skipped when the page has closed or when no listener was set.
        if (!mExitTasksEarly && onLoadPhotoCursor != null) {
            onLoadPhotoCursor.onLoadPhotoSursorResult(uris, origIds);
        }
    }
}
