/*
 * Checks the recommendation feed and the main screen against the test backend's fixed data. Each
 * test starts from a freshly opened MainActivity whose feed shows the 梅派经典 card. Views are found
 * by walking fragments: the main screen's fragments give FirstOnePageFragment, and its child
 * fragments give RecomfragmentNew, the feed, and ListenFragment. Taps go through tap, which clicks
 * and then calls Device.idle, and next reads the activity the main screen started and checks its
 * class. card and row measure and lay out first, so list items exist before they are clicked.
 */
package com.evnovik.opera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Process;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evnovik.opera.act.DetailActNew;
import com.evnovik.opera.act.HomeModeAct;
import com.evnovik.opera.act.MainActivity;
import com.evnovik.opera.act.MusicActivityNew;
import com.evnovik.opera.controllor.AppInfoContorller;
import com.evnovik.opera.fragment.FirstOnePageFragment;
import com.evnovik.opera.fragment.ListenFragment;
import com.evnovik.opera.fragment.MineFragment;
import com.evnovik.opera.fragment.MineListenFragment;
import com.evnovik.opera.fragment.NewFindfragment;
import com.evnovik.opera.fragment.RecomfragmentNew;
import com.evnovik.opera.video.VideoPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** Job 1, the home feed (main screen, tab 首页, page 推荐), and the main screen's own rules: its tabs and leaving it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = OperaTestApp.class, qualifiers = "w360dp-h640dp-xhdpi")
public class HomeFeedTest {

    /**
     * Opened fresh for each test by setUp.
     */
    private MainActivity main;
    /**
     * Set only after the feed's content has loaded, so tests can use it directly.
     */
    private View feed;

