/*
 * Plays audio tracks from albums against the shared backend and checks the player screen, the
 * PlayListController behind it and the sleep timer. Each test starts from setUp, which grants
 * permissions, sets Wi-Fi, runs started services and reads the controller; assertions then query
 * it for play state, position and current track. playAlbum and loopingTrack bring a track to the
 * playing state, while pass and direct idleFor calls advance the main looper so positions, track
 * ends and timers move on without real waiting. Changing the network mid-test to mobile data or -1
 * brings out the prompt and the refusal the app shows for each.
 */
package com.evnovik.opera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evnovik.opera.act.DetailActNew;
import com.evnovik.opera.act.MusicActivityNew;
import com.evnovik.opera.act.TimingMuteActivity;
import com.evnovik.opera.controllor.AppInfoContorller;
import com.evnovik.opera.bean.StoreBean;
import com.evnovik.opera.controllor.PlayListController;
import com.evnovik.opera.db.StoreDBHelper;
import com.evnovik.opera.server.MusicPlayService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Playing audio from a list; the player's controls, modes and ♥; the mobile-data and offline rules; the sleep timer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = OperaTestApp.class, qualifiers = "w360dp-h640dp-xhdpi")
public class PlayerTest {

    /**
     * Read fresh in setUp for each test; the assertions go by its isPlaying, getCurrentPosition
     * and getCurMusicEntity rather than by the screen alone.
     */
    private PlayListController player;

    @Before
    public void setUp() {
        Device.grantPermissions();
        Device.network(ConnectivityManager.TYPE_WIFI);
        Device.runStartedServices();
        player = AppInfoContorller.getInstance().getPlayListController();
    }

    @Test
    public void tapTrackInAlbumPlaysIt() {
        DetailActNew album = Device.open(DetailActNew.class, new Intent()
                .putExtra("type", 3).putExtra("id", 1).putExtra("name", "梅派经典"));
        AbsListView list = album.findViewById(android.R.id.list);
        Device.clickRow(list, "霸王别姬·看大王在帐中和衣睡稳");
        MusicActivityNew screen = Device.follow(album, MusicActivityNew.class);
        Device.waitFor("the track to play", () -> player.isPlaying());
        TextView title = screen.findViewById(R.id.act_music_tv_title);
        assertEquals("霸王别姬·看大王在帐中和衣睡稳", title.getText().toString());
        // The position is read once and must then pass it by more than 500 ms, which shows
        // playback really advances and is not a paused track reporting itself as playing.
        long at = player.getCurrentPosition();
        Device.waitFor("the position to advance", () -> player.getCurrentPosition() > at + 500);
        assertTrue(Device.visibleTexts(screen.getWindow().getDecorView()).contains("看大王在帐中和衣睡稳，我这里出帐外且散愁情。"));
    }

