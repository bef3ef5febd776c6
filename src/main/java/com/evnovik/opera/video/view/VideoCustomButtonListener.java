package com.evnovik.opera.video.view;

/**
 * 视频控制器上自定义按钮的点击回调，返回 true 表示已处理（不再执行控制器的默认动作）
 */
public interface VideoCustomButtonListener {

    /** 竖屏时点击全屏按钮 */
    boolean onFullScreenClicked();

    /** 点击选集按钮 */
    boolean onSelectVideoClicked();

    /** 全屏时点击返回或全屏按钮 */
    boolean onBackFullScreen();

    /** 竖屏时点击返回按钮 */
    boolean onBackBtnClicked();

    /** 切换为全屏状态 */
    boolean changeFullScreenStatus();
}
