/* Stand-in for okserver's DownloadInfo (the app's fork): one download task, keyed by its URL: where its file goes,
 * its state (DownloadManager.NONE ... ERROR), lengths, speed and progress, its request and listener, and the
 * track it was added with (getData(), a DownLoadInfoBean), whose fields the track getters answer. */
package com.lzy.okserver.download;

import com.evnovik.opera.download.DownLoadInfoBean;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.listener.DownloadListener;

import java.io.Serializable;

public class DownloadInfo {

    static final String VIDEO = "IS_VIDEO";

    private String url;
    private String targetPath;
    private volatile int state;
    private volatile long totalLength;
    private volatile long downloadLength;
    private volatile long networkSpeed;
    private GetRequest request;
    private DownLoadInfoBean data;
    private DownloadListener listener;
    private DownloadTask task;
    private volatile boolean removed;
    private boolean checked;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTargetPath() {
        return targetPath;
    }

    public void setTargetPath(String targetPath) {
        this.targetPath = targetPath;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }

    public long getDownloadLength() {
        return downloadLength;
    }

    public void setDownloadLength(long downloadLength) {
        this.downloadLength = downloadLength;
    }

    public long getNetworkSpeed() {
        return networkSpeed;
    }

    public void setNetworkSpeed(long networkSpeed) {
        this.networkSpeed = networkSpeed;
    }

    /** 0..1 */
    public float getProgress() {
        // okserver stores progress as a field that its task sets, but this stub works it out from
        // the two lengths. It gives 1 at FINISH and otherwise downloadLength over totalLength, so
        // 300 of 1200 bytes gives 0.25, and it gives 0 while the total is unknown.
        if (state == DownloadManager.FINISH) {
            return 1f;
        }
        return totalLength > 0 ? (float) downloadLength / totalLength : 0f;
    }

    public GetRequest getRequest() {
        return request;
    }

    public void setRequest(GetRequest request) {
        this.request = request;
    }

    public Serializable getData() {
        return data;
    }

    public void setData(DownLoadInfoBean data) {
        this.data = data;
    }

    public DownloadListener getListener() {
        return listener;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    DownloadTask getTask() {
        return task;
    }

    void setTask(DownloadTask task) {
        this.task = task;
    }

    boolean isRemoved() {
        return removed;
    }

    void setRemoved(boolean removed) {
        this.removed = removed;
    }

    /** Selection mark of the lists that delete several downloads at once. */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    boolean isVideo() {
        return data != null && VIDEO.equals(data.getExtraField());
    }

    // ---- the track it was added with ----

    public int getDataid() {
        return data == null ? 0 : data.getDataid();
    }

    public String getOperaName() {
        return data == null ? null : data.getName();
    }

    public String getImg() {
        return data == null ? null : data.getImg();
    }

    public String getLyric() {
        return data == null ? null : data.getLyric();
    }

    public String getShareUrl() {
        return data == null ? null : data.getShareUrl();
    }

    public String getArtistname() {
        return data == null ? null : data.getArtistname();
    }

    public boolean isDrm() {
        return data != null && data.isDrm();
    }

    public String getDesdetail() {
        return data == null ? null : data.getDesdetail();
    }

    public String getContentid() {
        return data == null ? null : data.getContentid();
    }

    public String getCatename() {
        return data == null ? null : data.getCatename();
    }

    public String getTags() {
        return data == null ? null : data.getTags();
    }

    public String getRuntime() {
        return data == null ? null : data.getRuntime();
    }

    /** The fork's extra field "a": the performers (actorlist). */
    public String getExtraFielda() {
        return data == null ? null : data.getActorlist();
    }
}
