/*
 * Robolectric tests that drive the app's library screens: adding the playing track to song sheets,
 * creating, renaming and deleting sheets, collecting tracks and videos, the play history, and
 * keeping stored rows when the databases are rewound to an older schema. Each test starts from
 * setUp with permissions granted, a Wi-Fi network, started services run and the user logged out,
 * then taps views and follows the activities they start through the Device helpers. Views are
 * found by the text they show, using row, tick and recyclerShowing, which poll through
 * Device.waitFor because much of the work finishes later. What actually plays is checked on the
 * app-wide PlayListController held in player.
 */
package com.evnovik.opera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.evnovik.opera.act.DetailActNew;
import com.evnovik.opera.act.LoginRegisterAct;
import com.evnovik.opera.act.MainActivity;
import com.evnovik.opera.act.MusicActivityNew;
import com.evnovik.opera.act.MusicLibraryDetailAct;
import com.evnovik.opera.act.PlayHistoryAct;
import com.evnovik.opera.act.SongSheetAct;
import com.evnovik.opera.act.StoreAct;
import com.evnovik.opera.bean.PlayHistroyBean;
import com.evnovik.opera.bean.StoreBean;
import com.evnovik.opera.controllor.AppInfoContorller;
import com.evnovik.opera.controllor.PlayListController;
import com.evnovik.opera.db.PlayHistoryHelper;
import com.evnovik.opera.db.StoreDBHelper;
import com.evnovik.opera.video.VideoPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;

/** Song sheets, favourites and the play history: the user's library. */
@RunWith(RobolectricTestRunner.class)
@Config(application = OperaTestApp.class, qualifiers = "w360dp-h640dp-xhdpi")
public class LibraryTest {

    /**
     * The app-wide playlist controller, fetched once per test in setUp. Tests pause it before
     * tapping a track, so a later isPlaying check shows that the tap itself started playback.
     */
    private PlayListController player;

    @Before
    public void setUp() {
        Device.grantPermissions();
        Device.network(ConnectivityManager.TYPE_WIFI);
        // Services the app started are run before the controller is fetched and before logging
        // out, so setUp's later steps act on a started app.
        Device.runStartedServices();
        player = AppInfoContorller.getInstance().getPlayListController();
        // the app starts by refreshing a remembered login on its work thread; log out once that is done
        Device.logOut();
    }

    /**
     * The same track is offered to the same sheet twice: the first add succeeds and closes the
     * sheet screen, and the second is refused while the screen stays open.
     */
    @Test
    public void addPlayingTrackToANewSheetOnlyOnce() {
        Device.logIn();
        MusicActivityNew screen = openTrack(3, "越剧流芳", "红楼梦·天上掉下个林妹妹");
        SongSheetAct sheets = addToSheet(screen);
        sheets.findViewById(R.id.creat_qk_fl).performClick();
        typeInPrompt("越剧精选");
        row(sheets.findViewById(R.id.song_sheet_ex), "越剧精选").performClick();
        // Both parts are awaited together, the success toast and the sheet screen finishing,
        // because a successful add also closes SongSheetAct.
        Device.waitFor("the track to be added", () -> "添加成功".equals(ShadowToast.getTextOfLatestToast()) && sheets.isFinishing());

        // The sheets are reopened from the same player screen, so the same playing track is
        // offered to the sheet made above.
        SongSheetAct again = addToSheet(screen);
        row(again.findViewById(R.id.song_sheet_ex), "越剧精选").performClick();
        Device.waitFor("the sheet to refuse the same track", () -> "该曲目已在曲库中".equals(ShadowToast.getTextOfLatestToast()));
        // A refused add must not close the sheet screen, unlike the successful one above.
        assertFalse(again.isFinishing());
    }

