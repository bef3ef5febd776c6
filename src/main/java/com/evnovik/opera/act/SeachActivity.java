/*
 * Search screen hosting a FindFragment. It keeps the bid extra so other code can read it through
 * getQkId, and it publishes itself in a static field while it is alive. Activity results are also
 * handed to PopWindowUtils.
 */
package com.evnovik.opera.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.evnovik.opera.R;
import com.evnovik.opera.fragment.FindFragment;
import com.evnovik.opera.utils.AutoUtils;
import com.evnovik.opera.utils.PopWindowUtils;
import com.sloop.utils.fonts.FontsManager;

/**
 * 搜索页，从曲库详情进入时带曲库 id（bid），搜到的曲目可加入该曲库
 */
public class SeachActivity extends BaseActivity {

    /**
     * Set in onCreate and cleared in onDestroy, so readers must check for null. If a second
     * instance is created, it overwrites this field, and the older instance's onDestroy then
     * clears it even though the newer one is still alive.
     */
    public static SeachActivity seachActivity;

    private FragmentManager fm = getSupportFragmentManager();
    private String qkId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FontsManager.initFormAssets(this, "fonts/PingFangRegular.ttf");
        setContentView(R.layout.act_seach);
        AutoUtils.auto(this);
        seachActivity = this;
        // Null when the intent has no bid extra.
        qkId = getIntent().getStringExtra("bid");
        // Only a fresh start adds the fragment, because after recreation the FragmentManager
        // restores the existing one.
        if (savedInstanceState == null) {
            showFragment();
        }
    }

    public String getQkId() {
        return qkId;
    }

    public void showFragment() {
        FragmentTransaction ft = fm.beginTransaction();
        Fragment find = new FindFragment();
        ft.add(R.id.fragment_container, find);
        ft.show(find);
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        seachActivity = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is also passed to PopWindowUtils along with this activity.
        PopWindowUtils.onMineActivityResult(this, requestCode, resultCode, data);
    }
}
