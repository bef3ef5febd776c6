/* Stand-in for xUtils 2's HttpUtils: download() really fetches a URL over HTTP (HttpURLConnection) into a file on a
 * pooled background thread and reports onStart/onLoading/onSuccess/onFailure on the main thread. autoResume
 * continues a partial file with a Range request; autoRename names the file after the answer's
 * Content-Disposition filename, when it gives one. */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class HttpUtils {

    private static final int DEFAULT_POOL_SIZE = 3;
    private static final long LOADING_RATE = 1000; // 进度回调间隔 ms
    private static final ThreadPoolExecutor EXECUTOR =
            (ThreadPoolExecutor) Executors.newFixedThreadPool(DEFAULT_POOL_SIZE);

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public HttpUtils configRequestThreadPoolSize(int threadPoolSize) {
        if (threadPoolSize > EXECUTOR.getCorePoolSize()) {
            EXECUTOR.setMaximumPoolSize(threadPoolSize);
            EXECUTOR.setCorePoolSize(threadPoolSize);
        } else if (threadPoolSize > 0) {
            EXECUTOR.setCorePoolSize(threadPoolSize);
            EXECUTOR.setMaximumPoolSize(threadPoolSize);
        }
        return this;
    }

    public HttpHandler<File> download(final String url, final String target, final boolean autoResume,
                                      final boolean autoRename, final RequestCallBack<File> callBack) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final File file = fetch(url, new File(target), autoResume, autoRename, callBack);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(new ResponseInfo<File>(file));
                        }
                    });
                } catch (final IOException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The HttpException carries only the IOException's message, so an HTTP
                            // status of 300 or more shows up just in that text; xUtils's
                            // HttpException also carries the status code.
                            callBack.onFailure(new HttpException(e.getMessage(), e), e.getMessage());
                        }
                    });
                }
            }
        });
        // A new, empty handle that is not tied to the running download, so it cannot cancel or
        // pause it; xUtils's HttpHandler controls the request it was returned for.
        return new HttpHandler<File>();
    }

    private File fetch(String url, File target, boolean autoResume, boolean autoRename,
                       final RequestCallBack<File> callBack) throws IOException {
        long existing = autoResume && target.isFile() ? target.length() : 0;
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (existing > 0) {
                conn.setRequestProperty("Range", "bytes=" + existing + "-");
            }
            int code = conn.getResponseCode();
            if (code == 416 && existing > 0) {
                return target; // 已下载完整
            }
            if (code >= 300) {
                throw new IOException("HTTP " + code + " " + conn.getResponseMessage() + ": " + url);
            }
            boolean append = existing > 0 && code == HttpURLConnection.HTTP_PARTIAL;
            long done = append ? existing : 0;
            long length = conn.getContentLengthLong();
            final long total = length < 0 ? -1 : done + length;
            File parent = target.getAbsoluteFile().getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(target, append);
            long lastReport = 0;
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    done += n;
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= LOADING_RATE) {
                        lastReport = now;
                        postLoading(callBack, total, done);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            postLoading(callBack, total, done);
            String fileName = autoRename ? responseFileName(conn) : null;
            if (fileName != null && !fileName.equals(target.getName())) {
                File renamed = new File(target.getAbsoluteFile().getParentFile(), fileName);
                if (target.renameTo(renamed)) {
                    return renamed;
                }
            }
            return target;
        } finally {
            conn.disconnect();
        }
    }

    private void postLoading(final RequestCallBack<File> callBack, final long total, final long current) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onLoading(total, current, false);
            }
        });
    }

    /** The filename of the answer's Content-Disposition header, or null. */
    private static String responseFileName(HttpURLConnection conn) {
        String disposition = conn.getHeaderField("Content-Disposition");
        if (disposition == null) {
            return null;
        }
        int start = disposition.indexOf("filename=");
        if (start < 0) {
            return null;
        }
        String name = disposition.substring(start + "filename=".length());
        int end = name.indexOf(';');
        if (end >= 0) {
            name = name.substring(0, end);
        }
        name = name.trim().replace("\"", "");
        name = new File(name).getName();
        return name.isEmpty() ? null : name;
    }
}
