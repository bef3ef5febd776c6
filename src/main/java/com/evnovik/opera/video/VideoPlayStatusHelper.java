/*
 * Follows the playback of one video through ChangeVideoStatusBean events and saves play history
 * when playback stops. eventType 2 marks playback prepared, 1 reports the position and may raise a
 * pay prompt, 3 and 4 save history with the last position or with zero, and 5 queues a download.
 * setVideoData must supply the VideoInfoMod before position or download events arrive, since those
 * paths read it. updatePlayStatus writes the history row on a background handler and then resets
 * both the instance state and the static isPrepare and needShowPayDialog flags. The constructor
 * registers with the bus; onDestory unregisters.
 */
package com.evnovik.opera.video;

import com.evnovik.opera.HOperaApp;
import com.evnovik.opera.R;
import com.evnovik.opera.bean.CountAudioVideoBean;
import com.evnovik.opera.bean.VideoInfoMod;
import com.evnovik.opera.bean.VideoPlayHistroyBean;
import com.evnovik.opera.db.VideoHistoryHelper;
import com.evnovik.opera.download.DownLoadInfoBean;
import com.evnovik.opera.eventbus.bean.ChangeVideoStatusBean;
import com.evnovik.opera.eventbus.bean.VIdeoBtnOnClick;
import com.evnovik.opera.eventbus.core.EventBus;
import com.evnovik.opera.utils.AsynchronousHandler;
import com.evnovik.opera.utils.StartActivityUtils;
import com.evnovik.opera.utils.ToastUtils;
import com.evnovik.opera.utils.UserManager;
import com.evnovik.opera.utils.Utils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.download.DownloadManager;
import com.lzy.okserver.download.DownloadService;

import java.util.Formatter;
import java.util.Locale;

/**
 * 视频播放状态处理类
 *
 */
public class VideoPlayStatusHelper {
    /**
     * Set true when eventType 2 arrives and back to false by updatePlayStatus; static, so one
     * value is shared by every instance.
     */
    public static boolean isPrepare = false;
    /**
     * Set true once a non-VIP user passes the preview limit of an unpaid VIP video; reset on
     * prepare and on save.
     */
    public static boolean needShowPayDialog = false;
    /**
     * Last position in milliseconds from an eventType 1 event; eventType 3 saves it as the end
     * position.
     */
    private long endTime;
    private VideoInfoMod videoInfoMod;
    private int videoId;
    private int type;

    public VideoPlayStatusHelper(int videoId, int type) {
        this.videoId = videoId;
        this.type = type;
        onCreate();
    }

    private void onCreate() {
        EventBus.getDefault().register(this);
    }

    public void onDestory() {
        EventBus.getDefault().unregister(this);
    }

    public void setVideoData(VideoInfoMod videoInfoMod) {
        this.videoInfoMod = videoInfoMod;
    }

    /**
     * 当用户关闭视频或观看结束后
     */
    private void updatePlayStatus(final VideoInfoMod videoInfo, final long endPosition, final int videoId) {
        // The existing history row is looked up on the calling thread, before the write is posted.
        final VideoPlayHistroyBean histroyBean = VideoHistoryHelper.getHelper(HOperaApp.getMyApplication()).queryByDataId(videoId);
        // With neither video data nor an existing row there is nothing to save, so the flags below
        // are not reset either.
        if (videoInfoMod == null && histroyBean == null) {
            return;
        }

        AsynchronousHandler.handlerUserThread().post(new Runnable() {
            @Override
            public void run() {
                // An existing row is deleted and inserted again, built from fresh video data when
                // present, or else the old row with only its end time changed.
                if (histroyBean != null) {
                    histroyBean.setEndTime(endPosition);
                    VideoHistoryHelper.getHelper(HOperaApp.getMyApplication()).delete(histroyBean);
                    VideoHistoryHelper.getHelper(HOperaApp.getMyApplication()).insertNew(videoInfo != null ? getVideoPlayBean(videoInfo, endPosition) : histroyBean);

                } else {
                    // At both call sites videoInfo is the field checked above, so reaching here
                    // means it was non-null and getVideoPlayBean builds a new row.
                    VideoHistoryHelper.getHelper(HOperaApp.getMyApplication()).insertNew(getVideoPlayBean(videoInfo, endPosition));
                }

                // Play statistics are reported with the position both as formatted text and as raw
                // milliseconds.
                CountAudioVideoBean countAudioVideoBean = new CountAudioVideoBean();
                countAudioVideoBean.setId(videoId);
                countAudioVideoBean.setLeave(stringForTime(endPosition));
                countAudioVideoBean.setTime(endPosition);

                Utils.countOfPlayInfo("video", countAudioVideoBean);
            }
        });

        // This reset runs at once on the calling thread, not after the posted write; the runnable
        // holds its own final copies, so clearing the field does not change what it saves.
        videoInfoMod = null;
        endTime = 0;
        isPrepare = false;
        needShowPayDialog = false;
        EventBus.getDefault().post(new VIdeoBtnOnClick(10));
    }