    /**
     * The user is logged out at the start, so the first tap on create goes through a confirmation
     * dialog and the login screen before any sheet can be made.
     */
    @Test
    public void createRenameAndDeleteSheetsInTheRecordsTab() {
        MainActivity main = openRecordsTab();
        View create = main.findViewById(R.id.creat_qk_fl);
        create.performClick();
        // logged out: creating a sheet asks to log in first
        Device.latestDialog().findViewById(R.id.qk_delete_right).performClick();
        // The login screen started by the dialog is followed and used to log in; afterwards the
        // same create view, still held from before, is tapped again.
        Device.logIn(Device.follow(main, LoginRegisterAct.class));

        create.performClick();
        typeInPrompt("老生名段");
        ViewGroup list = main.findViewById(R.id.home_listen_ex);
        View sheet = row(list, "老生名段");
        // Tapping listen_right_rl shows the row's actions; the row is then looked up again by its
        // text instead of reusing sheet, so the action is taken on whichever child shows the name
        // at that moment.
        sheet.findViewById(R.id.listen_right_rl).performClick();
        row(list, "老生名段").findViewById(R.id.listen_bottom_edit_tv).performClick();
        typeInPrompt("马派老生");
        // row only returns once a child shows the new name, so this line is the wait for the
        // rename; the next line checks that the old name is gone.
        row(list, "马派老生");
        assertFalse(Device.visibleTexts(list).contains("老生名段"));

        row(list, "马派老生").findViewById(R.id.listen_right_rl).performClick();
        row(list, "马派老生").findViewById(R.id.listen_bottom_delete_tv).performClick();
        Device.latestDialog().findViewById(R.id.qk_delete_right).performClick();
        Device.waitFor("the sheet to go", () -> !Device.visibleTexts(list).contains("马派老生"));
    }

    /**
     * A sheet made from the player must show a track count, open to its tracks, play the tapped
     * track, and then delete it in select mode.
     */
    @Test
    public void aSheetListsItsTracksPlaysAndRemovesThem() {
        Device.logIn();
        MusicActivityNew screen = openTrack(2, "马派名段", "借东风·习天书学兵法犹如反掌");
        SongSheetAct sheets = addToSheet(screen);
        sheets.findViewById(R.id.creat_qk_fl).performClick();
        typeInPrompt("借东风");
        row(sheets.findViewById(R.id.song_sheet_ex), "借东风").performClick();
        Device.waitFor("the track to be added", () -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));

        MainActivity main = openRecordsTab();
        View sheet = row(main.findViewById(R.id.home_listen_ex), "借东风");
        // The sheet row should show the count for the one track added above.
        assertTrue(Device.visibleTexts(sheet).contains("1首"));
        sheet.performClick();
        MusicLibraryDetailAct detail = Device.follow(main, MusicLibraryDetailAct.class);
        ViewGroup tracks = detail.findViewById(R.id.recycler_view);
        // The track is still playing from openTrack; pausing first means the isPlaying check below
        // is caused by the tap in the sheet.
        player.pause();
        row(tracks, "借东风·习天书学兵法犹如反掌").performClick();
        Device.follow(detail, MusicActivityNew.class);
        // 103 is the data id this test expects for the tapped track, so both the playing state and
        // the playing item are checked.
        Device.waitFor("the sheet's track to play", () -> player.isPlaying() && player.getCurMusicEntity().getDataid() == 103);

