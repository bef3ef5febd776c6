package com.evnovik.opera.act;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.evnovik.opera.R;
import com.evnovik.opera.controllor.AppInfoContorller;
import com.evnovik.opera.utils.StartActivityUtils;
import com.evnovik.opera.utils.ToastUtils;

/**
 * Activity 基类
 */
public class BaseActivity extends FragmentActivity {

    /** 底部中间的唱片按钮：打开播放页，播放列表为空时提示 */
    protected void initBottomCDLayout() {
        View cd = findViewById(R.id.recom_ll_3);
        if (cd == null) {
            return;
        }
        cd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppInfoContorller.getInstance().getPlayListController().getPlayList() == null) {
                    ToastUtils.showToast(getResources().getString(R.string.base_activity_string));
                } else {
                    StartActivityUtils.startMusicActivity(BaseActivity.this, null);
                }
            }
        });
    }
}
