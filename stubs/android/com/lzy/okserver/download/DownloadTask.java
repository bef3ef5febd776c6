/* Part of the okserver stand-in: fetches one DownloadInfo's URL over HttpURLConnection into its target file
 * (continuing a partial file with a Range request), keeps its state, lengths and speed, saves it to the download
 * table and tells its listener on the main thread. */
package com.lzy.okserver.download;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okserver.download.db.DownloadDBManager;
import com.lzy.okserver.listener.DownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

class DownloadTask implements Runnable {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final long REFRESH_TIME = 300; // 进度刷新间隔 ms

    private final DownloadInfo info;
    private volatile boolean paused;

    DownloadTask(DownloadInfo info) {
        this.info = info;
    }

    void pause() {
        paused = true;
    }

    @Override
    public void run() {
        if (paused || info.isRemoved()) {
            return;
        }
        info.setState(DownloadManager.DOWNLOADING);
        update(info, false, null, null);
        HttpURLConnection conn = null;
        try {
            File file = new File(info.getTargetPath());
            long existing = file.isFile() ? file.length() : 0;
            conn = info.getRequest().openConnection();
            // Uses fixed 15 s connect and 30 s read timeouts on a plain HttpURLConnection, whereas
            // the library's task runs the request through the OkGo client and so uses that
            // client's timeouts.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (existing > 0) {
                conn.setRequestProperty("Range", "bytes=" + existing + "-");
            }
            int code = conn.getResponseCode();
            if (code == 416 && existing > 0) {
                // 文件已完整
                info.setTotalLength(existing);
                info.setDownloadLength(existing);
            } else {
                if (code >= 300) {
                    throw new IOException("HTTP " + code + " " + conn.getResponseMessage());
                }
                if (!transfer(conn, file, existing > 0 && code == HttpURLConnection.HTTP_PARTIAL ? existing : 0)) {
                    return;
                }
            }
            info.setState(DownloadManager.FINISH);
            info.setNetworkSpeed(0);
            update(info, true, null, null);
        } catch (Exception e) {
            info.setState(paused ? DownloadManager.PAUSE : DownloadManager.ERROR);
            info.setNetworkSpeed(0);
            update(info, false, paused ? null : "download failed: " + e.getMessage(), paused ? null : e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** Copies the answer into the file from offset `done`; false when paused or removed before the end. */
    private boolean transfer(HttpURLConnection conn, File file, long done) throws IOException {
        long length = conn.getContentLengthLong();
        info.setTotalLength(length < 0 ? 0 : done + length);
        info.setDownloadLength(done);
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = conn.getInputStream();
        OutputStream out = new FileOutputStream(file, done > 0);
        try {
            byte[] buf = new byte[8192];
            long windowStart = System.currentTimeMillis();
            long windowBytes = 0;
            int n;
            while (!paused && !info.isRemoved() && (n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                done += n;
                windowBytes += n;
                info.setDownloadLength(done);
                long now = System.currentTimeMillis();
                if (now - windowStart >= REFRESH_TIME) {
                    info.setNetworkSpeed(windowBytes * 1000 / (now - windowStart));
                    windowStart = now;
                    windowBytes = 0;
                    update(info, false, null, null);
                }
            }
        } finally {
            out.close();
            in.close();
        }
        if (paused || info.isRemoved()) {
            info.setState(DownloadManager.PAUSE);
            info.setNetworkSpeed(0);
            update(info, false, null, null);
            return false;
        }
        if (info.getTotalLength() <= 0) {
            info.setTotalLength(done);
        }
        return true;
    }

    /** Saves the task (unless it was removed) and tells its listener, on the main thread. */
    static void update(final DownloadInfo info, final boolean finished, final String errorMsg, final Exception e) {
        synchronized (info) {
            if (info.isRemoved()) {
                return;
            }
            DownloadDBManager.INSTANCE.replace(info);
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                DownloadListener listener = info.getListener();
                if (listener == null) {
                    return;
                }
                listener.onProgress(info);
                if (finished) {
                    listener.onFinish(info);
                } else if (errorMsg != null) {
                    listener.onError(info, errorMsg, e);
                }
            }
        });
    }
}
