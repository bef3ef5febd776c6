/*
 * Goes from launch to the search screen and checks typed and hot-word searches: which result tab
 * opens, what a tapped result does and what the search history keeps. launch passes the splash
 * and, when it appears, the guide; openSearch then taps the home page's search icon. Results are
 * found with row, which polls the screen's touchable views for one showing a text, and hot words
 * are tapped with tapText.
 */
package com.evnovik.opera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evnovik.opera.act.DetailActNew;
import com.evnovik.opera.act.GuideActivity;
import com.evnovik.opera.act.MainActivity;
import com.evnovik.opera.act.MusicActivityNew;
import com.evnovik.opera.act.SeachActivity;
import com.evnovik.opera.act.SplashAct;
import com.evnovik.opera.controllor.AppInfoContorller;
import com.evnovik.opera.controllor.PlayListController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** Search: hot words, suggestions while typing, results in tabs, a result played or opened, the kept history. */
@RunWith(RobolectricTestRunner.class)
@Config(application = OperaTestApp.class, qualifiers = "w360dp-h640dp-xhdpi")
public class SearchTest {

    /**
     * Read in setUp so a played result can be checked by the current track's data id.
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
    public void typedKeywordFindsTracksThatPlayAndIsKeptInHistory() {
        SeachActivity search = openSearch(launch());
        View screen = search.getWindow().getDecorView();
        EditText input = search.findViewById(R.id.frag_find_title_edt);
        // Typing alone brings up suggestions in search_pop_ll; the 确定 button then runs the search.
        input.setText("霸王");
        Device.waitFor("a suggestion", () -> Device.visibleTexts(search.findViewById(R.id.search_pop_ll))
                .contains("“霸王别姬·看大王在帐中和衣睡稳”"));
        TextView sure = search.findViewById(R.id.frag_find_title_tv_sure);
        assertEquals("确定", sure.getText().toString());
        sure.performClick();
        View result = row(search, "霸王别姬·看大王在帐中和衣睡稳");
        // An album from elsewhere in the catalogue must not show among the results for 霸王.
        assertFalse(Device.visibleTexts(screen).contains("越剧流芳"));
        result.performClick();
        Device.follow(search, MusicActivityNew.class);
        Device.waitFor("the result to play", () -> player.isPlaying() && player.getCurMusicEntity().getDataid() == 102);

        // A second visit from a new main screen finds 霸王 as a row, kept from the first search.
        SeachActivity again = openSearch(Device.open(MainActivity.class, new Intent()));
        row(again, "霸王");
    }

    @Test
    public void hotWordOpensTheFullestTabAndAnAlbumResultOpensItsList() {
        SeachActivity search = openSearch(launch());
        View hot = search.findViewById(R.id.frag_find_multipleTvs);
        Device.waitFor("the hot words", () -> Device.visibleTexts(hot).contains("梅兰芳"));
        // tapText searches only the direct children of the hot-word group.
        tapText((ViewGroup) hot, "梅兰芳");
        // tracks by 梅兰芳 outnumber his albums, videos and artist entries: the aria tab opens
        row(search, "贵妃醉酒·海岛冰轮初转腾");
        // A visible aria_line marks the aria tab as the open one.
        assertEquals(View.VISIBLE, search.findViewById(R.id.frag_searchResult_tv_aria_line).getVisibility());
        search.findViewById(R.id.frag_searchResult_tv_album).performClick();
        row(search, "昆曲雅韵").performClick();
        DetailActNew album = Device.follow(search, DetailActNew.class);
        row(album, "游园惊梦·皂罗袍");
    }

    @Test
    public void theResultTabsFollowWhatWasFound() {
        SeachActivity search = openSearch(launch());
        EditText input = search.findViewById(R.id.frag_find_title_edt);
        input.setText("广播");
        search.findViewById(R.id.frag_find_title_tv_sure).performClick();
        // only videos match: the video tab opens
        row(search, "越剧广播·红楼梦");
        assertEquals(View.VISIBLE, search.findViewById(R.id.frag_searchResult_tv_video_line).getVisibility());
        assertEquals(View.INVISIBLE, search.findViewById(R.id.frag_searchResult_tv_aria_line).getVisibility());

        input.setText("摇滚");
        search.findViewById(R.id.frag_find_title_tv_sure).performClick();
        View tabs = search.findViewById(R.id.frag_fragment_ll);
        Device.waitFor("the empty result", () -> tabs.getVisibility() == View.GONE);
        // The history database keeps both keywords, including the one that found nothing.
        assertTrue(AppInfoContorller.getInstance().getSearchHistoryListDB().getSearchList().containsAll(Arrays.asList("广播", "摇滚")));
    }

    // ---------------------------------------------------------------- user steps

    /** From the launcher to the main screen (the guide shows on a version's first run only). */
    private static MainActivity launch() {
        SplashAct splash = Device.open(SplashAct.class, new Intent(Intent.ACTION_MAIN));
        Device.waitFor("the splash to move on", () -> shadowOf(splash).peekNextStartedActivity() != null);
        Activity next = splash;
        // The splash goes either to the guide or straight to the main screen; the class of the
        // next started activity decides which path is followed.
        if (shadowOf(splash).peekNextStartedActivity().getComponent().getClassName().equals(GuideActivity.class.getName())) {
            GuideActivity guide = Device.follow(splash, GuideActivity.class);
            guide.findViewById(R.id.btn_enter).performClick();
            next = guide;
        }
        return Device.follow(next, MainActivity.class);
    }

    /** The search icon of the home page. */
    private static SeachActivity openSearch(MainActivity main) {
        Device.waitFor("the home page", () -> main.findViewById(R.id.frag_home_search_iv) != null);
        main.findViewById(R.id.frag_home_search_iv).performClick();
        return Device.follow(main, SeachActivity.class);
    }

    /** Waits for the row (of any list on the screen) that shows the text. */
    private static View row(Activity screen, String text) {
        // A one-element array lets the lambda hand the found view out, since a lambda cannot
        // assign a local variable.
        View[] row = new View[1];
        Device.waitFor("a row \"" + text + "\"", () -> {
            for (View v : screen.getWindow().getDecorView().getTouchables()) {
                // Only shown views with a ViewGroup parent count, so hidden rows and the decor
                // view itself are passed over.
                if (v.getParent() instanceof ViewGroup && v.isShown() && Device.visibleTexts(v).contains(text)) {
                    row[0] = v;
                    return true;
                }
            }
            return false;
        });
        return row[0];
    }

    private static void tapText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (Device.visibleTexts(group.getChildAt(i)).contains(text)) {
                group.getChildAt(i).performClick();
                return;
            }
        }
        // Fails the test when no direct child of the group shows the text.
        throw new AssertionError("no \"" + text + "\" to tap");
    }
}
