/*
 * Robolectric tests of paying: a paid video's trial and purchase, a paid track's trial, buying VIP
 * with Alipay or WeChat, subscribing to and cancelling the Migu monthly plan, and the purchase
 * history. Payment SDK answers are set through test hooks, PayTask.setTestAnswer for Alipay and
 * CPManagerInterface.setResCode for Migu, and the backend from OperaTestApp records each order,
 * which markPaid then marks paid. A typical flow opens a screen, loads its web page, taps a button
 * in it, lets payOnPage wait for the new order id, marks that order paid, and waits for the
 * resulting toast. Video players are built with ActivityController and kept in players so that
 * tearDown destroys every one, and time is advanced by idling the main looper in half-second
 * steps.
 */
package com.evnovik.opera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.cmsc.cmmusic.common.CPManagerInterface;
import com.evnovik.opera.act.DetailActNew;
import com.evnovik.opera.act.LoginRegisterAct;
import com.evnovik.opera.act.MainActivity;
import com.evnovik.opera.act.MusicActivityNew;
import com.evnovik.opera.act.PushWebViewNew;
import com.evnovik.opera.act.UserPayListAct;
import com.evnovik.opera.act.VIPItemPayAct;
import com.evnovik.opera.act.VIPServiceAct;
import com.evnovik.opera.controllor.AppInfoContorller;
import com.evnovik.opera.controllor.PlayListController;
import com.evnovik.opera.utils.UserManager;
import com.evnovik.opera.video.VideoPlayerActivity;
import com.evnovik.opera.video.view.VideoView;
import com.evnovik.opera.video.view.VideoViewCore;
import com.jsbridge.BridgeWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import operabackend.OperaBackend;

/** Buy a paid video, buy VIP, cancel the Migu monthly plan, purchase history. */
@RunWith(RobolectricTestRunner.class)
@Config(application = OperaTestApp.class, qualifiers = "w360dp-h640dp-xhdpi")
public class PayTest {

    /**
     * The Alipay result handed to PayTask.setTestAnswer in tests that expect the success toast;
     * with no answer set, payments end in the failure toast.
     */
    private static final String ALIPAY_PAID = "resultStatus={9000};memo={};result={success=\"true\"}";

