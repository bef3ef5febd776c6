/*
 * Screen with a fixed title and a back button, hosting a RankingListFragment in fragment_container
 * and reusing the video_list_act layout.
 */
package com.evnovik.opera.act;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.evnovik.opera.R;
import com.evnovik.opera.fragment.RankingListFragment;
import com.evnovik.opera.utils.AutoUtils;
import com.sloop.utils.fonts.FontsManager;

/**
 * 排行榜
 */
public class RankingActivity extends BaseActivity {

    private FragmentManager fm = getSupportFragmentManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FontsManager.initFormAssets(this, "fonts/PingFangRegular.ttf");
        setContentView(R.layout.video_list_act);
        AutoUtils.auto(this);
        findViewById(R.id.individual_back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.individual_context_tv)).setText("排行榜");
        // Only a fresh start adds the fragment. After recreation the FragmentManager restores the
        // existing one, and adding again would stack a duplicate.
        if (savedInstanceState == null) {
            showFragment();
        }
    }

    public void showFragment() {
        FragmentTransaction ft = fm.beginTransaction();
        Fragment ranking = new RankingListFragment();
        ft.add(R.id.fragment_container, ranking);
        ft.show(ranking);
        // commitAllowingStateLoss commits even after state has been saved, though the add is then
        // not kept in that saved state.
        ft.commitAllowingStateLoss();
    }
}