    /**
     * Formats milliseconds as H:MM:SS or MM:SS: 3,725,000 ms gives 3725 s, shown as 1:02:05, and
     * 125,000 ms gives 02:05. The hour test uses integer division, so only 3 hours or more
     * (10,800,000 ms gives 3 > 2) is reset to 0 and shown as 00:00; 2h59m still prints.
     */
    private String stringForTime(long timeMs) {
        StringBuilder mFormatBuilder = new StringBuilder();
        Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        if (timeMs / (1000 * 60 * 60) > 2) {
            timeMs = 0;
        }
        long totalSeconds = timeMs / 1000;

        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;

        mFormatBuilder.setLength(0);
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    /**
     * Returns null for null input; otherwise copies id, image, download URL, actors, name, episode
     * number and the given end time from getData into a new history row.
     */
    private VideoPlayHistroyBean getVideoPlayBean(VideoInfoMod videoInfo, long endTime) {
        if (videoInfo == null) {
            return null;
        }

        VideoPlayHistroyBean bean = new VideoPlayHistroyBean();
        bean.setDataid(videoInfo.getData().getId());
        bean.setImg(videoInfo.getData().getImg());
        bean.setDownloadUrl(videoInfo.getData().getDownload_url());
        bean.setActorlist(Utils.arrayToString(videoInfo.getData().getActor()));
        bean.setName(videoInfo.getData().getName());
        bean.setCurNumber(videoInfo.getData().getNumber());
        bean.setEndTime(endTime);
        return bean;
    }

    /**
     * Dispatches on eventType; any other value, or a null bean, does nothing.
     */
    public void onEventMainThread(ChangeVideoStatusBean changeVideoStatusBean) {
        if (changeVideoStatusBean != null) {
            if (2 == changeVideoStatusBean.eventType) {
                isPrepare = true;
                needShowPayDialog = false;
                EventBus.getDefault().post(new VIdeoBtnOnClick(10));
            } else if (1 == changeVideoStatusBean.eventType) {
                endTime = changeVideoStatusBean.endTime;
                // The position is cut to whole seconds before comparing with getPilots_time:
                // 361,000 ms gives 361, which passes a limit of 360 and posts VIdeoBtnOnClick 9.
                // needShowPayDialog is not tested first, so every later position event past the
                // limit posts it again.
                long endSeconds = endTime / 1000;
                // 区分显示vip还是非vip电影，以及是否需要弹出付费界面
                if (!UserManager.getInstance().isVIP()) {
                    // 如果为vip电影
                    if (videoInfoMod.getData().getIs_vip() == 1) {
                        if(videoInfoMod.getData().getPaid() == 0) {
                            if (endSeconds > videoInfoMod.getData().getPilots_time()) {
                                needShowPayDialog = true;
                                EventBus.getDefault().post(new VIdeoBtnOnClick(9));
                            }
                        }
                    }
                }
            } else if (3 == changeVideoStatusBean.eventType) {
                // 3 saves the last reported position, while 4 saves a position of 0.
                updatePlayStatus(videoInfoMod, endTime, videoId);
            } else if (4 == changeVideoStatusBean.eventType) {
                updatePlayStatus(videoInfoMod, 0, videoId);
            } else if (5 == changeVideoStatusBean.eventType) {

                try {
                    // Any exception here, a missing videoInfoMod included, is caught and shown as
                    // the download error toast instead of adding a task.
                    DownLoadInfoBean downLoadInfoBean = StartActivityUtils.videoDataBean2DownloadInfoBean(videoInfoMod.getData(), videoInfoMod.getData().getId());
                    DownloadManager downloadManager = DownloadService.getDownloadManager();
                    GetRequest request = OkGo.get(downLoadInfoBean.getUrl())
                            .headers("headerKey1", "headerValue1")
                            .headers("headerKey2", "headerValue2")
                            .params("paramKey1", "paramValue1", new boolean[0])
                            .params("paramKey2", "paramValue2", new boolean[0]);
                    // The download URL serves as the task key passed to addTaskVideo along with
                    // the bean and request.
                    downloadManager.addTaskVideo(downLoadInfoBean.getUrl(), downLoadInfoBean, request, null);
                    ToastUtils.showToast(R.string.add_mine_down);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast(R.string.down_error);
                }
            }
        }
    }

}
