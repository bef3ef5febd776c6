package com.evnovik.opera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.evnovik.opera.act.IndividualActivity;
import com.evnovik.opera.act.MainActivity;
import com.evnovik.opera.act.SettingAct;
import com.evnovik.opera.fragment.RecomfragmentNew;
import com.evnovik.opera.utils.DES2;
import com.evnovik.opera.utils.DeviceInfoUtils;
import com.evnovik.opera.utils.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** Personal tags: from the settings, pick up to three interest tags; the home feed then follows the account's tags. */
@RunWith(RobolectricTestRunner.class)
@Config(application = OperaTestApp.class)
public class TagsTest {

    @Before
    public void loggedOut() {
        Device.grantPermissions();
        // No login carries over; tests that need one log in themselves, and the logged-out tests
        // rely on the device's own tags.
        UserManager.getInstance().clearLoginUser();
    }

    /** A logged-in user's tags are saved for the account, and the home feed comes back with what they chose. */
    @Test
    public void pickedTagsAreSavedForTheAccount() throws Exception {
        Device.logIn();
        IndividualActivity tags = openTags();
        pick(tags, 1, 2); // 越剧, 黄梅戏
        // Confirming asks with individual_tag_tips_str, and the dialog's tv_right accepts.
        confirm(tags, R.string.individual_tag_tips_str);
        assertTrue(tags.isFinishing());

        // The server keeps Uid 10001's tags; grid positions 1 and 2 come back there as "2" and
        // "3".
        Device.waitFor("the server to keep the tags", () -> "[\"2\",\"3\"]".equals(serverTags("Uid", "10001")));
        // The tags screen starts the main screen; opening that intent shows the refetched feed.
        final MainActivity home = Device.open(MainActivity.class, waitForTheHomeScreen());
        Device.waitFor("the feed for the tags", () -> feed(home).contains("越剧流芳") && feed(home).contains("黄梅飘香"));
        // The default album is gone, so the feed follows the tags rather than adding to the
        // defaults.
        assertFalse(feed(home).contains("梅派经典"));
        // Reopening shows the saved picks checked: positions 1 and 2 of the 8 tags.
        assertEquals("[false, true, true, false, false, false, false, false]", checked(openTags()));
    }

    /** A fourth tag is refused with the app's message; three stay picked. */
    @Test
    public void aFourthTagIsRefused() {
        IndividualActivity tags = openTags();
        pick(tags, 0, 1, 2);
        // Cleared, so the toast read below can only be the one for the fourth tag.
        ShadowToast.reset();
        pick(tags, 3);
        assertEquals(tags.getString(R.string.max_click_three_tags), ShadowToast.getTextOfLatestToast());
        assertEquals("[true, true, true, false, false, false, false, false]", checked(tags));
    }

    /** Logged out, the tags stay on the device: nothing is saved on the server; the app still goes back to the main screen. */
    @Test
    public void loggedOutTagsStayOnTheDevice() throws Exception {
        // Read first, so the check afterwards compares with what the server already held for this
        // device.
        String onServer = serverTags("did", did());
        IndividualActivity tags = openTags();
        pick(tags, 1, 4);
        confirm(tags, R.string.individual_tag_tips_str);
        waitForTheHomeScreen();
        assertEquals(onServer, serverTags("did", did()));
        assertEquals("[false, true, false, false, true, false, false, false]", checked(openTags()));
    }

    /** Confirming with no tag asks first, then forgets the tags on the device and tells the server there are none (-1). */
    @Test
    public void noTagClearsThem() throws Exception {
        IndividualActivity tags = openTags();
        pick(tags, 0);
        confirm(tags, R.string.individual_tag_tips_str);
        waitForTheHomeScreen();

        tags = openTags();
        pick(tags, 0); // off again
        // With nothing picked, a different question (individual_tag_tips_string) is asked.
        confirm(tags, R.string.individual_tag_tips_string);
        // Having no tags is sent as the single id "-1".
        Device.waitFor("the server told", () -> "[\"-1\"]".equals(serverTags("did", did())));
        waitForTheHomeScreen();
        assertEquals("[false, false, false, false, false, false, false, false]", checked(openTags()));
    }

    /**
     * The screen is usable only once the grid holds all 8 tags and their names have loaded.
     */
    private static IndividualActivity openTags() {
        SettingAct settings = Device.open(SettingAct.class, new Intent());
        settings.findViewById(R.id.rl_individualization_labe).performClick();
        final IndividualActivity tags = Device.follow(settings, IndividualActivity.class);
        Device.waitFor("the tags", () -> grid(tags).getAdapter().getCount() == 8
                && Device.visibleTexts(tags.getWindow().getDecorView()).containsAll(Arrays.asList("京剧", "小生")));
        return tags;
    }

    private static GridView grid(IndividualActivity tags) {
        return (GridView) tags.findViewById(R.id.individual_xgridview);
    }

    private static void pick(IndividualActivity tags, int... positions) {
        GridView grid = grid(tags);
        for (int position : positions) {
            // Each click gets a freshly built item view, and the position is passed as both
            // position and id.
            grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        }
        Device.idle();
    }

    /** Which tags show their check mark. */
    private static String checked(IndividualActivity tags) {
        GridView grid = grid(tags);
        boolean[] marks = new boolean[grid.getAdapter().getCount()];
        for (int i = 0; i < marks.length; i++) {
            // A fresh view for each position reflects the adapter's state, not whatever happened
            // to be drawn.
            View item = grid.getAdapter().getView(i, null, grid);
            marks[i] = item.findViewById(R.id.individ_dg_item_iv).getVisibility() == View.VISIBLE;
        }
        return Arrays.toString(marks);
    }

    private static void confirm(IndividualActivity tags, int question) {
        tags.findViewById(R.id.individual_finisht_tv).performClick();
        Device.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The two confirm paths differ only in this question, so the text is checked before
        // accepting.
        assertTrue(Device.visibleTexts(dialog.getWindow().getDecorView()).contains(tags.getString(question)));
        dialog.findViewById(R.id.tv_right).performClick();
        Device.idle();
    }

    /** With the feed for the tags fetched, the app brings the main screen back. */
    private static Intent waitForTheHomeScreen() {
        // An array, so the lambda can hand back the intent it found.
        final Intent[] home = new Intent[1];
        Device.waitFor("the home screen", () -> {
            // Each call takes one started activity off the queue; any that are not the main screen
            // are skipped.
            home[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return home[0] != null && MainActivity.class.getName().equals(home[0].getComponent().getClassName());
        });
        return home[0];
    }

    /** What the home tab's 推荐 page shows. */
    private static String feed(MainActivity home) {
        // The 推荐 page is a child fragment inside a tab, so every tab's children are searched.
        for (Fragment tab : home.getSupportFragmentManager().getFragments()) {
            for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                if (page instanceof RecomfragmentNew) {
                    return Device.visibleTexts(page.getView()).toString();
                }
            }
        }
        // Empty while the page is not attached yet, so the waits that use this keep polling.
        return "";
    }

    private static String did() {
        return DeviceInfoUtils.getDeviceInfo().getDid();
    }

    /** The tags the server keeps for a user (Uid header) or a device (did header), as recom/getUserTag answers. */
    private static String serverTags(String header, String value) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(OperaTestApp.backend().getBaseUrl() + "/recom/getUserTag").openConnection();
        http.setRequestProperty(header, value);
        try (InputStream in = http.getInputStream()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // The backend answers with DES2-encrypted JSON; only its data array is compared.
            return JSON.parseObject(DES2.decrypt(body)).getJSONArray("data").toJSONString();
        }
    }
}
