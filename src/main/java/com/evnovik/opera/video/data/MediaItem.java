/*
 * Wraps a video info bean to expose its play URL and a title padded with trailing spaces; the
 * download URI is always null and the id 0.
 */
package com.evnovik.opera.video.data;

import com.evnovik.opera.bean.VideoInfoMod;

/**
 * 视频播放信息模型
 */
public class MediaItem {

    boolean isAudio;
    private VideoInfoMod.DataBean olData;  //播放信息bean

    public String getMediaUrl() {
        return olData.getPlay_url();
    }

    public String getTitle() {
        return olData.getName() + "    ";
    }

    public String getDownloadedMediaUri() {
        return null;
    }

    public long getId() {
        return 0;
    }
}
