/*
 * Drives one user journey through the download gate. A track is opened and its download button is
 * tapped four times: while logged out, as a logged-in non-member, after a failed Alipay payment
 * and after a paid one. The finished file is then played from the downloads screen with the
 * network type set to -1. setUp gives each run granted permissions, Wi-Fi, the started play
 * service and a logged-out user. tearDown clears the scripted PayTask answer so it does not reach
 * later tests. The helpers at the end hold the taps a user makes, so the test body reads screen by
 * screen.
 */
package com.evnovik.opera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.evnovik.opera.act.DetailActNew;
import com.evnovik.opera.act.DownloadActNew;
import com.evnovik.opera.act.LoginRegisterAct;
import com.evnovik.opera.act.MusicActivityNew;
import com.evnovik.opera.act.VIPServiceAct;
import com.evnovik.opera.controllor.AppInfoContorller;
import com.evnovik.opera.controllor.PlayListController;
import com.evnovik.opera.server.MusicPlayService;
import com.evnovik.opera.utils.FileUtils;
import com.evnovik.opera.utils.UserManager;
import com.jsbridge.BridgeWebView;
import com.lzy.okserver.download.DownloadManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Downloading audio is for VIP members; a VIP's download lands in the download folder and plays offline. */
@RunWith(RobolectricTestRunner.class)
@Config(application = OperaTestApp.class, qualifiers = "w360dp-h640dp-xhdpi")
public class DownloadTest {

    /**
     * Shared play-list controller; the waitFor conditions read it to learn when audio is playing.
     */
    private PlayListController player;
    /**
     * Kept so the offline step can compare the URL it is playing with the downloaded file's path.
     */
    private MusicPlayService playService;

    @Before
    public void setUp() {
        Device.grantPermissions();
        Device.network(ConnectivityManager.TYPE_WIFI);
        // The value returned by runStartedServices is cast to the play service, so the test relies
        // on that being its type.
        playService = (MusicPlayService) Device.runStartedServices();
        player = AppInfoContorller.getInstance().getPlayListController();
        // Starting logged out is what makes the first download tap raise the login prompt.
        UserManager.getInstance().clearLoginUser();
    }

    @After
    public void tearDown() {
        PayTask.setTestAnswer(null);
    }

