/*
 * Robolectric tests of the video section, on a 360×640 dp xhdpi screen. The first walks from the
 * home tab through the video tags, the group list and the more grid into the player. It then
 * checks playback, the episode's details and the switch to episode 2. The second closes the player
 * while the app's work thread is held back, and passes if the late answer does not crash. The
 * third runs on mobile data and shows that the first video waits for the user's go-ahead. Every
 * test starts on Wi-Fi with permissions granted, and ShadowMediaPlayer reports every source as a
 * two-minute video, so players reach playing without real media.
 */
package com.evnovik.opera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.evnovik.opera.act.MainActivity;
import com.evnovik.opera.act.VideoListActivity;
import com.evnovik.opera.act.VideoListNewMoreAct;
import com.evnovik.opera.video.VideoPlayerActivity;
import com.evnovik.opera.video.view.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

/** Browse the video section and play a video. */
@RunWith(RobolectricTestRunner.class)
@Config(application = OperaTestApp.class, qualifiers = "w360dp-h640dp-xhdpi")
public class VideoTest {

    @Before
    public void setUp() {
        Device.grantPermissions();
        // On Wi-Fi no mobile-data question is asked; the third test switches to mobile data
        // itself.
        Device.network(ConnectivityManager.TYPE_WIFI);
        // the device's decoder: every stream it is given is a two-minute video
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(120_000, 0));
    }

    @Test
    public void browseTheVideoSectionAndPlayAVideo() {
        MainActivity main = Device.open(MainActivity.class, new Intent());
        main.findViewById(R.id.firstPage_tv_watch_ll).performClick();
        View home = main.getWindow().getDecorView();
        // The tags come from the server, so the test waits for one of them before clicking the
        // video tag.
        Device.waitFor("the video tags", () -> Device.visibleTexts(home).contains("精彩视频"));
        Device.clickText(home, "视频");
        VideoListActivity list = Device.follow(main, VideoListActivity.class);
        View listRoot = list.getWindow().getDecorView();
        Device.waitFor("the video groups", () -> Device.visibleTexts(listRoot).contains("名家名段"));
        Device.clickText(listRoot, "更多");
        VideoListNewMoreAct more = Device.follow(list, VideoListNewMoreAct.class);
        View moreRoot = more.getWindow().getDecorView();
        Device.waitFor("the more grid", () -> Device.visibleTexts(moreRoot).contains("京剧《借东风》"));
        Device.clickText(moreRoot, "京剧《借东风》");

        VideoPlayerActivity player = Device.follow(more, VideoPlayerActivity.class);
        View screen = player.getWindow().getDecorView();
        VideoView video = player.findViewById(R.id.rl_video_view);
        // Playing alone is not enough: the position must also move on by more than 1000 ms from
        // where it was first read.
        Device.waitFor("the video to play", () -> video.getVideoViewPlayer().isPlaying());
        long at = video.getVideoViewPlayer().getCurrentPosition();
        Device.waitFor("the video to move on", () -> video.getVideoViewPlayer().getCurrentPosition() > at + 1000);
        assertEquals("京剧《借东风》 上集", Device.text(player, R.id.video_name_tv));
        assertEquals("马连良", Device.text(player, R.id.artist_name_tv));
        Device.waitFor("the related videos", () -> Device.visibleTexts(screen).containsAll(Arrays.asList("越剧《梁祝·十八相送》", "袁雪芬")));
        Device.waitFor("the related albums", () -> Device.visibleTexts(screen).stream().anyMatch(t -> t.endsWith("梅派经典")));

        // Tapping the label 2 picks the second episode; its title, its playback and its episode
        // label are then checked.
        Device.clickText(screen, "2");
        Device.waitFor("the next episode", () -> "京剧《借东风》 中集".equals(Device.text(player, R.id.video_name_tv)));
        Device.waitFor("the next episode to play", () -> video.getVideoViewPlayer().isPlaying());
        assertTrue(Device.visibleTexts(screen).contains("京剧《借东风》 中集 第2集"));
    }

    /**
     * The work thread is held before the player is built, so the video's details cannot arrive
     * while the player is alive.
     */
    @Test
    public void leavingThePlayerBeforeTheVideosDetailsArriveIsNoCrash() {
        // the app's work thread answers only once the player is closed
        CountDownLatch closed = Device.holdWorkThread();
        // Runs the player through create, start, resume, pause, stop and destroy with an
        // online-video id and type.
        Robolectric.buildActivity(VideoPlayerActivity.class, new Intent()
                .putExtra(VideoPlayerActivity.INTENT_KEY_ID, 561)
                .putExtra(VideoPlayerActivity.INTENT_KEY_TYPE, VideoPlayerActivity.VIDEO_TYPE_ONLINE))
                .setup().pause().stop().destroy();
        // Releases the held answer after destroy, and settle lets it be handled; the test passes
        // if nothing throws.
        closed.countDown();
        Device.settle();
    }

    @Test
    public void onMobileDataTheFirstVideoAsksBeforePlaying() {
        // On mobile data, opening the first video asks before it plays.
        Device.network(ConnectivityManager.TYPE_MOBILE);
        VideoListActivity list = Device.open(VideoListActivity.class, new Intent().putExtra("tab_id", "2").putExtra("name", "音频"));
        View listRoot = list.getWindow().getDecorView();
        Device.waitFor("the list", () -> Device.visibleTexts(listRoot).contains("越剧广播·红楼梦"));
        Device.clickText(listRoot, "越剧广播·红楼梦");
        // The tap started no activity yet; the player opens only after the dialog's continue
        // button.
        assertNull(shadowOf(list).getNextStartedActivity());
        Device.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "继续播放");
        VideoPlayerActivity player = Device.follow(list, VideoPlayerActivity.class);
        VideoView video = player.findViewById(R.id.rl_video_view);
        Device.waitFor("the video to play", () -> video.getVideoViewPlayer().isPlaying());

        // The second video is tapped on the same list and opens the player with no dialog.
        Device.clickText(listRoot, "戏曲广播·玉堂春");
        VideoView next = Device.follow(list, VideoPlayerActivity.class).findViewById(R.id.rl_video_view);
        // played here, so that its answer is not left to arrive while the next test sets up
        Device.waitFor("the next video to play", () -> next.getVideoViewPlayer().isPlaying());
    }
}
