/*
 * ImageWorker shows MediaStore mini thumbnails in ImageViews. Cached bitmaps are shown at once,
 * and a miss starts a BitmapWorkerTask on the thread pool. Each ImageView is tagged with the id it
 * should show, and a task only loads and displays when the tag still matches. setPauseWork blocks
 * tasks on mPauseWorkLock until work resumes. setExitTasksEarly makes pending tasks give up, and
 * it also releases any that are waiting.
 */
package com.evnovik.opera.utils.uploadpic;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.LruCache;
import android.widget.ImageView;

/**
 * 相册缩略图异步加载：按原图 id 从 MediaStore 取缩略图，内存缓存；
 * 列表滑动时暂停加载（setPauseWork），界面退出时放弃未完成的任务（setExitTasksEarly）
 */
public class ImageWorker {

    private final ContentResolver mResolver;
    private final LruCache<Long, Bitmap> mMemoryCache;
    private Bitmap mLoadingBitmap;
    private boolean mExitTasksEarly = false;
    private boolean mPauseWork = false;
    private final Object mPauseWorkLock = new Object();

    public ImageWorker(Context context) {
        mResolver = context.getContentResolver();
        // The cache budget is one eighth of the maximum heap in bytes, for example 32 MB out of
        // 256 MB. sizeOf returns byte counts, so the units match.
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        mMemoryCache = new LruCache<Long, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(Long key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    /** 加载中显示的图片 */
    public void setLoadBitmap(Bitmap bitmap) {
        mLoadingBitmap = bitmap;
    }

    /** 把原图 id 为 origId 的缩略图显示到 imageView 上 */
    public void loadImage(long origId, ImageView imageView) {
        // The tag is set before any work starts, so older tasks for this view can tell that it now
        // wants another image.
        imageView.setTag(origId);
        Bitmap cached = mMemoryCache.get(origId);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        imageView.setImageBitmap(mLoadingBitmap);
        // Every cache miss starts a new task. Fast scrolling can queue several tasks for the same
        // view, and the tag check drops all but the latest.
        new BitmapWorkerTask(origId, imageView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void setPauseWork(boolean pauseWork) {
        synchronized (mPauseWorkLock) {
            mPauseWork = pauseWork;
            if (!mPauseWork) {
                // Waking every waiter lets all paused tasks re-check the flag at once.
                mPauseWorkLock.notifyAll();
            }
        }
    }

    public void setExitTasksEarly(boolean exitTasksEarly) {
        mExitTasksEarly = exitTasksEarly;
        // The pause is lifted so tasks blocked in wait wake up, see mExitTasksEarly and return
        // null instead of staying stuck.
        setPauseWork(false);
    }

    private class BitmapWorkerTask extends AsyncTask<Void, Void, Bitmap> {
        private final long origId;
        private final ImageView imageView;

        BitmapWorkerTask(long origId, ImageView imageView) {
            this.origId = origId;
            this.imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            synchronized (mPauseWorkLock) {
                // The loop re-checks after each wakeup, so a task waits for as long as work is
                // paused, unless it is cancelled.
                while (mPauseWork && !isCancelled()) {
                    try {
                        mPauseWorkLock.wait();
                    } catch (InterruptedException e) {
                        // When interrupted, the task gives up without loading.
                        return null;
                    }
                }
            }
            // 等待期间 View 已被复用给别的图片，或界面已退出，就不再加载
            if (mExitTasksEarly || !Long.valueOf(origId).equals(imageView.getTag())) {
                return null;
            }
            Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(mResolver, origId,
                    MediaStore.Images.Thumbnails.MINI_KIND, null);
            if (bitmap != null) {
                // The bitmap is cached even if the view has moved on, so the next request for this
                // id is a cache hit.
                mMemoryCache.put(origId, bitmap);
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // The tag and exit flag are checked again on the main thread, because the view may
            // have been reused while the thumbnail was decoding.
            if (bitmap != null && !mExitTasksEarly && Long.valueOf(origId).equals(imageView.getTag())) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}