        // act_detail_tv_select switches the list into select mode, and tick waits for the row's
        // checkbox to appear before checking it.
        detail.findViewById(R.id.act_detail_tv_select).performClick();
        tick(tracks, "借东风·习天书学兵法犹如反掌");
        detail.findViewById(R.id.frag_stroe_tv_menu_cancel).performClick();
        // Deleting is expected to give the delete toast and to show the empty layout once the
        // sheet has no tracks left.
        Device.waitFor("the sheet to be empty", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast())
                && detail.findViewById(R.id.music_detail_layout_empty).getVisibility() == View.VISIBLE);
    }

    /**
     * One track is collected from the player's like button and one from an album in select mode;
     * both must appear in StoreAct, and un-collecting one must leave the other.
     */
    @Test
    public void favouritesFromThePlayerAndAnAlbumShowInTheStore() {
        MusicActivityNew screen = openTrack(4, "黄梅飘香", "女驸马·谁料皇榜中状元");
        screen.findViewById(R.id.act_music_img_like).performClick();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());

        DetailActNew album = Device.open(DetailActNew.class, new Intent()
                .putExtra("type", 3).putExtra("id", 6).putExtra("name", "昆曲雅韵"));
        AbsListView list = album.findViewById(android.R.id.list);
        row(list, "游园惊梦·皂罗袍");
        album.findViewById(R.id.act_detail_tv_select).performClick();
        tick(list, "游园惊梦·皂罗袍");
        album.findViewById(R.id.tv_act_hotlist_collect).performClick();
        // Collection is confirmed in the store database, where 109 is the data id expected for the
        // album's picked track.
        Device.waitFor("the album's pick to be collected", () -> StoreDBHelper.getHelper(album).isExists(109));

        StoreAct store = Device.open(StoreAct.class, new Intent());
        // The list in the store is found through the album pick's text, and the track liked in the
        // player must be in the same list.
        ViewGroup arias = (ViewGroup) recyclerShowing(store, "游园惊梦·皂罗袍");
        assertTrue(Device.visibleTexts(arias).contains("女驸马·谁料皇榜中状元"));
        store.findViewById(R.id.act_detail_tv_select).performClick();
        tick(arias, "女驸马·谁料皇榜中状元");
        store.findViewById(R.id.frag_stroe_tv_menu_cancel).performClick();
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
        Device.waitFor("the un-collected track to go", () -> !Device.visibleTexts(arias).contains("女驸马·谁料皇榜中状元"));
        // 108 is the data id checked for the track liked in the player: it must be gone while 109
        // stays.
        assertFalse(StoreDBHelper.getHelper(store).isExists(108));
        assertTrue(StoreDBHelper.getHelper(store).isExists(109));
    }

    /**
     * The album screen is closed while its collect request is still held, and the test passes if
     * the late answer is delivered without throwing.
     */
    @Test
    public void leavingAnAlbumBeforeItsPickIsCollectedIsNoCrash() {
        ActivityController<DetailActNew> screen = Robolectric.buildActivity(DetailActNew.class, new Intent()
                .putExtra("type", 3).putExtra("id", 6).putExtra("name", "昆曲雅韵")).setup();
        AbsListView list = screen.get().findViewById(android.R.id.list);
        row(list, "游园惊梦·皂罗袍");
        screen.get().findViewById(R.id.act_detail_tv_select).performClick();
        tick(list, "游园惊梦·皂罗袍");
        // the app's work thread answers only once the album is closed
        CountDownLatch closed = Device.holdWorkThread();
        screen.get().findViewById(R.id.tv_act_hotlist_collect).performClick();
        // The screen is paused, stopped and destroyed before the latch is released, so the work
        // thread's answer arrives after the activity is gone.
        screen.pause().stop().destroy();
        closed.countDown();
        // Settling lets the released work and its posted results run inside this test, where a
        // crash would fail it.
        Device.settle();
    }

    /**
     * A video collected in its player must be listed in the store's video tab, and tapping it must
     * open the player for the same video id.
     */
    @Test
    public void aCollectedVideoShowsInTheStoresVideoTab() {
        VideoPlayerActivity video = Device.open(VideoPlayerActivity.class, new Intent()
                .putExtra(VideoPlayerActivity.INTENT_KEY_ID, 561)
                .putExtra(VideoPlayerActivity.INTENT_KEY_TYPE, VideoPlayerActivity.VIDEO_TYPE_ONLINE));
        TextView name = video.findViewById(R.id.video_name_tv);
        // The collect button is tapped only after the title shows, meaning the video's details
        // have loaded.
        Device.waitFor("the video's details", () -> "越剧广播·红楼梦 全一集".equals(name.getText().toString()));
        video.findViewById(R.id.detail_collect_btn).performClick();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());

        StoreAct store = Device.open(StoreAct.class, new Intent());
        store.findViewById(R.id.act_store_tv_video).performClick();
        row((ViewGroup) recyclerShowing(store, "越剧广播·红楼梦 全一集"), "越剧广播·红楼梦 全一集").performClick();
        // Robolectric records the activity StoreAct started; its component and id extra prove the
        // tap opens video 561.
        Intent next = shadowOf(store).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(561, next.getIntExtra(VideoPlayerActivity.INTENT_KEY_ID, 0));
    }

    /**
     * Two tracks are played in turn, both must be listed in the history, one is replayed from
     * there, and clearing must empty both the database and the screen.
     */
    @Test
    public void playedTracksShowInTheHistoryUntilCleared() {
        openTrack(1, "梅派经典", "贵妃醉酒·海岛冰轮初转腾");
        openTrack(1, "梅派经典", "霸王别姬·看大王在帐中和衣睡稳");

        PlayHistoryAct history = Device.open(PlayHistoryAct.class, new Intent());
        ViewGroup list = (ViewGroup) recyclerShowing(history, "霸王别姬·看大王在帐中和衣睡稳");
        assertTrue(Device.visibleTexts(list).contains("贵妃醉酒·海岛冰轮初转腾"));
        // Paused so that the isPlaying check below comes from the tap in the history; 101 is the
        // data id expected for that track.
        player.pause();
        row(list, "贵妃醉酒·海岛冰轮初转腾").performClick();
        Device.follow(history, MusicActivityNew.class);
        Device.waitFor("the track from history to play", () -> player.isPlaying() && player.getCurMusicEntity().getDataid() == 101);

        // Pending work from starting playback is settled before the clear button is tapped.
        Device.settle();
        history.findViewById(R.id.tv_playhistory_clear).performClick();
        Device.latestDialog().findViewById(R.id.tv_right).performClick();
        // The clear is checked in PlayHistoryHelper's stored rows and on the whole window, since
        // the list itself may be swapped for another view.
        Device.waitFor("the history to be empty", () -> PlayHistoryHelper.getHelper(history).queryAll().isEmpty()
                && !Device.visibleTexts(history.getWindow().getDecorView()).contains("贵妃醉酒·海岛冰轮初转腾"));
    }

    // ---------------------------------------------------------------- user steps

    private static MainActivity openRecordsTab() {
        // Opens the main screen and taps the recom_ll_2 tab, then waits until the home_listen_ex
        // list exists before returning it.
        MainActivity main = Device.open(MainActivity.class, new Intent());
        main.findViewById(R.id.recom_ll_2).performClick();
        Device.waitFor("the records tab", () -> main.findViewById(R.id.home_listen_ex) != null);
        return main;
    }

    /** Opens an album and taps a track; returns the player once it plays. */
    @Test
    public void historyAndFavouritesOutliveAnUpdateOfTheApp() {
        // Rows for data id 107 are stored through both helpers, the database files are rewritten
        // to an older schema, and fresh helpers must still read the rows.
        Context context = RuntimeEnvironment.getApplication();
        PlayHistroyBean played = new PlayHistroyBean();
        played.setDataid(107);
        new PlayHistoryHelper(context).insert(played);
        StoreBean collected = new StoreBean();
        collected.setDataid(107);
        new StoreDBHelper(context).insert(collected);
        // the databases as the version before left them: without the column this one added
        openedByTheVersionBefore(context, "playhistory.db", "PlayHistroyBean", 4);
        openedByTheVersionBefore(context, "downloaddata.db", "StoreBean", 2);
        // New helpers reopen the rewritten files, so the rows must survive whatever the helpers do
        // when they meet the lowered version.
        assertEquals(107, new PlayHistoryHelper(context).queryAll().get(0).getDataid());
        assertTrue(new StoreDBHelper(context).isExists(107));
    }

    /**
     * Opens the database file directly by path, drops the actorlist column from the named table,
     * sets the schema's user version to the given number and closes the file, so the next helper
     * that opens it sees the file as written.
     */
    private static void openedByTheVersionBefore(Context context, String database, String table, int version) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath(database).getPath(), null,
                SQLiteDatabase.OPEN_READWRITE);
        // The table name is quoted in backticks inside the statement; this needs an SQLite that
        // supports DROP COLUMN.
        db.execSQL("ALTER TABLE `" + table + "` DROP COLUMN actorlist");
        db.setVersion(version);
        db.close();
    }

    /**
     * Opens album detail with type 3 and the given album id and name, taps the row showing track,
     * follows the player screen it starts, and returns once the controller plays an entity with
     * exactly that name.
     */
    private MusicActivityNew openTrack(int album, String name, String track) {
        DetailActNew detail = Device.open(DetailActNew.class, new Intent()
                .putExtra("type", 3).putExtra("id", album).putExtra("name", name));
        Device.clickRow(detail.findViewById(android.R.id.list), track);
        MusicActivityNew screen = Device.follow(detail, MusicActivityNew.class);
        Device.waitFor("the track to play", () -> player.isPlaying() && track.equals(player.getCurMusicEntity().getName()));
        return screen;
    }

    /** The player's "add to sheet" button opens the user's sheets, loaded. */
    private static SongSheetAct addToSheet(MusicActivityNew screen) {
        // The player's add-to-sheet button starts SongSheetAct, which is followed rather than
        // built by the test.
        screen.findViewById(R.id.act_music_img_playListddd).performClick();
        SongSheetAct sheets = Device.follow(screen, SongSheetAct.class);
        // Idling the main looper runs the tasks queued by starting the sheets screen, so its list
        // is filled before callers look for rows.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return sheets;
    }

    /** Types a name into the sheet-name prompt and confirms it. */
    private static void typeInPrompt(String name) {
        // Assumes the name prompt is the latest dialog shown; the text goes into qk_tv_content and
        // qk_tv_right confirms it.
        Dialog prompt = Device.latestDialog();
        ((EditText) prompt.findViewById(R.id.qk_tv_content)).setText(name);
        prompt.findViewById(R.id.qk_tv_right).performClick();
    }

    /** In a list in select mode, ticks the row showing the text. */
    private static void tick(ViewGroup list, String text) {
        // In select mode the row's checkbox appears later, so this waits for it to be visible; the
        // box is then set checked directly on a freshly looked-up row.
        Device.waitFor("a box to tick by \"" + text + "\"",
                () -> row(list, text).findViewById(R.id.item_hotlist_checkbox).getVisibility() == View.VISIBLE);
        ((CheckBox) row(list, text).findViewById(R.id.item_hotlist_checkbox)).setChecked(true);
    }

    /** Waits for the row of a list that shows the text. */
    private static View row(ViewGroup list, String text) {
        // A one-element array carries the match out of the lambda, which cannot assign a local
        // variable.
        View[] row = new View[1];
        Device.waitFor("a row \"" + text + "\"", () -> {
            // Only the list's direct children are scanned, and the first child whose visible texts
            // contain the text wins; that child, not the text view, is returned.
            for (int i = 0; i < list.getChildCount(); i++) {
                if (Device.visibleTexts(list.getChildAt(i)).contains(text)) {
                    row[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return row[0];
    }

    /** The list (of a pager's page) that shows the text. */
    private static View recyclerShowing(Activity screen, String text) {
        // Searches every touchable view in the window, so lists on any page of a pager are
        // covered, and returns the parent of the first one showing the text, which is the list
        // holding that row.
        View[] found = new View[1];
        Device.waitFor("a list showing \"" + text + "\"", () -> {
            for (View v : screen.getWindow().getDecorView().getTouchables()) {
                if (v.getParent() instanceof ViewGroup && Device.visibleTexts(v).contains(text)) {
                    found[0] = (View) v.getParent();
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }
}
