/*
 * Shows a titled video list for one tab by adding a VideoListFragment_42, built from the "tab_id"
 * extra, into fragment_container. The title comes from the "name" extra, and the fragment is added
 * only on first creation.
 */
package com.evnovik.opera.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnovik.opera.R;
import com.evnovik.opera.fragment.VideoListFragment_42;
import com.evnovik.opera.utils.AutoUtils;
import com.sloop.utils.fonts.FontsManager;

/**
 * 视频列表
 */
public class VideoListActivity extends BaseActivity {

    private FragmentManager fm = getSupportFragmentManager();

    /**
     * The "0" default survives only if getIntent returns null. Otherwise getStringExtra replaces
     * it, with null when the extra is missing.
     */
    private String tabId = "0";
    private String name;
    private ImageView individual_back_iv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets AutoUtils sizing before the layout is inflated and before AutoUtils.auto runs
        // below.
        AutoUtils.setSize(this, true, 750, 1334);
        FontsManager.initFormAssets(this, "fonts/PingFangRegular.ttf");
        setContentView(R.layout.video_list_act);
        Intent intent = getIntent();
        if (intent != null) {
            tabId = intent.getStringExtra("tab_id");
            name = intent.getStringExtra("name");
        }
        AutoUtils.auto(this);
        individual_back_iv = (ImageView) findViewById(R.id.individual_back_iv);
        individual_back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.individual_context_tv)).setText(name);
        // Skipped on recreation so the restored fragment is not joined by a duplicate.
        if (savedInstanceState == null) {
            showFragment();
        }
    }

    public void showFragment() {
        FragmentTransaction ft = fm.beginTransaction();
        Fragment hot = VideoListFragment_42.newInstance(tabId);
        ft.add(R.id.fragment_container, hot);
        ft.show(hot);
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
