/* Stand-in for okserver's DownloadManager (the app's fork): the download tasks, audio and video (video tasks are
 * those whose DownLoadInfoBean has extraField "IS_VIDEO"), kept in its own table and run on its thread pool. A task
 * added with a DownLoadInfoBean is saved as <target folder>/<dataid>. Tasks that were waiting or downloading when
 * the process ended come back as NONE. */
package com.lzy.okserver.download;

import android.content.Context;
import android.os.Environment;

import com.evnovik.opera.download.DownLoadInfoBean;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.download.db.DownloadDBManager;
import com.lzy.okserver.listener.DownloadListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadManager {

    public static final int NONE = 0;
    public static final int WAITING = 1;
    public static final int DOWNLOADING = 2;
    public static final int PAUSE = 3;
    public static final int FINISH = 4;
    public static final int ERROR = 5;

    private static DownloadManager instance;

    private final Context context;
    private final List<DownloadInfo> downloadInfoList = new CopyOnWriteArrayList<DownloadInfo>();
    private final DownloadThreadPool threadPool = new DownloadThreadPool();
    private String targetFolder = new File(Environment.getExternalStorageDirectory(), "download").getAbsolutePath();

    /** The manager of the application given to OkGo.init. */
    public static synchronized DownloadManager getInstance() {
        // This makes a new manager, reloading the saved tasks, whenever OkGo's application differs
        // from the one this instance was built with. okserver's DownloadManager creates its single
        // instance once and keeps it.
        if (instance == null || instance.context != OkGo.getContext()) {
            instance = new DownloadManager();
        }
        return instance;
    }

    private DownloadManager() {
        context = OkGo.getContext();
        for (DownloadInfo info : DownloadDBManager.INSTANCE.getAll()) {
            if (info.getState() == WAITING || info.getState() == DOWNLOADING) {
                info.setState(NONE);
                DownloadDBManager.INSTANCE.replace(info);
            }
            downloadInfoList.add(info);
        }
    }

    public void setTargetFolder(String targetFolder) {
        this.targetFolder = targetFolder;
    }

    public DownloadThreadPool getThreadPool() {
        return threadPool;
    }

    // ---- adding and starting ----

    public void addTask(String url, DownLoadInfoBean bean, GetRequest request, DownloadListener listener) {
        addTask(String.valueOf(bean.getDataid()), url, bean, request, listener);
    }

    public void addTaskVideo(String url, DownLoadInfoBean bean, GetRequest request, DownloadListener listener) {
        bean.setExtraField(DownloadInfo.VIDEO);
        addTask(String.valueOf(bean.getDataid()), url, bean, request, listener);
    }

    /** (Re)starts the task of this URL; a new one is named after the URL's last path segment. */
    public void addTask(String url, GetRequest request, DownloadListener listener) {
        addTask(fileNameOf(url), url, null, request, listener);
    }

    public void addTaskVideo(String url, GetRequest request, DownloadListener listener) {
        addTask(fileNameOf(url), url, null, request, listener);
    }

    private synchronized void addTask(String fileName, String url, DownLoadInfoBean bean, GetRequest request,
                                      DownloadListener listener) {
        DownloadInfo info = getDownloadInfo(url);
        if (info == null) {
            info = new DownloadInfo();
            info.setUrl(url);
            info.setTargetPath(new File(targetFolder, fileName).getAbsolutePath());
            info.setData(bean);
            info.setState(NONE);
            downloadInfoList.add(info);
        }
        if (request != null) {
            info.setRequest(request);
        }
        if (listener != null) {
            info.setListener(listener);
        }
        // 无状态、暂停、错误才允许开始下载
        if (info.getState() == NONE || info.getState() == PAUSE || info.getState() == ERROR) {
            start(info);
        }
    }

    private void start(DownloadInfo info) {
        DownloadTask task = new DownloadTask(info);
        info.setTask(task);
        info.setState(WAITING);
        info.setNetworkSpeed(0);
        DownloadTask.update(info, false, null, null);
        threadPool.getExecutor().execute(task);
    }

    private static String fileNameOf(String url) {
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private DownloadInfo getDownloadInfo(String url) {
        for (DownloadInfo info : downloadInfoList) {
            if (info.getUrl().equals(url)) {
                return info;
            }
        }
        return null;
    }

    public void startAllTask() {
        startAll(false);
    }

    public void startAllTaskVideo() {
        startAll(true);
    }

    private synchronized void startAll(boolean video) {
        for (DownloadInfo info : downloadInfoList) {
            if (info.isVideo() == video
                    && (info.getState() == NONE || info.getState() == PAUSE || info.getState() == ERROR)) {
                start(info);
            }
        }
    }

    // ---- pausing and removing ----

    public synchronized void pauseTask(String url) {
        DownloadInfo info = getDownloadInfo(url);
        if (info == null || info.getTask() == null
                || (info.getState() != WAITING && info.getState() != DOWNLOADING)) {
            return;
        }
        info.getTask().pause();
        if (threadPool.getExecutor().remove(info.getTask())) {
            // 还在排队：直接暂停；下载中的任务由下载线程自己停下
            info.setState(PAUSE);
            DownloadTask.update(info, false, null, null);
        }
    }

    public void pauseAllTask() {
        pauseAll(false);
    }

    public void pauseAllTaskVideo() {
        pauseAll(true);
    }

    private void pauseAll(boolean video) {
        for (DownloadInfo info : downloadInfoList) {
            if (info.isVideo() == video) {
                pauseTask(info.getUrl());
            }
        }
    }

    public void removeTask(String url) {
        removeTask(url, false);
    }

    public synchronized void removeTask(String url, boolean deleteFile) {
        DownloadInfo info = getDownloadInfo(url);
        if (info == null) {
            return;
        }
        downloadInfoList.remove(info);
        synchronized (info) {
            info.setRemoved(true);
            DownloadDBManager.INSTANCE.delete(url);
        }
        if (info.getTask() != null) {
            info.getTask().pause();
            threadPool.getExecutor().remove(info.getTask());
        }
        if (deleteFile) {
            new File(info.getTargetPath()).delete();
        }
    }

    public void removeAllNoFinishTask() {
        removeAllNoFinish(false);
    }

    public void removeAllNoFinishTaskVideo() {
        removeAllNoFinish(true);
    }

    private void removeAllNoFinish(boolean video) {
        for (DownloadInfo info : downloadInfoList) {
            if (info.isVideo() == video && info.getState() != FINISH) {
                removeTask(info.getUrl());
            }
        }
    }

    // ---- lists ----

    public List<DownloadInfo> getDownFinishList() {
        return list(false, true);
    }

    public List<DownloadInfo> getDownNoFinishList() {
        return list(false, false);
    }

    public List<DownloadInfo> getDownFinishListVideo() {
        return list(true, true);
    }

    public List<DownloadInfo> getDownNoFinishListVideo() {
        return list(true, false);
    }

    private List<DownloadInfo> list(boolean video, boolean finished) {
        List<DownloadInfo> list = new ArrayList<DownloadInfo>();
        for (DownloadInfo info : downloadInfoList) {
            if (info.isVideo() == video && (info.getState() == FINISH) == finished) {
                list.add(info);
            }
        }
        return list;
    }

    /** The finished video task of this URL, or null. */
    public DownloadInfo getDownFinishListVideo(String url) {
        for (DownloadInfo info : getDownFinishListVideo()) {
            if (info.getUrl().equals(url)) {
                return info;
            }
        }
        return null;
    }

    /** The finished video task of this video id, or null. */
    public DownloadInfo getDownFinishListVideoById(int id) {
        for (DownloadInfo info : getDownFinishListVideo()) {
            if (info.getDataid() == id) {
                return info;
            }
        }
        return null;
    }
}