    @Before
    public void openTheMainScreen() {
        Device.grantPermissions();
        Device.network(ConnectivityManager.TYPE_WIFI);
        main = Device.open(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        // feed() is called again on each check because the feed fragment's view may not exist yet
        // when the wait starts.
        Device.waitFor("the home feed", () -> texts(feed()).contains("梅派经典"));
        feed = feed();
    }

    /** Every section the backend served shows, with its title and its cards. */
    @Test
    public void theFeedShowsEverySectionTheBackendServed() {
        String texts = texts(feed);
        for (String shown : new String[]{
                "经典唱段", "精选专辑", "名家名段", "排行榜",          // 人气 module
                "经典专辑", "梅派经典", "黄梅飘香",                   // albums
                "精彩视频", "京剧《贵妃醉酒》", "黄梅戏《天仙配》",      // videos
                "名家推荐", "梅兰芳", "严凤英",                      // artists
                "整场清唱", "玉堂春（全剧）",                         // whole plays
                "戏腔频道", "天仙配·夫妻双双把家还"}) {                // opera channel
            assertTrue(shown + " in " + texts, texts.contains(shown));
        }
        assertEquals(View.VISIBLE, feed.findViewById(R.id.rltTopImgs).getVisibility());
        ViewGroup banner = (ViewGroup) feed.findViewById(R.id.banner);
        // The banner's second child holds its indicator, one dot per picture, and two are expected
        // here.
        assertEquals("one dot a banner picture", 2, ((ViewGroup) banner.getChildAt(1)).getChildCount());
    }

    /** 换一换 sends the ids shown and puts the server's next cards in their place. */
    @Test
    public void shuffleReplacesTheSectionsCards() {
        // The 戏腔 track list, whose first served card is 天仙配·夫妻双双把家还.
        final View tracks = feed.findViewById(R.id.xq_xlistview);
        assertTrue(texts(tracks).contains("天仙配·夫妻双双把家还"));
        feed.findViewById(R.id.xq_rechange_rl).performClick();
        Device.waitFor("the next tracks", () -> texts(tracks).contains("霸王别姬·看大王在帐中和衣睡稳"));
        assertFalse(texts(tracks).contains("天仙配·夫妻双双把家还"));
        // The replacement list holds exactly 4 rows.
        assertEquals(4, ((ListView) tracks).getAdapter().getCount());
    }

    /** Pulling the feed down reloads it: a shuffled section shows the server's first cards again. */
    @Test
    public void pullingDownReloadsTheFeed() {
        feed.findViewById(R.id.xq_rechange_rl).performClick();
        Device.waitFor("the next tracks", () -> !texts(feed.findViewById(R.id.xq_xlistview)).contains("天仙配·夫妻双双把家还"));
        View pull = feed.findViewById(R.id.pull_refresh_layout);
        // Without a layout the pull layout has no size, and the touch coordinates would fall
        // outside it.
        layout(pull);
        long now = SystemClock.uptimeMillis();
        // A drag from y 100 down to 900 in 60-pixel steps, which makes 14 moves from 120 to 900.
        // Every event shares one timestamp.
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 100, 0));
        for (int y = 120; y <= 900; y += 60) {
            pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 300, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 300, 900, 0));
        Device.waitFor("the first tracks again", () -> texts(feed.findViewById(R.id.xq_xlistview)).contains("天仙配·夫妻双双把家还"));
    }

    /** When every card of a section is already shown the server answers "no more" and the app says so; the album section sends all 6 it shows. */
    @Test
    public void shuffleWithNothingMoreSaysSo() {
        ShadowToast.reset();
        // The whole-play section is shuffled first; its card must still show after the no-more
        // answer.
        feed.findViewById(R.id.the_whole_rechange_rl).performClick();
        Device.waitFor("the no-more toast", () -> main.getString(R.string.no_more).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(texts(feed).contains("玉堂春（全剧）"));

        RecyclerView albums = (RecyclerView) feed.findViewById(R.id.album_xgridview);
        ShadowToast.reset();
        feed.findViewById(R.id.album_rechange_rl).performClick(); // all 6 albums show: the 6 ids shown leave none
        Device.waitFor("the no-more toast", () -> main.getString(R.string.no_more).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(6, albums.getAdapter().getItemCount());
    }

    /** Tapping a card opens what it is: an album or an artist its detail, a whole play its parts, a video the player, a track the audio player, a module its list. */
    @Test
    public void tappingACardOpensWhatItIs() {
        // The expected extras are album type 3, artist type 10 and whole-play type 15, each with
        // the id of that section's first served card.
        tap(card(R.id.album_xgridview, 0));
        Intent album = next(DetailActNew.class);
        assertEquals(3, album.getIntExtra("type", 0));
        assertEquals(1, album.getIntExtra("id", 0));

        tap(card(R.id.artist_xgridview, 0));
        Intent artist = next(DetailActNew.class);
        assertEquals(10, artist.getIntExtra("type", 0));
        assertEquals(1, artist.getIntExtra("id", 0));

        tap(row(R.id.the_whole_xlistview, 0));
        Intent whole = next(DetailActNew.class);
        assertEquals(15, whole.getIntExtra("type", 0));
        assertEquals(110, whole.getIntExtra("id", 0));

        tap(card(R.id.video_xgridview, 0));
        assertEquals(501, next(VideoPlayerActivity.class).getIntExtra("id", 0));

        // A track row opens MusicActivityNew, and the wait checks that the play list's current
        // entity became that track.
        tap(row(R.id.xq_xlistview, 0));
        next(MusicActivityNew.class);
        Device.waitFor("the track in the playlist", () -> "天仙配·夫妻双双把家还".equals(
                AppInfoContorller.getInstance().getPlayListController().getCurMusicEntity().getName()));

        // Module cards send string extras, not ints: the card at position 1 gives type "17" and
        // dataid "2".
        tap(card(R.id.module_recycleview, 1));
        Intent module = next(HomeModeAct.class);
        assertEquals("17", module.getStringExtra("type"));
        assertEquals("2", module.getStringExtra("dataid"));
    }

    /** A "more" link leaves the feed for the 听戏 page on the matching sub-tab, or for the 看戏 page. */
    @Test
    public void moreLinksSwitchToTheListenAndWatchPages() {
        ViewPager pages = (ViewPager) main.findViewById(R.id.firstPage_viewPager);
        // The listen page has its own pager under the same id, so it is looked up inside
        // ListenFragment's view.
        ViewPager listen = (ViewPager) listenPage().getView().findViewById(R.id.firstPage_viewPager);
        // Each pair holds a more-link's id and the listen sub-tab index it must select.
        int[][] links = {{R.id.album_more_tv, 0}, {R.id.artist_more_tv, 1}, {R.id.the_whole_more_tv, 2}, {R.id.xq_more_tv, 3}};
        for (int[] link : links) {
            // Each loop first returns to 推荐, because the previous link left page 1 showing.
            tap(main.findViewById(R.id.firstPage_tv_recom_ll)); // back to 推荐
            assertEquals(0, pages.getCurrentItem());
            tap(feed.findViewById(link[0]));
            assertEquals(1, pages.getCurrentItem());
            assertEquals(link[1], listen.getCurrentItem());
        }
        tap(main.findViewById(R.id.firstPage_tv_recom_ll));
        feed.findViewById(R.id.video_more_tv).performClick();
        Device.idle();
        // Page 2 is the 看戏 page.
        assertEquals(2, pages.getCurrentItem());
    }

    /** The bottom tabs 首页/记录/发现/个人 each show their own page and hide the others. */
    @Test
    public void bottomTabsShowTheirPages() {
        assertEquals(FirstOnePageFragment.class, shownTab());
        // tabs and pages pair by index. The last pair returns to 首页 so the feed can be checked
        // after the round trip.
        int[] tabs = {R.id.recom_ll_2, R.id.recom_ll_4, R.id.recom_ll_5, R.id.recom_ll_1};
        Class<?>[] pages = {MineListenFragment.class, NewFindfragment.class, MineFragment.class, FirstOnePageFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            Device.idle();
            assertEquals(pages[i], shownTab());
            assertTrue(main.findViewById(tabs[i]).isSelected());
        }
        assertTrue(texts(feed).contains("梅派经典"));
    }

    /** Back once only warns; back again within two seconds ends the app. */
    @Test
    public void backTwiceLeavesTheApp() {
        ShadowToast.reset();
        main.onBackPressed();
        assertEquals(main.getString(R.string.common_clickAgine_tips), ShadowToast.getTextOfLatestToast());
        // wasKilled reports whether this pid was killed; the first back must leave it alive and
        // the second must kill it.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        main.onBackPressed();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /**
     * Returns null while the feed fragment has not been added.
     */
    private View feed() {
        for (Fragment page : home().getChildFragmentManager().getFragments()) {
            if (page instanceof RecomfragmentNew) {
                return page.getView();
            }
        }
        return null;
    }

    private FirstOnePageFragment home() {
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof FirstOnePageFragment) {
                return (FirstOnePageFragment) tab;
            }
        }
        return null;
    }

    private ListenFragment listenPage() {
        for (Fragment page : home().getChildFragmentManager().getFragments()) {
            if (page instanceof ListenFragment) {
                return (ListenFragment) page;
            }
        }
        return null;
    }

    /**
     * Only fragments in the main container count, and the assertion fails as soon as a second one
     * is visible.
     */
    private Class<?> shownTab() {
        Class<?> shown = null;
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab.getId() == R.id.main_layout_container && !tab.isHidden()) {
                assertEquals("one page shown", null, shown);
                shown = tab.getClass();
            }
        }
        return shown;
    }

    private View card(int list, int position) {
        RecyclerView cards = (RecyclerView) feed.findViewById(list);
        layout(cards);
        // A position that is not bound returns null here, and reading itemView then throws.
        return cards.findViewHolderForAdapterPosition(position).itemView;
    }

    private View row(int list, int position) {
        ListView rows = (ListView) feed.findViewById(list);
        layout(rows);
        // Turns an adapter position into a child index: position minus first visible, plus header
        // count. With one header and the first visible at 0, position 0 is child 1.
        return rows.getChildAt(position - rows.getFirstVisiblePosition() + rows.getHeaderViewsCount());
    }

    private void layout(View view) {
        View root = main.getWindow().getDecorView();
        // 720 by 1280 pixels is the configured 360 by 640 dp at the 2x xhdpi density.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        // An unspecified height lets the view take its full content height, so rows below the
        // screen's edge are laid out too.
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, 720, view.getMeasuredHeight());
    }

    private void tap(View view) {
        view.performClick();
        Device.idle();
    }

    private Intent next(Class<?> screen) {
        Intent next = shadowOf(main).getNextStartedActivity();
        // A missing start compares as null rather than throwing, so the failure names the expected
        // screen.
        assertEquals(screen.getName(), next == null ? null : next.getComponent().getClassName());
        return next;
    }

    private static String texts(View view) {
        return Device.visibleTexts(view).toString();
    }
}
