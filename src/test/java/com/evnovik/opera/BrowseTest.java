package com.evnovik.opera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.evnovik.opera.act.DetailActNew;
import com.evnovik.opera.act.HomeModeAct;
import com.evnovik.opera.act.HotListAct;
import com.evnovik.opera.act.MainActivity;
import com.evnovik.opera.act.MusicActivityNew;
import com.evnovik.opera.act.RankingActivity;
import com.evnovik.opera.controllor.AppInfoContorller;
import com.evnovik.opera.controllor.PlayListController;
import com.evnovik.opera.fragment.AlbumFragment;
import com.evnovik.opera.fragment.AriaFragment;
import com.evnovik.opera.fragment.ArtistFragment;
import com.evnovik.opera.fragment.RecomfragmentNew;
import com.evnovik.opera.fragment.WholePlayListFragment;
import com.evnovik.opera.utils.ACache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Browsing to a track: the Listen tab's four lists, the rankings, a home module and a tingxi:// link. */
@RunWith(RobolectricTestRunner.class)
@Config(application = OperaTestApp.class, qualifiers = "w360dp-h640dp-xhdpi")
public class BrowseTest {

    /**
     * Read after the services run; tests poll its isPlaying and current track's dataid.
     */
    private PlayListController player;

    @Before
    public void setUp() {
        Device.grantPermissions();
        // Connected WiFi, announced to the app by broadcast.
        Device.network(ConnectivityManager.TYPE_WIFI);
        Device.runStartedServices();
        player = AppInfoContorller.getInstance().getPlayListController();
    }

    @Test
    public void listenTabAlbumsArtistsAndAriasOpenTheirTracks() {
        MainActivity main = listenTab();
        // Each sub-tab's tap opens a DetailActNew whose rows must include the named tracks.
        tap(view(main, AlbumFragment.class), "马派名段");
        DetailActNew album = Device.follow(main, DetailActNew.class);
        assertTrue(rows(album).containsAll(Arrays.asList("借东风·习天书学兵法犹如反掌", "甘露寺·劝千岁杀字休出口")));

        // Switches the Listen tab to its artist list.
        main.findViewById(R.id.firstPage_tv_artist_ll).performClick();
        tap(view(main, ArtistFragment.class), "马连良");
        DetailActNew artist = Device.follow(main, DetailActNew.class);
        assertTrue(rows(artist).containsAll(Arrays.asList("借东风·习天书学兵法犹如反掌", "甘露寺·劝千岁杀字休出口")));

        // Switches to the aria list.
        main.findViewById(R.id.firstPage_tv_aria_ll).performClick();
        tap(view(main, AriaFragment.class), "黄梅戏");
        DetailActNew aria = Device.follow(main, DetailActNew.class);
        assertTrue(rows(aria).containsAll(Arrays.asList("天仙配·夫妻双双把家还", "女驸马·谁料皇榜中状元")));
    }

    @Test
    public void aPartOfAWholePlayPlays() {
        ACache.get(RuntimeEnvironment.getApplication()).put("WholePlayFragmentCQ", // categories an earlier start kept
                "{\"data\":{\"1\":{\"name\":\"板式\",\"catelist\":[]},\"2\":{\"name\":\"剧种\",\"catelist\":[]}}}");
        MainActivity main = listenTab();
        main.findViewById(R.id.firstPage_tv_wholeplay_ll).performClick();
        // The fragment's view can exist before its list, hence the two waits below.
        View plays = view(main, WholePlayListFragment.class);
        Device.waitFor("the whole plays", () -> plays.findViewById(android.R.id.list) != null);
        Device.waitFor("the whole plays' list", () -> Device.visibleTexts(plays).contains("玉堂春（全剧）"));
        // Two settles let pending background work and its main-thread results run, so the row must
        // still appear exactly once afterwards.
        Device.settle();
        Device.settle();
        assertEquals(1, Collections.frequency(Device.visibleTexts(plays), "玉堂春（全剧）"));
        // Opens the whole play's row, then taps one of its parts.
        Device.clickRow(plays.findViewById(android.R.id.list), "玉堂春（全剧）");
        tap(plays, "玉堂春·苏三离了洪洞县");
        Device.waitFor("the player", () -> shadowOf(main).peekNextStartedActivity() != null);
        Device.follow(main, MusicActivityNew.class);
        // Part 111 must be the current track while playing.
        Device.waitFor("the part to play", () -> player.isPlaying() && player.getCurMusicEntity().getDataid() == 111);
        // the whole play's other part waits next in the play list
        assertTrue(player.getPlayList().stream().anyMatch(e -> e.getDataid() == 112));
    }

