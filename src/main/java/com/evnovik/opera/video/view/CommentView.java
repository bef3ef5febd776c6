/*
 * A comment row that binds a comment bean's avatar, name, time, text, reply count and like count
 * into child views looked up after inflation. refreshView stores the bean and sets the listeners.
 * Tapping the reply count opens the comment list for that comment. Tapping the like count does not
 * change the row; it posts a ChangeCollectBean with the toggled status, and the row changes only
 * when refreshCollect is later called with a matching comment id. onFinishInflate must run before
 * either method, because it looks up the child views and prepares the two heart drawables.
 */
package com.evnovik.opera.video.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnovik.opera.R;
import com.evnovik.opera.bean.CommentListMod;
import com.evnovik.opera.eventbus.bean.ChangeCollectBean;
import com.evnovik.opera.eventbus.core.EventBus;
import com.evnovik.opera.utils.PicassoUtils;
import com.evnovik.opera.utils.StartActivityUtils;

public class CommentView extends LinearLayout {


    private TextView user_name_tv;
    private TextView comment_time_tv;
    private TextView comment_content_tv;
    private TextView comment_child_tv;
    private TextView collect_child_tv;
    private ImageView user_profile_iv;
    private LinearLayout ll_video_comment;
    private LinearLayout ll_reply_and_collect;

    private Context mContext;

    /**
     * Bean from the last refreshView. refreshCollect changes its like status and count through its
     * setters, so the same object the caller holds also changes.
     */
    private CommentListMod.DataBean.ItemBean itemBean;
    /**
     * When true, the reply-and-like row is hidden.
     */
    private boolean isReply;
    private int videoId;
    /**
     * Needed to open the comment list; when it is null, a tap on the reply count does nothing.
     */
    private Activity mActivity;

    public CommentView(Context context) {
        super(context);
        mContext =context;
    }

    public CommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext =context;
    }

    public CommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext =context;
    }

    @Override
    protected void onFinishInflate() {
        ll_video_comment = (LinearLayout) findViewById(R.id.ll_video_comment);
        user_name_tv = (TextView) findViewById(R.id.user_name_tv);
        comment_time_tv = (TextView) findViewById(R.id.comment_time_tv);
        comment_content_tv = (TextView) findViewById(R.id.comment_content_tv);
        comment_child_tv = (TextView) findViewById(R.id.comment_child_tv);
        collect_child_tv = (TextView) findViewById(R.id.collect_child_tv);
        user_profile_iv = (ImageView) findViewById(R.id.user_profile_iv);
        ll_reply_and_collect = (LinearLayout) findViewById(R.id.ll_reply_and_collect);
        collectWhite = getResources().getDrawable(R.drawable.vp_comment_heart_white);
        // Bounds are set to the drawable's minimum size because setCompoundDrawables draws with
        // the bounds the drawable already has, and without them the heart would not appear.
        collectWhite.setBounds(0, 0, collectWhite.getMinimumWidth(), collectWhite.getMinimumHeight());
        collectRed = getResources().getDrawable(R.drawable.vp_comment_heart_red);
        collectRed.setBounds(0, 0, collectRed.getMinimumWidth(), collectRed.getMinimumHeight());

        super.onFinishInflate();
    }

    /**
     * Applies a like change reported from elsewhere. It does nothing unless a bean is bound, the
     * bean's id is non-empty and the id equals like_id. Status 1 turns the heart red and adds one
     * to the count; any other status turns it white and subtracts one. The previous status is not
     * checked, so two status-1 events for a count of 5 show 7.
     */
    public void refreshCollect(String like_id, int like_status) {
        if (itemBean != null && !TextUtils.isEmpty(itemBean.getId())) {
            if (itemBean.getId().equals(like_id)) {
                if (like_status == 1) {
                    itemBean.setLike_status(1);
                    collect_child_tv.setCompoundDrawables(collectRed, null, null, null);
                    itemBean.setLike_num(itemBean.getLike_num() + 1);
                    collect_child_tv.setText(itemBean.getLike_num() + "");

                } else {
                    itemBean.setLike_status(0);
                    collect_child_tv.setCompoundDrawables(collectWhite, null, null, null);
                    itemBean.setLike_num(itemBean.getLike_num() - 1);
                    collect_child_tv.setText(itemBean.getLike_num() + "");
                }
            }
        }
    }


    /**
     * Binds a comment into the row. Each call creates new listeners that capture these parameters,
     * so a reused row acts on the newest bean.
     */
    public void refreshView(CommentListMod.DataBean.ItemBean itemBean, int videoId, boolean isReply, Activity mActivity) {
        this.itemBean = itemBean;
        this.videoId = videoId;
        this.isReply = isReply;
        this.mActivity = mActivity;

        PicassoUtils.loadImageUrl(mContext, itemBean.getAvatar(), R.drawable.mine_headportrait,
                R.drawable.mine_headportrait, user_profile_iv);
        user_name_tv.setText(itemBean.getNickname());
        comment_time_tv.setText(itemBean.getCreated_date());
        comment_content_tv.setText(itemBean.getContent());
        comment_child_tv.setText(itemBean.getReply_num() + "");
        collect_child_tv.setText(itemBean.getLike_num() + "");
        comment_child_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) {
                    StartActivityUtils.startCommentListActivity(mActivity, videoId, itemBean.getId(), itemBean);
                }
            }
        });
        collect_child_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests the opposite of the current status: 0 becomes 1, and any other value
                // becomes 0.
                int status = itemBean.getLike_status() == 0 ? 1 : 0;
                EventBus.getDefault().post(new ChangeCollectBean(1, itemBean.getId(), status, false));
            }
        });
        // The heart is set from the bean on every bind, so a reused row does not keep the previous
        // comment's icon.
        if (itemBean.getLike_status() == 1) {
            collect_child_tv.setCompoundDrawables(collectRed, null, null, null);
        } else {
            collect_child_tv.setCompoundDrawables(collectWhite, null, null, null);
        }

        // Reply rows hide the reply count and the like control.
        if (isReply) {
            ll_reply_and_collect.setVisibility(GONE);
        } else {
            ll_reply_and_collect.setVisibility(VISIBLE);
        }

    }

    /**
     * Assigned in onFinishInflate with bounds set, and null before that.
     */
    private Drawable collectWhite;
    private Drawable collectRed;
}
