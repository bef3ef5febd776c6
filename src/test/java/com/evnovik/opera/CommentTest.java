/*
 * Robolectric tests that drive a video's player and comment screens against the backend, logged in
 * through Device. They send comments, replies and likes, then close and reopen the screen so the
 * check reads what was stored, not the list already on screen. Each player opened here is recorded
 * in screens: leave tears one down in the middle of a test, and the @After hook tears down
 * whatever is left. row and firstComment poll until a list row with the given content appears,
 * laying the list out by hand on every poll.
 */
package com.evnovik.opera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evnovik.opera.act.LoginRegisterAct;
import com.evnovik.opera.act.SendCommentAct;
import com.evnovik.opera.act.VideoCommentActivity;
import com.evnovik.opera.video.VideoPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Comment on a video, reply to a comment, like a comment. */
@RunWith(RobolectricTestRunner.class)
@Config(application = OperaTestApp.class, qualifiers = "w360dp-h640dp-xhdpi")
public class CommentTest {

    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() {
        Device.grantPermissions();
        Device.network(ConnectivityManager.TYPE_WIFI);
        // Every media source reports a 120000 ms duration and no preparation delay, so the online
        // player can prepare without a real file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(120_000, 0));
    }

    @After
    public void leaveScreens() {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void writingACommentNeedsLogin() {
        // Logged out, the write button must lead to a dialog; idling the main looper lets it show
        // before its button is tapped.
        Device.logOut();
        VideoPlayerActivity player = openVideo(521);
        player.findViewById(R.id.comment_write_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Device.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去登录");
        // follow fails unless the next activity the player started is the login screen.
        Device.follow(player, LoginRegisterAct.class);
    }

    @Test
    public void commentThenReplyShowUnderTheVideo() {
        Device.logIn();
        VideoPlayerActivity player = openVideo(541);
        player.findViewById(R.id.comment_write_btn).performClick();
        send(player, "唱得真好");
        // Reopening the player makes it load its comments again, so what follows checks what the
        // backend kept.
        leave(player);

        player = openVideo(541);
        View comment = firstComment(player, "唱得真好");
        assertEquals("1热评", Device.text(player, R.id.videoDetail_tv_commentNum));
        // Tapping a row's reply count opens the same input box in reply mode, so send works for
        // replies too.
        comment.findViewById(R.id.comment_child_tv).performClick();
        send(player, "同感");
        player.findViewById(R.id.comment_write_btn).performClick();
        send(player, "再听一遍"); // 写评论 after a reply: a new comment
        leave(player);

        player = openVideo(541);
        firstComment(player, "再听一遍");
        comment = firstComment(player, "唱得真好");
        // The reply count reads 1, and the first reply preview joins the sender's name and words
        // with a full-width colon.
        assertEquals("1", Device.text(comment, R.id.comment_child_tv));
        assertEquals("戏迷：同感", Device.text(comment, R.id.comment_tvTwoLevelComment1_tv));
    }

    @Test
    public void likeRaisesTheCount() {
        Device.logIn();
        VideoPlayerActivity player = openVideo(561);
        player.findViewById(R.id.comment_write_btn).performClick();
        send(player, "越剧广播真好听");
        leave(player);

        player = openVideo(561);
        View comment = firstComment(player, "越剧广播真好听");
        assertEquals("0", Device.text(comment, R.id.collect_child_tv));
        comment.findViewById(R.id.collect_child_tv).performClick();
        // The like goes through the backend, so the test waits for the success toast before
        // reading the count.
        Device.waitFor("the like", () -> Device.toasted("点赞成功"));
        // The row is looked up again because the list is laid out again, and the view found
        // earlier may no longer show this comment.
        View liked = firstComment(player, "越剧广播真好听");
        assertEquals("1", Device.text(liked, R.id.collect_child_tv));
        leave(player);

        player = openVideo(561);
        assertEquals("1", Device.text(firstComment(player, "越剧广播真好听"), R.id.collect_child_tv));
    }

    @Test
    public void replyFromTheCommentPage() {
        Device.logIn();
        VideoPlayerActivity player = openVideo(501);
        player.findViewById(R.id.comment_write_btn).performClick();
        send(player, "贵妃醉酒百看不厌");
        leave(player);

        VideoCommentActivity all = Device.open(VideoCommentActivity.class, new Intent().putExtra("video_id", 501));
        RecyclerView list = all.findViewById(R.id.pull_refresh_list);
        View comment = row(list, "贵妃醉酒百看不厌");
        comment.findViewById(R.id.comment_child_tv).performClick();
        // Tapping the reply count here starts a second comment screen for that comment, with its
        // text at the top.
        VideoCommentActivity replies = Device.follow(all, VideoCommentActivity.class);
        assertEquals("贵妃醉酒百看不厌", Device.text(replies, R.id.comment_content_tv));
        replies.findViewById(R.id.comment_write_btn).performClick();
        SendCommentAct write = Device.follow(replies, SendCommentAct.class);
        write.findViewById(R.id.title_right_btn).performClick();
        // An empty send only shows this toast, so the write screen stays open for the next
        // attempt.
        assertTrue(Device.toasted("评论内容不能为空"));
        Device.type(write, R.id.comment_edit, "梅派韵味足");
        // Clearing toasts means only a toast shown by this send can satisfy the wait.
        ShadowToast.reset();
        write.findViewById(R.id.title_right_btn).performClick();
        Device.waitFor("the reply to be sent", () -> Device.toasted("评论成功"));
        assertTrue(write.isFinishing());

        VideoCommentActivity again = Device.open(VideoCommentActivity.class, new Intent().putExtra("video_id", 501));
        assertEquals("1", Device.text(row(again.findViewById(R.id.pull_refresh_list), "贵妃醉酒百看不厌"), R.id.comment_child_tv));
    }

    // ---------------------------------------------------------------- what the user does

    /** The list row (laid out as on a 720-px screen) whose comment reads content. */
    private static View row(RecyclerView list, String content) {
        // A one-element array carries the matching row out of the lambda.
        View[] found = new View[1];
        Device.waitFor("the comment \"" + content + "\"", () -> {
            // Exactly 720 px wide with an unbounded height, so the list can lay out rows beyond
            // one screen's height.
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // Layout runs on every poll because rows only become child views once the list is laid
            // out after its data arrives.
            list.layout(0, 0, 720, list.getMeasuredHeight());
            for (int i = 0; i < list.getChildCount(); i++) {
                View child = list.getChildAt(i);
                TextView tv = child.findViewById(R.id.comment_content_tv);
                // Children without a comment text view are skipped by the null check.
                if (tv != null && content.equals(tv.getText().toString())) {
                    found[0] = child;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private VideoPlayerActivity openVideo(int id) {
        ActivityController<VideoPlayerActivity> screen = Robolectric.buildActivity(VideoPlayerActivity.class, new Intent()
                .putExtra(VideoPlayerActivity.INTENT_KEY_ID, id)
                .putExtra(VideoPlayerActivity.INTENT_KEY_TYPE, VideoPlayerActivity.VIDEO_TYPE_ONLINE)).setup();
        screens.add(screen);
        VideoPlayerActivity player = screen.get();
        TextView name = player.findViewById(R.id.video_name_tv);
        // A non-empty video name shows the details request has answered; the tests act on the
        // screen only after that.
        Device.waitFor("the video's details", () -> name.getText().length() > 0);
        return player;
    }

    private void leave(Activity screen) {
        for (ActivityController<?> opened : screens) {
            if (opened.get() == screen) {
                // Matched by identity; returning right after the removal stops the loop from
                // iterating over the list it just changed.
                opened.pause().stop().destroy();
                screens.remove(opened);
                return;
            }
        }
    }

    /** Types into the player's comment box and sends it. */
    private static void send(VideoPlayerActivity player, String words) {
        // The input box must already be visible, so a write button or reply count has to be
        // clicked first.
        assertEquals(View.VISIBLE, player.findViewById(R.id.fl_detail_inputComment).getVisibility());
        Device.type(player, R.id.videoDetail_edt_comment, words);
        // Without this reset, a success toast from an earlier send would end the wait at once.
        ShadowToast.reset();
        player.findViewById(R.id.videoDetail_tv_send).performClick();
        Device.waitFor("the comment to be sent", () -> Device.toasted("评论成功"));
    }

    private static View firstComment(VideoPlayerActivity player, String content) {
        return row(player.findViewById(R.id.videoDetail_recycler_commentList), content);
    }

}