    @Test
    public void playAllThenNextPreviousAndModes() {
        MusicActivityNew screen = playAlbum(2, "马派名段", "借东风·习天书学兵法犹如反掌");
        TextView title = screen.findViewById(R.id.act_music_tv_title);
        screen.findViewById(R.id.act_music_img_next).performClick();
        // Both conditions are needed: a new title alone does not show the next track has started.
        Device.waitFor("the next track", () -> player.isPlaying() && title.getText().toString().equals("甘露寺·劝千岁杀字休出口"));
        screen.findViewById(R.id.act_music_img_previous).performClick();
        Device.waitFor("the previous track", () -> player.isPlaying() && title.getText().toString().equals("借东风·习天书学兵法犹如反掌"));

        // 顺序播放: the end of a track goes on to the next one
        dragProgressToEnd(screen);
        Device.waitFor("the next track after the end", () -> player.isPlaying() && title.getText().toString().equals("甘露寺·劝千岁杀字休出口"));

        View mode = screen.findViewById(R.id.act_music_img_playMode);
        // Each tap moves the mode one step, 顺序播放 → 随机播放 → 单曲循环 → 顺序播放, each announced by a toast.
        mode.performClick();
        assertEquals("随机播放", ShadowToast.getTextOfLatestToast());
        mode.performClick();
        assertEquals("单曲循环", ShadowToast.getTextOfLatestToast());
        // 单曲循环: the end of the track starts it again
        dragProgressToEnd(screen);
        // A position under 5000 ms shows the track started again from its beginning instead of
        // staying at its end.
        Device.waitFor("the same track again", () -> player.isPlaying() && player.getCurrentPosition() < 5000);
        assertEquals("甘露寺·劝千岁杀字休出口", title.getText().toString());
        mode.performClick();
        assertEquals("顺序播放", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pauseAndResume() {
        MusicActivityNew screen = playAlbum(3, "越剧流芳", "梁祝·十八相送");
        View play = screen.findViewById(R.id.act_music_img_play);
        play.performClick();
        // idle() runs what is queued without moving the clock, which is enough for the pause to
        // take effect.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(player.isPlaying());
        long at = player.getCurrentPosition();
        // Two seconds of looper time must leave the position exactly where it was while paused.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(at, player.getCurrentPosition());
        play.performClick();
        Device.waitFor("playback to resume", () -> player.isPlaying() && player.getCurrentPosition() > at + 500);
    }

    @Test
    public void heartCollectsAndUncollects() {
        MusicActivityNew screen = playAlbum(4, "黄梅飘香", "天仙配·夫妻双双把家还");
        StoreDBHelper store = StoreDBHelper.getHelper(screen);
        View heart = screen.findViewById(R.id.act_music_img_like);
        heart.performClick();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // The stored row is looked up by the track's data id 107 and must carry the type and name
        // checked below; the second tap removes it again.
        StoreBean saved = store.queryByDataId(107);
        assertEquals(2, saved.getType());
        assertEquals("天仙配·夫妻双双把家还", saved.getName());
        heart.performClick();
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        assertFalse(store.isExists(107));
    }

    @Test
    public void onMobileDataTheFirstPlayAsksBeforeGoingOn() {
        Device.network(ConnectivityManager.TYPE_MOBILE);
        DetailActNew album = Device.open(DetailActNew.class, new Intent()
                .putExtra("type", 3).putExtra("id", 1).putExtra("name", "梅派经典"));
        Device.clickRow(album.findViewById(android.R.id.list), "贵妃醉酒·海岛冰轮初转腾");
        Device.follow(album, MusicActivityNew.class);
        Device.waitFor("the question", () -> Device.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("当前为非WiFi网络，继续播放将消耗流量"));
        Dialog question = ShadowDialog.getLatestDialog();
        // the app holds the track (it pauses it on its work thread) until the user answers
        Device.waitFor("the track to be held", () -> !player.isPlaying() && !MusicPlayService.gotoPlaying);
        // tv_right is the dialog's button to go on; playback starts only after it is tapped.
        question.findViewById(R.id.tv_right).performClick();
        Device.waitFor("playback after 继续播放", () -> player.isPlaying());
    }

    @Test
    public void offlineOnlyDownloadedTracksPlay() {
        MusicActivityNew screen = playAlbum(1, "梅派经典", "贵妃醉酒·海岛冰轮初转腾");
        // Going offline after the first track plays: the tap on next is refused with a toast and
        // the current track stays at data id 101.
        Device.network(-1);
        screen.findViewById(R.id.act_music_img_next).performClick();
        assertEquals("无网络，未下载的曲目不能播放", ShadowToast.getTextOfLatestToast());
        assertEquals(101, player.getCurMusicEntity().getDataid());
    }

    @Test
    public void sleepTimerPausesPlaybackWhenItRunsOut() {
        MusicActivityNew screen = loopingTrack();
        // Started services are run again after the timer screen opens, before any choice is
        // tapped.
        screen.findViewById(R.id.act_timing_mute_iv).performClick();
        TimingMuteActivity timer = Device.follow(screen, TimingMuteActivity.class);
        Device.runStartedServices();
        ListView choices = timer.findViewById(R.id.timing_mute_lv);
        // clickRow hands back the row it tapped, whose countdown text is read after one minute.
        View fifteen = Device.clickRow(choices, "15 分钟");
        assertEquals("定时关闭已开启", ShadowToast.getTextOfLatestToast());
        // One minute of fifteen leaves the countdown at 14:00 with playback going on; fourteen
        // more minutes bring the total to 15, and playback has stopped.
        pass(Duration.ofMinutes(1));
        assertEquals("14:00", ((TextView) fifteen.findViewById(R.id.timing_lv_tv_item_js)).getText().toString());
        assertTrue(player.isPlaying());
        pass(Duration.ofMinutes(14));
        assertFalse(player.isPlaying());
        // the next tap on play brings the sound back
        screen.findViewById(R.id.act_music_img_play).performClick();
        Device.waitFor("playback to resume", () -> player.isPlaying());
    }

    @Test
    public void cancelledSleepTimerLetsPlaybackGoOn() {
        MusicActivityNew screen = loopingTrack();
        screen.findViewById(R.id.act_timing_mute_iv).performClick();
        TimingMuteActivity timer = Device.follow(screen, TimingMuteActivity.class);
        Device.runStartedServices();
        ListView choices = timer.findViewById(R.id.timing_mute_lv);
        Device.clickRow(choices, "15 分钟");
        // The timer is switched off five minutes in; fifteen more minutes, past the point where
        // the 15-minute timer would have run out, leave the track playing.
        pass(Duration.ofMinutes(5));
        Device.clickRow(choices, "不开启");
        pass(Duration.ofMinutes(15));
        assertTrue(player.isPlaying());
    }

    // ---------------------------------------------------------------- user steps

    /** A track playing in 单曲循环 (it starts again at its end, with no further network). */
    private MusicActivityNew loopingTrack() {
        // Two taps from the default 顺序播放 reach 单曲循环, the order shown in
        // playAllThenNextPreviousAndModes; a looping track needs no further network to go on.
        MusicActivityNew screen = playAlbum(6, "昆曲雅韵", "游园惊梦·皂罗袍");
        screen.findViewById(R.id.act_music_img_playMode).performClick();
        screen.findViewById(R.id.act_music_img_playMode).performClick();
        assertEquals("单曲循环", ShadowToast.getTextOfLatestToast());
        return screen;
    }

    /** Device time passes (the main looper runs what falls due, second by second). */
    private static void pass(Duration time) {
        // Steps one second at a time for the whole seconds of the duration, so a sub-second part
        // is dropped and 15 minutes run as 900 steps.
        for (long s = 0; s < time.getSeconds(); s++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    /** Opens an album, taps "play all" and returns the player it opens, once the first track plays. */
    private MusicActivityNew playAlbum(int id, String name, String firstTrack) {
        DetailActNew album = Device.open(DetailActNew.class, new Intent()
                .putExtra("type", 3).putExtra("id", id).putExtra("name", name));
        AbsListView list = album.findViewById(android.R.id.list);
        // At least two rows must show before play all is tapped.
        Device.waitFor("the album's tracks", () -> list.getChildCount() > 1);
        album.findViewById(R.id.act_detail_tv_playAll).performClick();
        // The player screen is followed only once play all has started an activity, so the wait
        // polls for it first.
        Device.waitFor("the player to open", () -> shadowOf(album).peekNextStartedActivity() != null);
        MusicActivityNew screen = Device.follow(album, MusicActivityNew.class);
        TextView title = screen.findViewById(R.id.act_music_tv_title);
        Device.waitFor("the first track to play", () -> player.isPlaying() && title.getText().toString().equals(firstTrack));
        return screen;
    }

    /** The user drags the progress bar to its end. */
    private static void dragProgressToEnd(MusicActivityNew screen) {
        SeekBar bar = screen.findViewById(R.id.act_music_sb_progress);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        // The progress is set between the listener's start and stop calls, the way a drag would
        // report it, rather than by setProgress alone.
        listener.onStartTrackingTouch(bar);
        bar.setProgress(999);
        listener.onStopTrackingTouch(bar);
    }
}