    @Test
    public void aRankingsHotListPlays() {
        // Starts on the home page without switching to the Listen tab.
        MainActivity main = Device.open(MainActivity.class, new Intent());
        tap(view(main, RecomfragmentNew.class), "排行榜");
        RankingActivity rankings = Device.follow(main, RankingActivity.class);
        Device.waitFor("the rankings", () -> rankings.findViewById(android.R.id.list) != null);
        // a ranking's name is on its picture; its row lists its top tracks
        Device.clickRow(rankings.findViewById(android.R.id.list), "梁山伯与祝英台（全剧）");
        // The ranking's row opens its hot list, titled "新曲榜".
        HotListAct hot = Device.follow(rankings, HotListAct.class);
        assertEquals("新曲榜", ((TextView) hot.findViewById(R.id.act_hotlist_tv_title)).getText().toString());
        // The decor view covers the whole window, so any tappable view on the screen can match.
        tap(hot.getWindow().getDecorView(), "游园惊梦·皂罗袍");
        Device.follow(hot, MusicActivityNew.class);
        Device.waitFor("the ranked track to play", () -> player.isPlaying() && player.getCurMusicEntity().getDataid() == 109);
    }

    @Test
    public void aHomeModuleListsItsTracksThatPlay() {
        MainActivity main = Device.open(MainActivity.class, new Intent());
        tap(view(main, RecomfragmentNew.class), "经典唱段");
        HomeModeAct module = Device.follow(main, HomeModeAct.class);
        assertEquals("经典唱段", ((TextView) module.findViewById(R.id.act_modle_tv_title)).getText().toString());
        tap(module.getWindow().getDecorView(), "游园惊梦·皂罗袍");
        Device.follow(module, MusicActivityNew.class);
        Device.waitFor("the module's track to play", () -> player.isPlaying() && player.getCurMusicEntity().getDataid() == 109);
    }

    @Test
    public void aTingxiPlayLinkPlaysItsTrack() {
        Device.open(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("tingxi://play?dataid=红楼梦"))); // no number: no crash
        // A second start with a numeric dataid must open the player on track 106.
        MainActivity main = Device.open(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("tingxi://play?dataid=106&name=红楼梦")));
        MusicActivityNew screen = Device.follow(main, MusicActivityNew.class);
        Device.waitFor("the linked track to play", () -> player.isPlaying() && player.getCurMusicEntity().getDataid() == 106);
        TextView title = screen.findViewById(R.id.act_music_tv_title);
        // The title comes from the loaded track, so it is polled.
        Device.waitFor("its title", () -> "红楼梦·天上掉下个林妹妹".equals(title.getText().toString()));
    }

    // ---------------------------------------------------------------- user steps

    /** The home page's 听戏 tab. */
    private static MainActivity listenTab() {
        MainActivity main = Device.open(MainActivity.class, new Intent());
        // The tab bar is polled because the home page lays it out asynchronously.
        Device.waitFor("the home page", () -> main.findViewById(R.id.firstPage_tv_listen_ll) != null);
        main.findViewById(R.id.firstPage_tv_listen_ll).performClick();
        return main;
    }

    /** The view of the screen's fragment of this class (at any depth), once it is there. */
    private static View view(FragmentActivity screen, Class<? extends Fragment> cls) {
        // One-element array lets the lambda hand the found fragment out.
        Fragment[] found = new Fragment[1];
        // Assigns inside the condition; a found fragment whose view is still null keeps the wait
        // going.
        Device.waitFor(cls.getSimpleName(), () -> (found[0] = find(screen.getSupportFragmentManager(), cls)) != null
                && found[0].getView() != null);
        return found[0].getView();
    }

    private static Fragment find(FragmentManager fm, Class<? extends Fragment> cls) {
        // A manager with no fragment list yields null.
        if (fm.getFragments() == null) {
            return null;
        }
        for (Fragment f : fm.getFragments()) {
            // Skips null slots and fragments not added to their activity.
            if (f == null || !f.isAdded()) {
                continue;
            }
            // Depth-first: a fragment is tested before its children, and earlier fragments before
            // later ones, so the first match in that order wins.
            if (cls.isInstance(f)) {
                return f;
            }
            Fragment inner = find(f.getChildFragmentManager(), cls);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** Waits for something tappable under root whose text shows the words, and taps it. */
    private static void tap(View root, String text) {
        // One-element array lets the lambda hand the matched view out.
        View[] target = new View[1];
        Device.waitFor("\"" + text + "\" to tap", () -> {
            for (View v : root.getTouchables()) {
                // A view matches only if it has a click listener, is shown, and its texts joined
                // with "|" contain the words. So "马派" and "名段" in two TextViews give "马派|名段",
                // which does not match "马派名段".
                if (v.hasOnClickListeners() && v.isShown() && String.join("|", Device.visibleTexts(v)).contains(text)) {
                    target[0] = v;
                    return true;
                }
            }
            return false;
        });
        target[0].performClick();
    }

    /** The track names a detail list shows, once loaded. */
    private static List<String> rows(Activity detail) {
        AbsListView list = detail.findViewById(android.R.id.list);
        // Waits until the list holds at least two children.
        Device.waitFor("the tracks", () -> list.getChildCount() > 1);
        // Returns every visible text of the list, which the callers test with containsAll.
        return Device.visibleTexts(list);
    }
}
