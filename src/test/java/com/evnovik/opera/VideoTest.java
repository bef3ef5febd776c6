package com.evnovik.opera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnovik.opera.act.MainActivity;
import com.evnovik.opera.act.VideoListActivity;
import com.evnovik.opera.act.VideoListNewMoreAct;
import com.evnovik.opera.video.VideoPlayerActivity;
import com.evnovik.opera.video.view.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;


/** J20: browse the video section and play a video. */
@RunWith(RobolectricTestRunner.class)
@Config(application = OperaTestApp.class, qualifiers = "w360dp-h640dp-xhdpi")
public class VideoTest {

    @Before
    public void setUp() {
        Device.grantPermissions();
        onWifi();
        // the device's decoder: every stream it is given is a two-minute video
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(120_000, 0));
    }

    @Test
    public void browseTheVideoSectionAndPlayAVideo() {
        MainActivity main = Device.open(MainActivity.class, new Intent());
        main.findViewById(R.id.firstPage_tv_watch_ll).performClick();
        View home = main.getWindow().getDecorView();
        Device.waitFor("the video tags", () -> Device.visibleTexts(home).contains("精彩视频"));
        clickText(home, "视频");
        VideoListActivity list = Device.follow(main, VideoListActivity.class);
        View listRoot = list.getWindow().getDecorView();
        Device.waitFor("the video groups", () -> Device.visibleTexts(listRoot).contains("名家名段"));
        clickText(listRoot, "更多");
        VideoListNewMoreAct more = Device.follow(list, VideoListNewMoreAct.class);
        View moreRoot = more.getWindow().getDecorView();
        Device.waitFor("the more grid", () -> Device.visibleTexts(moreRoot).contains("京剧《借东风》"));
        clickText(moreRoot, "京剧《借东风》");

        VideoPlayerActivity player = Device.follow(more, VideoPlayerActivity.class);
        View screen = player.getWindow().getDecorView();
        VideoView video = player.findViewById(R.id.rl_video_view);
        Device.waitFor("the video to play", () -> video.getVideoViewPlayer().isPlaying());
        long at = video.getVideoViewPlayer().getCurrentPosition();
        Device.waitFor("the video to move on", () -> video.getVideoViewPlayer().getCurrentPosition() > at + 1000);
        assertEquals("京剧《借东风》 上集", text(player, R.id.video_name_tv));
        assertEquals("马连良", text(player, R.id.artist_name_tv));
        Device.waitFor("the related videos", () -> Device.visibleTexts(screen).containsAll(Arrays.asList("越剧《梁祝·十八相送》", "袁雪芬")));
        Device.waitFor("the related albums", () -> Device.visibleTexts(screen).stream().anyMatch(t -> t.endsWith("梅派经典")));

        clickText(screen, "2");
        Device.waitFor("the next episode", () -> "京剧《借东风》 中集".equals(text(player, R.id.video_name_tv)));
        Device.waitFor("the next episode to play", () -> video.getVideoViewPlayer().isPlaying());
        assertTrue(Device.visibleTexts(screen).contains("京剧《借东风》 中集 第2集"));
    }

    @Test
    public void onMobileDataTheFirstVideoAsksBeforePlaying() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        VideoListActivity list = Device.open(VideoListActivity.class, new Intent().putExtra("tab_id", "2").putExtra("name", "音频"));
        View listRoot = list.getWindow().getDecorView();
        Device.waitFor("the list", () -> Device.visibleTexts(listRoot).contains("越剧广播·红楼梦"));
        clickText(listRoot, "越剧广播·红楼梦");
        assertNull(shadowOf(list).getNextStartedActivity());
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "继续播放");
        VideoPlayerActivity player = Device.follow(list, VideoPlayerActivity.class);
        VideoView video = player.findViewById(R.id.rl_video_view);
        Device.waitFor("the video to play", () -> video.getVideoViewPlayer().isPlaying());

        clickText(listRoot, "戏曲广播·玉堂春");
        Device.follow(list, VideoPlayerActivity.class);
    }

    // ---------------------------------------------------------------- what the user does

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void clickText(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" on screen: " + Device.visibleTexts(root));
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }
}
