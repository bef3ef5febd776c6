/*
 * Checks the update path for an installed version older than the server's. The test lowers the
 * package's versionCode. It opens the version check in the settings and confirms the offer dialog.
 * It then finds the UpdateService start among the started services and runs that service itself.
 * The service must download the apk to FileUtilSd.updateFile and start the package installer. The
 * class holds only this test, because the app reads its version once per process.
 */
package com.evnovik.opera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import com.evnovik.opera.act.SettingAct;
import com.evnovik.opera.controllor.AppInfoContorller;
import com.evnovik.opera.server.UpdateService;
import com.evnovik.opera.utils.FileUtilSd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Checking for updates on a device with an older version installed (its own class: the app reads its version once per process).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = OperaTestApp.class)
public class UpdateTest {

    /** The update check offers the server's version; confirming downloads the apk and opens the installer. */
    @Test
    public void olderVersionDownloadsTheUpdate() {
        Application app = RuntimeEnvironment.getApplication();
        // Permissions and mounted external storage are needed for the download to be written to
        // the SD-card path.
        Device.grantPermissions();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // as on a device, the app's external files (<storage>/Android/data/<package>) lie on the external storage
        ShadowEnvironment.setExternalStorageDirectory(
                app.getExternalFilesDir(null).getParentFile().getParentFile().getParentFile().toPath());
        // Setting versionCode to 29 through the shadow's mutable package info is what makes the
        // server's 4.3.1 count as newer.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 29;

        SettingAct settings = Device.open(SettingAct.class, new Intent());
        // The offer is built from the app info that loads asynchronously, so the tap waits for
        // AppInfoContorller's model to exist.
        Device.waitFor("the version info", () -> AppInfoContorller.getAppInfoModel() != null);
        settings.findViewById(R.id.rl_setting_version).performClick();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("版本更新", shadowOf(offer).getTitle().toString());
        assertEquals("听戏 4.3.1", shadowOf(offer).getMessage().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Services are recorded in start order; the loop skips the others until it reaches the
        // UpdateService intent.
        Intent start = shadowOf(app).getNextStartedService();
        while (!UpdateService.class.getName().equals(start.getComponent().getClassName())) {
            start = shadowOf(app).getNextStartedService(); // the screens also start the music service
        }
        // The download URL is passed to the service in the apkUrl extra.
        assertEquals(OperaTestApp.backend().getBaseUrl() + "/apk/opera-4.3.1.apk", start.getStringExtra("apkUrl"));
        // Robolectric does not run started services on its own, so the test builds the service
        // from the recorded intent and delivers one start command (flags 0, startId 1).
        UpdateService service = Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1).get();
        // The download runs asynchronously; starting the installer signals that it has finished.
        Device.waitFor("the installer", () -> shadowOf(service).peekNextStartedActivity() != null);
        Intent install = shadowOf(service).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(FileUtilSd.updateFile.length() > 0);
    }
}
