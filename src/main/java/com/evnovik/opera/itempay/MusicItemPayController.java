/*
 * Gates playback of paid audio behind a trial period and runs the login and purchase flow when the
 * trial runs out. A Repeater polls the play-list controller and posts the play position as a
 * MusicStatusForPay type 2 event. The event handler compares that position with the current
 * entity's pilots time, then pauses playback and shows the buy prompt once the trial is exceeded.
 * showFreeTime(MusicEntity) posts type 1 events, which become a toast of the free time. Login
 * results forwarded through onActivityResult, and ItemPayStatusEventBus payment results, reload
 * the entity and clear the pay flag. topActivity and mMusicEntity must be set before prompts or
 * purchases can happen.
 */
package com.evnovik.opera.itempay;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.devbrackets.android.exomedia.util.Repeater;
import com.evnovik.opera.HOperaApp;
import com.evnovik.opera.R;
import com.evnovik.opera.act.LoginRegisterAct;
import com.evnovik.opera.act.VIPServiceAct;
import com.evnovik.opera.bean.MusicEntity;
import com.evnovik.opera.bean.MyInfoMod;
import com.evnovik.opera.bean.NewsEventBean;
import com.evnovik.opera.constant.AppConstants;
import com.evnovik.opera.controllor.AppInfoContorller;
import com.evnovik.opera.eventbus.bean.ItemPayStatusEventBus;
import com.evnovik.opera.eventbus.bean.MusicStatusForPay;
import com.evnovik.opera.eventbus.core.EventBus;
import com.evnovik.opera.exception.TaskException;
import com.evnovik.opera.utils.HttpClients;
import com.evnovik.opera.utils.StartActivityUtils;
import com.evnovik.opera.utils.UserManager;
import com.evnovik.opera.utils.Utils;
import com.evnovik.opera.video.utils.ToastUtil;
import com.evnovik.opera.view.DialogClickListener;
import com.evnovik.opera.view.PromptDialog;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class MusicItemPayController {


    private static MusicItemPayController mInstance;

    /**
     * Double-checked creation under the class lock: the first call builds the controller, which
     * also subscribes it to the EventBus, and later calls return the same object.
     */
    public static MusicItemPayController getInstance() {
        if (mInstance == null) {
            synchronized (MusicItemPayController.class) {
                if (mInstance == null)
                    mInstance = new MusicItemPayController();
            }
        }
        return mInstance;
    }
    /**
     * Static flag. It is set true when the trial limit pauses playback, and set false by
     * showFreeTime(MusicEntity) or by a successful audio payment; the same value is broadcast in
     * type 3 events.
     */
    public static boolean needShowPayDialog;
    /**
     * Replaced on every showLoginAndBuyDialog call; only an instance built while no prompt is open
     * is ever shown.
     */
    private PromptDialog buyerDialog;
    public Activity topActivity;
    /**
     * Keeps buy prompts from stacking: it is set when a prompt is shown and cleared only by that
     * prompt's dismiss listener.
     */
    boolean isShowBuyDialog = false;
    public MusicEntity mMusicEntity;

    /**
     * Each tick calls updateMusicProgress, which stops the repeater itself once playback pauses or
     * no entity is set, so startRepeater must be called again to resume polling.
     */
    protected Repeater progressPollRepeater = new Repeater();

    public MusicItemPayController() {
        // Registration lets this object receive the MusicStatusForPay and ItemPayStatusEventBus
        // events handled by the onEventMainThread methods.
        EventBus.getDefault().register(this);
        progressPollRepeater.setRepeatListener(new Repeater.RepeatListener() {
            @Override
            public void onRepeat() {
                updateMusicProgress();
            }
        });
    }

    /**
     * Asks the play-list controller to fetch the current entity again and passes status through
     * unchanged: 2 after a successful login, 3 after a successful payment.
     */
    private void reloadMusicData(int status) {
        AppInfoContorller.getInstance().getPlayListController().requestCurMusicEntity(mMusicEntity, false, false, status);
    }

    public void startRepeater() {
        progressPollRepeater.start();
    }

    public void stopRepeater() {
        progressPollRepeater.stop();
    }

    public void start() {
        AppInfoContorller.getInstance().getPlayListController().start();
    }

    public void pause() {
        AppInfoContorller.getInstance().getPlayListController().pause();
    }

    /**
     * Below 60 the seconds format is used; otherwise integer division gives whole minutes, so 150
     * seconds shows as 2 and the remaining 30 are dropped.
     */
    private void showFreeTime(int seconds) {
        if (seconds < 60) {
            ToastUtil.makeToast(String.format(HOperaApp.getMyApplication().getResources().getString(R.string.music_free_time_format), seconds));
        } else {
            int fenzhong = seconds / 60;
            ToastUtil.makeToast(String.format(HOperaApp.getMyApplication().getResources().getString(R.string.music_free_time_format_m), fenzhong));
        }
    }

    /**
     * Nothing is shown without a topActivity. The right button sends logged-out users to login
     * with request code 1332, which onActivityResult handles, and sends logged-in users to the VIP
     * service screen with showProduct set; the left button only closes.
     */
    public void showLoginAndBuyDialog() {
        if (topActivity == null)
            return;
        buyerDialog = new PromptDialog(topActivity, topActivity.getResources().getString(R.string.refuse), topActivity.getResources().getString(R.string.buy_text), new DialogClickListener() {
            @Override
            public void onClickRight() {
                if (!UserManager.getInstance().isLogin()) {
                    topActivity.startActivityForResult(new Intent(topActivity,
                            LoginRegisterAct.class), 1332);
                } else {
                    Intent intent = new Intent(topActivity,
                            VIPServiceAct.class);
                    intent.putExtra("showProduct", true);
                    topActivity.startActivity(intent);
                }
            }

            @Override
            public void onClickLeft() {

            }
        }, true);
        if (!isShowBuyDialog) {
            if (!buyerDialog.isShowing()) {
                isShowBuyDialog = true;
                buyerDialog.show(topActivity.getResources().getString(R.string.music_buy_tip), null, false);
                // This listener is the only place that clears isShowBuyDialog, so another prompt
                // can appear only after this one is dismissed.
                buyerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        isShowBuyDialog = false;
                    }
                });
            }
        }

    }

    /**
     * Needs both an entity and a host activity. The item type "2" sent here is the value the
     * ItemPayStatusEventBus handler checks, which ties the payment result back to audio.
     */
    public void buyMusic() {
        if (mMusicEntity == null || topActivity == null)
            return;
        Utils.countOfToVipService("音频播放页");
        StartActivityUtils.startVIPItemPayActivity(topActivity, mMusicEntity.getPay_url(), "" + mMusicEntity.getDataid(), "2", 568);
    }

    /**
     * The controller is not an Activity, so this runs only when the host activity forwards its
     * result; only request 1332 with RESULT_OK, the login started from the buy prompt, triggers a
     * reload.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1332:
                if (resultCode == Activity.RESULT_OK) {
                    reloadMusicData(2);
                }
                break;
            default:
                break;
        }
    }

    public void refreshMusicEntity(MusicEntity mMusicEntity) {
        this.mMusicEntity = mMusicEntity;
    }

    /**
     * Clears the pay flag and broadcasts it as a type 3 event, then posts a type 1 event carrying
     * the entity's pilots time so the handler can toast the free time.
     */
    public void showFreeTime(MusicEntity musicEntity) {
        needShowPayDialog = false;
        EventBus.getDefault().post(new MusicStatusForPay(3, false));
        EventBus.getDefault().post(new MusicStatusForPay(1, musicEntity.getDataid(), musicEntity.getPilots_time()));
    }

    /**
     * Repeater tick: while audio is playing and an entity is set, it posts the current position as
     * a type 2 event; otherwise it stops the polling.
     */
    public void updateMusicProgress() {
        if (AppInfoContorller.getInstance().getPlayListController().isPlaying() && mMusicEntity != null) {
            EventBus.getDefault().post(new MusicStatusForPay(2, mMusicEntity.getDataid(), AppInfoContorller.getInstance().getPlayListController().getCurrentPosition()));
        } else {
            stopRepeater();
        }
    }

    /**
     * Type 2 carries a play position, which is divided by 1000 before it is compared with
     * getPilots_time(); type 1 carries the pilots time itself. Both act only for the current
     * entity's dataid, for non-VIP users, and for entities with is_vip 1 and paid 0. Other types
     * are ignored here.
     */
    public void onEventMainThread(MusicStatusForPay musicStatusForPay) {
        if (musicStatusForPay == null)
            return;
        if (2 == musicStatusForPay.type) {
            // Example: a position of 65500 gives 65, which exceeds a pilots time of 60 and pauses
            // playback; 60999 gives 60, which does not exceed it.
            long playTime = musicStatusForPay.freeTimeOrCurplayTime / 1000;
            if (mMusicEntity != null && musicStatusForPay.videoId == mMusicEntity.getDataid() &&
                    !UserManager.getInstance().isVIP() && (mMusicEntity.getIs_vip() == 1 && mMusicEntity.getPaid() == 0) && playTime > mMusicEntity.getPilots_time()) {
                // The flag is set and playback paused before the prompt appears, then the new
                // state is broadcast as a type 3 event.
                needShowPayDialog = true;
                pause();
                showLoginAndBuyDialog();
                EventBus.getDefault().post(new MusicStatusForPay(3, true));
            }
        } else if (1 == musicStatusForPay.type) {
            if (mMusicEntity != null && mMusicEntity.getDataid() == musicStatusForPay.videoId && !UserManager.getInstance().isVIP() && mMusicEntity.getIs_vip() == 1 && mMusicEntity.getPaid() == 0) {
                showFreeTime((int) musicStatusForPay.freeTimeOrCurplayTime);
            }
        }
    }

    //支付成功之后的回调
    public void onEventMainThread(ItemPayStatusEventBus eventBus) {
        if (eventBus == null)
            return;
        // Only successful payments of item type "2", the type buyMusic sends, cause a reload with
        // status 3, a cleared pay flag and a refresh of the paid counts.
        if (eventBus.success && "2".equals(eventBus.itemType)) {
            reloadMusicData(3);
            needShowPayDialog = false;
            EventBus.getDefault().post(new MusicStatusForPay(3, false));
            getPayItemNumber();
        }

    }

    /**
     * 请求单点支付成功之后的数量数据
     */
    public void getPayItemNumber() {
        // Posts the user's uid and turns the reply into a NewsEventBean holding the paid video and
        // audio counts; HTTP failures are ignored and parse errors are only printed.
        RequestParams params = new RequestParams();
        params.add("uid", "" + UserManager.getInstance().getUserUid());
        try {
            HttpClients.post(AppConstants.URL_MY_INFO_NUMBERS, params,
                    new TextHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            MyInfoMod mMyInfoMode;
                            try {
                                mMyInfoMode = Utils.parserData(responseString,
                                        MyInfoMod.class);
                                EventBus.getDefault().post(new NewsEventBean(mMyInfoMode.getData().getPaid().getVideo_count(), mMyInfoMode.getData().getPaid().getAudio_count()));
                            } catch (TaskException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        }

                    });
        } catch (TaskException e) {
            e.printStackTrace();
        }

    }


}