    /**
     * The backend shared with the app, used to read the last order id and to mark orders paid.
     */
    private final OperaBackend backend = OperaTestApp.backend();
    /**
     * Players opened by openVideo, newest last; leavePlayer removes from the end.
     */
    private final List<ActivityController<VideoPlayerActivity>> players = new ArrayList<>();
    /**
     * Set by openFromFindTab, openVipCentre and the purchase history test;
     * buyingVipMakesTheUserVip reads it after the VIP purchase.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        Device.grantPermissions();
        Device.network(ConnectivityManager.TYPE_WIFI);
        // Every media source is reported as 120000 ms long with no preparation delay, so a video
        // stopping at about a minute is its trial ending, not the media ending.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(120_000, 0));
        // No Alipay answer by default, so a payment fails unless a test sets one.
        PayTask.setTestAnswer(null);
    }

    @After
    public void tearDown() {
        // Both SDK hooks are reset and every player still open is destroyed, newest first, so no
        // state carries into the next test.
        PayTask.setTestAnswer(null);
        CPManagerInterface.setResCode(null);
        while (!players.isEmpty()) {
            leavePlayer();
        }
    }

    /**
     * With no Alipay answer the payment fails, the pay screen stays open, and tapping play again
     * does not resume the video but leaves a dialog showing.
     */
    @Test
    public void anUnpaidVideoStaysLockedAfterItsTrial() {
        Device.logIn();
        VideoPlayerActivity player = openVideo(531);
        VideoViewCore video = videoOf(player);
        Device.waitFor("the trial notice", () -> Device.toasted("可免费试看1分钟"));
        VIPItemPayAct pay = buyAfterTheTrial(player, video);
        payOnPage(pay, "支付宝");
        Device.waitFor("the payment's answer", () -> Device.toasted("支付失败"));
        assertFalse(pay.isFinishing());

        player.findViewById(R.id.vc_play_iv).performClick();
        // Two seconds are enough to see whether the tap on play started the video again.
        watch(Duration.ofSeconds(2));
        assertFalse(video.isPlaying());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * After paying, reopening the same video must play past the trial minute without the trial
     * notice.
     */
    @Test
    public void buyingAVideoUnlocksTheWholeVideo() {
        Device.logIn();
        VideoPlayerActivity player = openVideo(551);
        VIPItemPayAct pay = buyAfterTheTrial(player, videoOf(player));
        PayTask.setTestAnswer(ALIPAY_PAID);
        // payOnPage returns the order the tap placed, and that order is marked paid on the
        // backend.
        backend.markPaid(payOnPage(pay, "支付宝"));
        Device.waitFor("the payment's answer", () -> Device.toasted("支付成功"));
        assertTrue(pay.isFinishing());

        leavePlayer();
        // Old toasts are cleared so the trial-notice check below only sees toasts from reopening
        // the video.
        ShadowToast.reset();
        VideoPlayerActivity again = openVideo(551);
        VideoViewCore video = videoOf(again);
        Device.waitFor("the video to play", video::isPlaying);
        // 65 seconds lies past the one-minute trial, so a video still playing has no trial limit.
        watch(Duration.ofSeconds(65));
        assertTrue(video.isPlaying());
        assertFalse(Device.toasted("可免费试看1分钟"));
    }

    /**
     * After a paid track's trial ends, its buy button leads to the VIP page, and tapping play back
     * on the player must not resume but offer VIP in a dialog.
     */
    @Test
    public void aPaidTrackStopsAfterItsTrialAndOffersVip() {
        Device.logIn();
        MusicActivityNew player = listenToTheTrialOfAPaidTrack();
        Device.clickText(Device.latestDialog("试听已结束，购买后可收听完整曲目").getWindow().getDecorView(), "立即购买");
        Device.load(Device.follow(player, VIPServiceAct.class).findViewById(R.id.act_vipService_wb), "VIP月卡");
        PlayListController music = AppInfoContorller.getInstance().getPlayListController();
        // Back on the player screen, play is tapped after the trial; the controller must stay
        // stopped.
        player.findViewById(R.id.act_music_img_play).performClick();
        assertFalse(music.isPlaying());
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(Device.visibleTexts(dialog).contains("开通会员即可下载，是否开通？"));
        Device.clickText(dialog, "立即购买");
        VIPServiceAct vip = Device.follow(player, VIPServiceAct.class);
        Device.load(vip.findViewById(R.id.act_vipService_wb), "VIP月卡");
    }

    /**
     * A logged-out user who buys at the end of a trial is sent to log in for a result, and
     * delivering that result must make the player request the track again.
     */
    @Test
    public void loggingInAtTheEndOfTheTrialRequestsTheTrackAgain() {
        Device.logOut();
        MusicActivityNew player = listenToTheTrialOfAPaidTrack();
        Device.clickText(Device.latestDialog("试听已结束，购买后可收听完整曲目").getWindow().getDecorView(), "立即购买");
        ShadowActivity.IntentForResult login = shadowOf(player).getNextStartedActivityForResult();
        // 1332 is the request code the player is expected to use for the login screen.
        assertEquals(1332, login.requestCode);
        LoginRegisterAct screen = Device.open(LoginRegisterAct.class, login.intent);
        ShadowToast.reset();
        Device.logIn(screen);
        // Logging in alone already makes the player reload and show the trial notice, so the count
        // of MusicEntityTask log lines is taken only after that.
        Device.waitFor("the player's own reload on login", () -> Device.toasted("可免费试听30秒"));
        int asked = ShadowLog.getLogsForTag("MusicEntityTask").size();
        // Delivers the login screen's result to the player, as Android would when the login screen
        // finishes.
        shadowOf(player).receiveResult(login.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // A larger count of MusicEntityTask log lines than before the result shows the result
        // caused a further request.
        Device.waitFor("the track requested again", () -> ShadowLog.getLogsForTag("MusicEntityTask").size() > asked);
    }

    /**
     * A new account tries Alipay with no answer set and then WeChat, which is expected to ask for
     * WeChat to be installed; neither makes the user VIP or closes the centre.
     */
    @Test
    public void vipStaysUnpaidWithoutAPaymentAndWechatMustBeInstalled() {
        signUp("13900000231");
        VIPServiceAct vip = openVipCentre();
        payOnPage(vip, "支付宝");
        Device.waitFor("the payment's answer", () -> Device.toasted("支付失败"));
        payOnPage(vip, "微信");
        Device.waitFor("the WeChat check", () -> Device.toasted("请先安装微信"));
        assertFalse(UserManager.getInstance().isVIP());
        assertFalse(vip.isFinishing());
    }

    /**
     * After a paid Alipay order the user is VIP, the centre closes, the Me tab shows the VIP
     * badge, and reopening the centre shows the expiry text.
     */
    @Test
    public void buyingVipMakesTheUserVip() {
        signUp("13900000232");
        VIPServiceAct vip = openVipCentre();
        PayTask.setTestAnswer(ALIPAY_PAID);
        backend.markPaid(payOnPage(vip, "支付宝"));
        Device.waitFor("the payment's answer", () -> Device.toasted("支付成功"));
        assertTrue(UserManager.getInstance().isVIP());
        assertTrue(vip.isFinishing());
        ImageView badge = main.findViewById(R.id.frag_mine_img_vip);
        // The badge is checked by the resource its drawable was created from, which Robolectric's
        // shadow records.
        Device.waitFor("the VIP badge", () -> shadowOf(badge.getDrawable()).getCreatedFromResId() == R.drawable.user_vip_iv);
        Device.tapPage(main.findViewById(R.id.mine_fragment_wv), "会员中心");
        VIPServiceAct again = Device.follow(main, VIPServiceAct.class);
        Device.load(again.findViewById(R.id.act_vipService_wb), "会员有效期至");
    }

    /**
     * A checkLogin bridge message carrying a URL on another local server must not send the user
     * there: the page reloads with the app's own VIP content and the other server gets no request.
     */
    @Test
    public void theVipCentreSendsTheUserOnlyToTheAppsOwnServer() throws IOException {
        signUp("13900000233");
        VIPServiceAct vip = openVipCentre();
        AtomicInteger asked = new AtomicInteger();
        // Port 0 lets the system pick a free port on the loopback address; the handler counts each
        // request and answers with an empty 200.
        HttpServer elsewhere = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        elsewhere.createContext("/", exchange -> {
            asked.incrementAndGet();
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        elsewhere.start();
        try {
            BridgeWebView page = vip.findViewById(R.id.act_vipService_wb);
            // The last loaded data object is kept so a reload can be spotted by object identity
            // below.
            Object shown = shadowOf(page).getLastLoadDataWithBaseURL();
            page.dispatchMessage("checkLogin", "{\"url\":\"http://127.0.0.1:" + elsewhere.getAddress().getPort() + "/vip\"}", data -> { });
            Device.waitFor("the page loaded again", () -> shadowOf(page).getLastLoadDataWithBaseURL() != shown);
            Device.load(page, "VIP月卡");
            // Zero requests mean the web view never fetched the URL passed in the message.
            assertEquals(0, asked.get());
        } finally {
            // The server is stopped even when an assertion fails, so its port does not stay bound.
            elsewhere.stop(0);
        }
    }

    /**
     * With no Migu result code the subscription fails; with code "0" it succeeds and the page
     * offers cancelling; cancelling with no code fails and keeps VIP, and cancelling with "0" ends
     * VIP and the page shows non-member text.
     */
    @Test
    public void cancellingTheMiguMonthlyPlan() {
        signUp("13900000241");
        PushWebViewNew vip = openFromFindTab("会员中心");
        payOnPage(vip, "咪咕");
        Device.waitFor("China Mobile's answer", () -> Device.toasted("支付失败resultCode:0 resCode:1 resMsg:开通关联包月失败：计费服务不可用"));
        assertFalse(UserManager.getInstance().isVIP());

        // "0" is the result code set before the attempts expected to succeed.
        CPManagerInterface.setResCode("0");
        backend.markPaid(payOnPage(vip, "咪咕"));
        Device.waitFor("China Mobile's answer", () -> Device.toasted("支付成功"));
        BridgeWebView page = vip.findViewById(R.id.act_vipService_wb);
        Device.load(page, "退订");
        assertTrue(UserManager.getInstance().isVIP());

        CPManagerInterface.setResCode(null);
        // Toasts are cleared so the cancel checks only see toasts from this tap.
        ShadowToast.reset();
        Device.tapPage(page, "退订");
        Device.waitFor("China Mobile's answer", () -> Device.toasted("退订失败cancel-resultCode:0 resCode:1 resMsg:退订失败：未开通关联包月"));
        assertTrue(UserManager.getInstance().isVIP());

        CPManagerInterface.setResCode("0");
        Device.tapPage(page, "退订");
        Device.waitFor("China Mobile's answer", () -> Device.toasted("退订成功"));
        Device.load(page, "非会员");
        assertFalse(UserManager.getInstance().isVIP());
    }

    /**
     * A video bought after its trial must show in the user's purchase history under the watch tab.
     */
    @Test
    public void boughtItemsShowInThePurchaseHistory() {
        signUp("13900000251");
        VideoPlayerActivity player = openVideo(531);
        VIPItemPayAct pay = buyAfterTheTrial(player, videoOf(player));
        PayTask.setTestAnswer(ALIPAY_PAID);
        backend.markPaid(payOnPage(pay, "支付宝"));
        Device.waitFor("the payment's answer", () -> Device.toasted("支付成功"));
        leavePlayer();

        main = Device.open(MainActivity.class, new Intent());
        main.findViewById(R.id.recom_ll_2).performClick();
        // The records tab's views appear later, so the wait is on the purchase list entry itself.
        Device.waitFor("the records tab", () -> main.findViewById(R.id.mine_pay_list_re) != null);
        main.findViewById(R.id.mine_pay_list_re).performClick();
        UserPayListAct history = Device.follow(main, UserPayListAct.class);
        history.findViewById(R.id.tv_watch_ll).performClick();
        View screen = history.getWindow().getDecorView();
        Device.waitFor("the bought video", () -> Device.visibleTexts(screen).contains("黄梅戏《天仙配》"));
    }

    // ---------------------------------------------------------------- paying

    /** Find tab → an entry of its page → the app's web screen showing that page. */
    private PushWebViewNew openFromFindTab(String entry) {
        // Opens the main screen, switches to the Find tab, waits for its web view, taps the entry
        // once the page shows it, and returns the web screen once its page has loaded up to its
        // closing html tag.
        main = Device.open(MainActivity.class, new Intent());
        Device.clickText(main.getWindow().getDecorView(), "发现");
        Device.waitFor("the Find page", () -> main.findViewById(R.id.new_find_fg_wb) != null);
        Device.load(main.findViewById(R.id.new_find_fg_wb), entry);
        Device.tapPage(main.findViewById(R.id.new_find_fg_wb), entry);
        PushWebViewNew web = Device.follow(main, PushWebViewNew.class);
        Device.load(web.findViewById(R.id.act_vipService_wb), "</html>");
        return web;
    }

    /** Me tab → the page's "会员中心" → the VIP centre with its memberships. */
    private VIPServiceAct openVipCentre() {
        // Opens the Me tab, taps its VIP centre link once the page shows it, and returns the VIP
        // screen once its page shows the monthly card.
        main = Device.open(MainActivity.class, new Intent());
        Device.clickText(main.getWindow().getDecorView(), "我的");
        Device.waitFor("the Me page", () -> main.findViewById(R.id.mine_fragment_wv) != null);
        Device.load(main.findViewById(R.id.mine_fragment_wv), "会员中心");
        Device.tapPage(main.findViewById(R.id.mine_fragment_wv), "会员中心");
        VIPServiceAct vip = Device.follow(main, VIPServiceAct.class);
        Device.load(vip.findViewById(R.id.act_vipService_wb), "VIP月卡");
        return vip;
    }

    /** Album 玉堂春 → its VIP track: it plays until the end of its free trial. */
    private static MusicActivityNew listenToTheTrialOfAPaidTrack() {
        // Started services run before the controller is fetched; album 5 holds the paid track this
        // flow plays.
        Device.runStartedServices();
        PlayListController music = AppInfoContorller.getInstance().getPlayListController();
        DetailActNew album = Device.open(DetailActNew.class, new Intent()
                .putExtra("type", 3).putExtra("id", 5).putExtra("name", "玉堂春"));
        Device.clickRow(album.findViewById(android.R.id.list), "玉堂春·三堂会审");
        MusicActivityNew player = Device.follow(album, MusicActivityNew.class);
        Device.waitFor("the trial notice", () -> Device.toasted("可免费试听30秒"));
        Device.waitFor("the track to play", music::isPlaying);
        // 33 seconds of looper time run past the 30-second trial, and playback must then have
        // stopped.
        watch(Duration.ofSeconds(33)); // the trial is the first half minute
        assertFalse(music.isPlaying());
        return player;
    }

    /** Watches until the trial is over and taps the offer to buy. */
    private static VIPItemPayAct buyAfterTheTrial(VideoPlayerActivity player, VideoViewCore video) {
        // Waits for playback, runs 63 seconds past the one-minute trial, checks the trial-end
        // dialog, taps its buy button, and returns the pay screen once its page shows the Alipay
        // button.
        Device.waitFor("the video to play", video::isPlaying);
        watch(Duration.ofSeconds(63)); // the trial is the first minute
        assertFalse(video.isPlaying());
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(Device.visibleTexts(dialog).contains("试看已结束，购买后可观看完整视频"));
        Device.clickText(dialog, "立即购买");
        VIPItemPayAct pay = Device.follow(player, VIPItemPayAct.class);
        Device.load(pay.findViewById(R.id.act_vipService_wb), "支付宝");
        return pay;
    }

    /** Taps a pay button of the screen's page; answers the order the backend placed. */
    private String payOnPage(Activity screen, String button) {
        // The previous order id is kept so that an order from an earlier call is not taken for
        // this tap's order; toasts are cleared so callers only wait on this tap's answer.
        String before = backend.lastOrderId();
        ShadowToast.reset();
        Device.tapPage(screen.findViewById(R.id.act_vipService_wb), button);
        // Waits until the backend holds an order id that is non-null and differs from the one seen
        // before the tap.
        Device.waitFor("the order", () -> backend.lastOrderId() != null && !backend.lastOrderId().equals(before));
        return backend.lastOrderId();
    }

    // ---------------------------------------------------------------- what the user does

    /** The user leaves the player last opened. */
    private void leavePlayer() {
        // Removes the newest player and takes it through pause, stop and destroy; on an empty list
        // remove throws, which is why tearDown loops only while players is non-empty.
        players.remove(players.size() - 1).pause().stop().destroy();
    }

    private static VideoViewCore videoOf(VideoPlayerActivity player) {
        // The video core is reached through the VideoView in rl_video_view.
        return ((VideoView) player.findViewById(R.id.rl_video_view)).getVideoViewPlayer();
    }

    private static void watch(Duration time) {
        // Time is advanced in 500 ms idles until the total reaches the duration, so a duration
        // that is not a multiple rounds up: 1200 ms runs three steps, 1500 ms in all, and 63
        // seconds runs 126 steps.
        for (long ms = 0; ms < time.toMillis(); ms += 500) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    private VideoPlayerActivity openVideo(int id) {
        // setup takes the activity through create, start and resume; the controller is recorded so
        // leavePlayer and tearDown can destroy it later.
        ActivityController<VideoPlayerActivity> screen = Robolectric.buildActivity(VideoPlayerActivity.class, new Intent()
                .putExtra(VideoPlayerActivity.INTENT_KEY_ID, id)
                .putExtra(VideoPlayerActivity.INTENT_KEY_TYPE, VideoPlayerActivity.VIDEO_TYPE_ONLINE)).setup();
        players.add(screen);
        VideoPlayerActivity player = screen.get();
        TextView name = player.findViewById(R.id.video_name_tv);
        // A non-empty title shows the video's details have arrived from the backend.
        Device.waitFor("the video's details", () -> name.getText().length() > 0);
        return player;
    }

    /** Registers a new account with the SMS code the backend sent; the user is logged in. */
    private void signUp(String phone) {
        // Logs out first, registers the given phone with the code passed to
        // Device.registerAccount, then settles pending work so the new login is in place before
        // the caller continues.
        Device.logOut();
        Device.registerAccount(phone, "654321");
        Device.settle();
    }
}
