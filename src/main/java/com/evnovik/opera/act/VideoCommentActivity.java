/*
 * Hosts a VideoCommentFragment for one video, showing either its full comment list or the replies
 * under one comment. It reads the video id, an optional parent comment id and an optional comment
 * bean from the launching intent. The title depends on whether a parent id was given, and the
 * fragment is added once, on first creation.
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
import com.evnovik.opera.bean.CommentListMod;
import com.evnovik.opera.fragment.VideoCommentFragment;
import com.evnovik.opera.utils.AutoUtils;

/**
 * 视频评论列表
 */
public class VideoCommentActivity extends BaseActivity {

    /**
     * Intent keys that launchers must use. video_id is read as an int and defaults to -1 when
     * absent.
     */
    public static final String INTENT_VIDEO_ID = "video_id";
    public static final String INTENT_COMMENT_BEAN = "comment_bean";
    public static final String INTENT_COMMENT_PID = "comment_pid";

    private FragmentManager fm = getSupportFragmentManager();

    private String pid;
    private int videoId;
    private ImageView individual_back_iv;

    private CommentListMod.DataBean.ItemBean mItemBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_list_act);

        Intent intent = getIntent();
        if (intent != null) {
            videoId = intent.getIntExtra(INTENT_VIDEO_ID, -1);
            pid = intent.getStringExtra(INTENT_COMMENT_PID);
            mItemBean = (CommentListMod.DataBean.ItemBean) intent.getSerializableExtra(INTENT_COMMENT_BEAN);
        }
        AutoUtils.auto(this);
        individual_back_iv = (ImageView) findViewById(R.id.individual_back_iv);
        individual_back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // A null pid, meaning none was supplied, shows the all-comments title. Any non-null pid
        // shows the all-replies title instead.
        if(pid == null){
            ((TextView) findViewById(R.id.individual_context_tv)).setText(R.string.video_comments_all);
        } else {
            ((TextView) findViewById(R.id.individual_context_tv)).setText(R.string.video_comment_reply_all);
        }
        // Runs only on a fresh start; after recreation the FragmentManager already holds the
        // restored fragment.
        if (savedInstanceState == null) {
            showFragment();
        }
    }

    public void showFragment() {
        FragmentTransaction ft = fm.beginTransaction();
        // The fragment receives the three intent values exactly as read, including -1 or null when
        // an extra is missing.
        Fragment hot = VideoCommentFragment.newInstance(videoId, pid,mItemBean);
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
