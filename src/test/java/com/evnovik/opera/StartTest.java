/*
 * Checks how the app starts. On a first run the splash screen leads to the guide, and the guide's
 * enter button opens the main screen. A later run leaves the splash for the main screen once its
 * countdown ends. A later run whose permissions are denied ends on the splash with the app's
 * failure toast. Both paths that reach the main screen must show an album that the backend served.
 */
package com.evnovik.opera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.evnovik.opera.act.GuideActivity;
import com.evnovik.opera.act.MainActivity;
import com.evnovik.opera.act.SplashAct;

import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Job 1, the start: the launcher screen leads to the main screen, whose home tab shows the feed the backend served. */
@RunWith(RobolectricTestRunner.class)
@Config(application = OperaTestApp.class)
public class StartTest {

    @Test
    public void firstRunShowsTheGuideALaterRunGoesFromTheSplashToTheMainScreen() {
        // The guide appears because this test runs with fresh preferences; the second splash in
        // the same test then takes the later-run path.
        Device.grantPermissions();
        SplashAct splash = Device.open(SplashAct.class, new Intent(Intent.ACTION_MAIN));
        GuideActivity guide = Device.follow(splash, GuideActivity.class);
        guide.findViewById(R.id.btn_enter).performClick();
        assertHomeFeed(Device.follow(guide, MainActivity.class));

        final SplashAct later = Device.open(SplashAct.class, new Intent(Intent.ACTION_MAIN));
        // The splash waits out a countdown, so the test polls until it has started some activity
        // before following it to the main screen.
        Device.waitFor("the splash countdown to end", () -> shadowOf(later).peekNextStartedActivity() != null);
        assertHomeFeed(Device.follow(later, MainActivity.class));
    }

    @Test
    public void laterRunWithoutThePermissionsEndsOnTheSplash() {
        // Stores FIRST = false in the TingXiFirst preferences, so the splash skips the guide and
        // goes straight to the permission request.
        RuntimeEnvironment.getApplication().getSharedPreferences("TingXiFirst", Context.MODE_PRIVATE).edit()
                .putBoolean("FIRST", false).commit();
        SplashAct splash = Device.open(SplashAct.class, new Intent(Intent.ACTION_MAIN));
        Device.follow(splash, PermissionActivity.class); // AndPermission first checks whether to explain
        PermissionActivity ask = Device.follow(splash, PermissionActivity.class);
        // Every permission that was asked for is denied, and the answer is returned with the
        // request's own code so AndPermission matches it.
        String[] asked = shadowOf(ask).getLastRequestedPermission().requestedPermissions;
        int[] denied = new int[asked.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        ask.onRequestPermissionsResult(shadowOf(ask).getLastRequestedPermission().requestCode, asked, denied);
        // Lets the main looper run the denial callback, which shows the failure toast and finishes
        // the splash.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(splash.getString(R.string.AndPermission_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
    }

    /**
     * Searches all visible texts of the whole window, because the album title may appear anywhere
     * in the home tab.
     */
    private static void assertHomeFeed(final MainActivity main) {
        Device.waitFor("the albums the backend served", () ->
                Device.visibleTexts(main.getWindow().getDecorView()).toString().contains("梅派经典"));
    }
}
