/*
 * Base page that keeps MusicItemPayController's topActivity pointing at the page now resumed and
 * forwards every activity result to that controller. It also gives subclasses a one-call hookup
 * for the bottom disc button.
 */
package com.evnovik.opera.act;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.evnovik.opera.R;
import com.evnovik.opera.controllor.AppInfoContorller;
import com.evnovik.opera.itempay.MusicItemPayController;
import com.evnovik.opera.utils.StartActivityUtils;
import com.evnovik.opera.utils.ToastUtils;

/**
 * Activity 基类
 */
public class BaseActivity extends FragmentActivity {

    /** 当前在前台的页面：试听结束时购买提示框显示在它上面 */
    @Override
    protected void onResume() {
        super.onResume();
        MusicItemPayController.getInstance().topActivity = this;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the field only when it still points to this page, so a page resumed in the
        // meantime keeps its own reference.
        if (MusicItemPayController.getInstance().topActivity == this) {
            MusicItemPayController.getInstance().topActivity = null;
        }
    }

    /** 购买提示框里打开的登录（请求码1332）返回后重新请求当前曲目 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request code is forwarded after the framework's own handling, not just the login
        // code.
        MusicItemPayController.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /** 底部中间的唱片按钮：打开播放页，播放列表为空时提示 */
    protected void initBottomCDLayout() {
        // Call after setContentView; layouts that lack this view are skipped without error.
        View cd = findViewById(R.id.recom_ll_3);
        if (cd == null) {
            return;
        }
        cd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a null play list shows the toast; an empty list still opens the player.
                if (AppInfoContorller.getInstance().getPlayListController().getPlayList() == null) {
                    ToastUtils.showToast(getResources().getString(R.string.base_activity_string));
                } else {
                    StartActivityUtils.startMusicActivity(BaseActivity.this, null);
                }
            }
        });
    }
}
