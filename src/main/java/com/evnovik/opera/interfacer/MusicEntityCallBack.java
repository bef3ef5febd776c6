package com.evnovik.opera.interfacer;

import com.evnovik.opera.bean.MusicEntity;

/**
 * Result callback for a current-audio request: the entity on success, or an error code.
 */
public interface MusicEntityCallBack {
    /**
     * 请求当前播放audio并成功
     *
     * @param entity 成功返回对象entity
     */
    public void musicEntitySuccess(MusicEntity entity);

    /**
     * 请求当前播放audio失败
     *
     * @param errorcode 错误码
     */
    public void musicEntityFailed(int errorcode);
}
