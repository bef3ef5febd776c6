package com.evnovik.opera;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.evnovik.opera.act.GuideActivity;
import com.evnovik.opera.act.MainActivity;
import com.evnovik.opera.act.SplashAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start (README): runs the app as a device would, against the backend replacement, from the launcher
 * screen to the main screen; prints the main screen's visible texts and writes target/main-screen.png.
 * Run: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = OperaTestApp.class, qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // The base URL of the backend replacement, printed so the output shows where the app
        // points.
        System.out.println("backend replacement: " + OperaTestApp.backend().getBaseUrl());
        Device.grantPermissions();
        SplashAct splash = Device.open(SplashAct.class, new Intent(Intent.ACTION_MAIN));
        // The flow passes through the guide before reaching the main screen.
        GuideActivity guide = Device.follow(splash, GuideActivity.class);
        guide.findViewById(R.id.btn_enter).performClick();
        final MainActivity main = Device.follow(guide, MainActivity.class);
        // More than ten visible texts is taken as a sign the feed has loaded, not as an exact
        // count.
        Device.waitFor("the home feed", () -> Device.visibleTexts(main.getWindow().getDecorView()).size() > 10);
        System.out.println("== main screen ==");
        for (String text : Device.visibleTexts(main.getWindow().getDecorView())) {
            System.out.println(text);
        }
        File png = new File("target/main-screen.png");
        // Real pixels come from the class's native graphics mode. The relative path resolves
        // against the working directory.
        Device.screenshot(main, png);
        System.out.println("screenshot: " + png.getAbsolutePath());
    }
}