    @Test
    public void downloadIsForVipMembersAndPlaysOffline() throws Exception {
        // openTrack returns only once the track plays, so the download button acts on a loaded
        // track.
        MusicActivityNew screen = openTrack(2, "马派名段", "甘露寺·劝千岁杀字休出口");
        View download = screen.findViewById(R.id.act_music_img_download);
        download.performClick();
        tapRight(Device.latestDialog("登录后才能下载，是否去登录？"));
        // After the login screen is followed and used, the same download button is tapped again as
        // a logged-in non-member.
        Device.logIn(Device.follow(screen, LoginRegisterAct.class));

        download.performClick();
        tapRight(Device.latestDialog("开通会员即可下载，是否开通？"));
        VIPServiceAct vip = Device.follow(screen, VIPServiceAct.class);
        // 支付宝 left unpaid: the user stays a non-member and the gate stays shut
        payWithAlipay(vip);
        // The failed payment is only observed through its toast, so the next tap must come after
        // it.
        Device.waitFor("the payment to fail", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        download.performClick();
        Device.latestDialog("开通会员即可下载，是否开通？");
        // Both of the download manager's lists are empty, so the refused tap queued nothing.
        assertTrue(DownloadManager.getInstance().getDownNoFinishList().isEmpty() && DownloadManager.getInstance().getDownFinishList().isEmpty());

        // Scripts the answer PayTask returns, so the next payment ends in the 支付成功 toast.
        PayTask.setTestAnswer("resultStatus={9000};memo={};result={success=\"true\"}");
        payWithAlipay(vip);
        Device.waitFor("the payment", () -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        // The test backend's last order is marked paid before isVIP is checked, so membership
        // follows from the paid order.
        OperaTestApp.backend().markPaid(OperaTestApp.backend().lastOrderId());
        assertTrue(UserManager.getInstance().isVIP());

        download.performClick();
        Device.waitFor("the download to be queued", () -> "已加入下载列表".equals(ShadowToast.getTextOfLatestToast()));
        // The file is named by the track id 104. Its expected size is fetched from the backend's
        // 320 media, so equal lengths mean the whole file arrived, and the finished list must hold
        // exactly one entry.
        File file = new File(FileUtils.getPath("/evnovik/download/"), "104");
        int size = mediaSize("/media/audio/104-320.wav");
        Device.waitFor("the file to arrive", () -> file.length() == size && DownloadManager.getInstance().getDownFinishList().size() == 1);

        DownloadActNew downloads = Device.open(DownloadActNew.class, new Intent());
        AbsListView done = downloadedList(downloads);
        // The network type is set to -1 only after the list has loaded, so the play step cannot
        // reach the server.
        Device.network(-1);
        Device.clickRow(done, "甘露寺·劝千岁杀字休出口");
        MusicActivityNew offline = Device.follow(downloads, MusicActivityNew.class);
        // The playing URL must equal the local absolute path, which proves the bytes come from the
        // downloaded file.
        Device.waitFor("the downloaded file to play offline",
                () -> player.isPlaying() && file.getAbsolutePath().equals(playService.getPlayingUrl()));
        assertEquals("甘露寺·劝千岁杀字休出口", ((TextView) offline.findViewById(R.id.act_music_tv_title)).getText().toString());
    }

    // ---------------------------------------------------------------- user steps

    /** Opens an album and taps a track; returns the player once it plays. */
    private MusicActivityNew openTrack(int album, String name, String track) {
        // Type 3 with an album id opens an album's detail, the same pairing the home feed's album
        // card sends.
        DetailActNew detail = Device.open(DetailActNew.class, new Intent()
                .putExtra("type", 3).putExtra("id", album).putExtra("name", name));
        Device.clickRow(detail.findViewById(android.R.id.list), track);
        MusicActivityNew screen = Device.follow(detail, MusicActivityNew.class);
        Device.waitFor("the track to play", () -> player.isPlaying());
        return screen;
    }

    /** Taps the page's 支付宝 button for the first product (the page hands its order to the app's bridge). */
    private static void payWithAlipay(VIPServiceAct vip) {
        BridgeWebView page = vip.findViewById(R.id.act_vipService_wb);
        Device.waitFor("the VIP page", () -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        // The pattern takes the object literal just before the ALIAPP pay-type assignment in the
        // page's HTML, after &quot; is turned back into quotes; for var
        // o={"id":1};o.payType='ALIAPP' the group is {"id":1}.
        Matcher order = Pattern.compile("var o=(\\{.*?\\});o.payType='ALIAPP'")
                .matcher(shadowOf(page).getLastLoadDataWithBaseURL().data.replace("&quot;", "\""));
        assertTrue(order.find());
        // Every closing brace is replaced, so the result carries a single payType only while the
        // order object holds no nested object: {"id":1} becomes {"id":1,"payType":"ALIAPP"}. The
        // bridge's reply is ignored.
        page.dispatchMessage("setOrderJs", order.group(1).replace("}", ",\"payType\":\"ALIAPP\"}"), data -> { });
    }

    private static void tapRight(Dialog dialog) {
        // The right-hand button is the one that leads on, to login or to the VIP page, in this
        // test's dialogs.
        dialog.findViewById(R.id.tv_right).performClick();
    }

    /** The completed-downloads list of the audio tab. */
    private static AbsListView downloadedList(Activity downloads) {
        // A one-element array lets the lambda hand the list out, since a captured local must be
        // effectively final.
        AbsListView[] found = new AbsListView[1];
        Device.waitFor("the completed downloads", () -> {
            for (View v : downloads.getWindow().getDecorView().getTouchables()) {
                // A touchable row showing the track title marks its parent as the completed list.
                if (v.getParent() instanceof AbsListView && Device.visibleTexts(v).contains("甘露寺·劝千岁杀字休出口")) {
                    found[0] = (AbsListView) v.getParent();
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static int mediaSize(String path) throws Exception {
        try (InputStream in = new URL(OperaTestApp.backend().getBaseUrl() + path).openStream()) {
            // The size is the byte count of the whole response.
            return in.readAllBytes().length;
        }
    }
}
