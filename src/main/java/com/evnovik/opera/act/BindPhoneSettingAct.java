/*
 * Shows which of the wx, qq and sina accounts are bound to the logged-in user, and lets the user
 * bind or unbind each one. Tapping a row stores the chosen platform in platform and umentType. An
 * unbound row starts Umeng OAuth, which leads after a one-second delay to a profile request whose
 * open id is passed to bindPhone. A bound row asks for confirmation and then posts an unbind
 * request. Network calls are posted to AsynchronousHandler's user thread, and list and bind
 * results return to the main thread through handler, which repaints the rows.
 */
package com.evnovik.opera.act;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.evnovik.opera.R;
import com.evnovik.opera.bean.BindListBean;
import com.evnovik.opera.bean.BindResultBean;
import com.evnovik.opera.bean.ErrorCodeInfoModel;
import com.evnovik.opera.bean.UserInfoBean;
import com.evnovik.opera.constant.AppConstants;
import com.evnovik.opera.controllor.AppInfoContorller;
import com.evnovik.opera.eventbus.bean.LoginStatusChangeEventBus;
import com.evnovik.opera.eventbus.core.EventBus;
import com.evnovik.opera.exception.TaskException;
import com.evnovik.opera.utils.AsynchronousHandler;
import com.evnovik.opera.utils.HttpClients;
import com.evnovik.opera.utils.OnClickEvent;
import com.evnovik.opera.utils.PreferenceUtil;
import com.evnovik.opera.utils.ToastUtils;
import com.evnovik.opera.utils.UIUtils;
import com.evnovik.opera.utils.UserManager;
import com.evnovik.opera.utils.Utils;
import com.evnovik.opera.video.utils.ToastUtil;
import com.evnovik.opera.view.BigTextView;
import com.evnovik.opera.view.DialogClickListener;
import com.evnovik.opera.view.PromptDialog;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.apache.http.Header;

public class BindPhoneSettingAct extends BaseActivity {

    private final String TAG = "BindPhoneSettingAct";

    Dialog loadingDialog;

    /**
     * Umeng platform picked by the last row tap. umAuthLogin and the handler's UMENG_USER_INFO
     * branch read it, so the click handler must set it before either of them runs.
     */
    SHARE_MEDIA platform = null;

    /**
     * Message code for a bind response; obj carries the parsed BindResultBean.
     */
    private static final int MSG_WHAT_UPDATE_BIND_STATUS = 101;

    /**
     * Message code for a bind-list response; obj carries the parsed BindListBean.
     */
    private static final int MSG_WHAT_UPDATE_BIND_LIST = 102;

    /**
     * Message code that makes handler request the platform profile after authorization completes;
     * it carries no object.
     */
    private static final int UMENG_USER_INFO = 333;

    ImageView imgLeft;// 左侧按钮

    /**
     * Masked phone number, hidden by updateViews whenever no platform is bound.
     */
    BigTextView tv_phoneNum;

    /**
     * Overall status, set to "已绑定" when at least one platform is bound and to "未绑定" otherwise.
     */
    BigTextView tv_phoneBindStatus;

    /**
     * The exact text of each platform label, "绑定" or "已绑定", is what the click handler reads to
     * choose between binding and unbinding. initStatus, updateViews and handler must therefore
     * write exactly these strings.
     */
    BigTextView tv_wxBindStatus;

    BigTextView tv_qqBindStatus;

    BigTextView tv_weiboBindStatus;

    /**
     * Each row's selected state mirrors whether that platform is currently shown as bound.
     */
    RelativeLayout layout_wx;

    RelativeLayout layout_qq;

    RelativeLayout layout_weibo;

    // UMENG
    private UMShareAPI mShareAPI;

    /**
     * Server type key of the chosen platform ("wx", "qq" or "sina"). It is sent as the type
     * parameter of bind and unbind requests, chooses openid or uid in umInfoListener, and picks
     * which row handler marks bound.
     */
    private String umentType;

    /**
     * Progress dialog created anew for each authorization attempt in umAuthLogin. It stays null
     * until the first bind attempt and is never opened by unbinding, which is why every dismissal
     * checks for null first.
     */
    private ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_bind_phone_setting);
        loadingDialog = UIUtils.createLoadingDialog(this);
        // This one UMShareAPI instance serves authorization, profile requests and activity
        // results, and onDestroy releases it.
        mShareAPI = UMShareAPI.get(this);

        UMShareConfig config = new UMShareConfig();
        // Configures Umeng not to require a fresh authorization when fetching the platform
        // profile, which is requested right after doOauthVerify succeeds.
        config.isNeedAuthOnGetUserInfo(false);

        mShareAPI.setShareConfig(config);

        // init wires the views and then calls initData, so the bind-list request starts as soon as
        // the layout is ready.
        init(BindPhoneSettingAct.this);
    }

    /**
     * Looks up each view and attaches the single shared onClick listener to the back button, the
     * phone row and the three platform rows. initData has to run last because it writes to the
     * text views found here.
     */
    protected void init(Activity context) {
        imgLeft = (ImageView) findViewById(R.id.act_bindPhoneSetting_img_back);
        imgLeft.setOnClickListener(onClick);

        tv_phoneNum = (BigTextView) findViewById(R.id.act_bindPhoneSetting_tv_phoneNum);
        tv_phoneBindStatus = (BigTextView) findViewById(R.id.act_bindPhoneSetting_tv_bindStatus);
        tv_wxBindStatus = (BigTextView) findViewById(R.id.act_bindPhoneSetting_tv_wxBindStatus);
        tv_qqBindStatus = (BigTextView) findViewById(R.id.act_bindPhoneSetting_tv_qqBindStatus);
        tv_weiboBindStatus = (BigTextView) findViewById(R.id.act_bindPhoneSetting_tv_weiboBindStatus);

        findViewById(R.id.act_bindPhoneSetting_layout_phone).setOnClickListener(onClick);

        layout_wx = (RelativeLayout) findViewById(R.id.act_bindPhoneSetting_layout_wx);
        layout_wx.setOnClickListener(onClick);

        layout_qq = (RelativeLayout) findViewById(R.id.act_bindPhoneSetting_layout_qq);
        layout_qq.setOnClickListener(onClick);

        layout_weibo = (RelativeLayout) findViewById(R.id.act_bindPhoneSetting_layout_weibo);
        layout_weibo.setOnClickListener(onClick);

        initData();
    }

    /**
     * When logged in, shows the masked user name (used as the mobile number) and requests the bind
     * list keyed by that name. Otherwise it only marks the overall status unbound and sends no
     * request, so the platform labels keep their layout text.
     */
    private void initData() {
        if (UserManager.getInstance().isLogin()) {
            String userName = UserManager.getInstance().getUserName();
            tv_phoneNum.setText(Utils.encryptPhoneNum(userName));
            doGetBindStatus(userName);
        } else {
            tv_phoneBindStatus.setText("未绑定");
        }

    }

    /**
     * Resets all three rows to unbound first, so a platform missing from the new list (for example
     * one just unbound) shows as unbound. It then marks each entry whose type matches and whose
     * status is "1". Example: entries [wx status 1, qq status 0] select only the wx row and set
     * hasBound, so the overall status reads bound and the phone number is shown.
     */
    private void updateViews(BindListBean bindListBean) {
        initStatus();
        boolean hasBound = false;
        // A null payload or a null list leaves all rows unbound and hides the phone number.
        if (bindListBean.getData() != null && bindListBean.getData().getData() != null) {// 有绑定数据
            for (BindListBean.BindListData.BindData bindData : bindListBean.getData().getData()) {
                // These type keys are the same values the click handler stores in umentType, so
                // rows marked from the list agree with rows marked after a bind. Unknown types are
                // ignored, and duplicate entries just mark the same row again.
                if (bindData.getType().equals("wx") && bindData.getStatus().equals("1")) {// 微信绑定
                    layout_wx.setSelected(true);
                    tv_wxBindStatus.setText("已绑定");
                    hasBound = true;
                }
                if (bindData.getType().equals("qq") && bindData.getStatus().equals("1")) {// qq绑定
                    layout_qq.setSelected(true);
                    tv_qqBindStatus.setText("已绑定");
                    hasBound = true;
                }
                if (bindData.getType().equals("sina") && bindData.getStatus().equals("1")) {// 微博绑定
                    layout_weibo.setSelected(true);
                    tv_weiboBindStatus.setText("已绑定");
                    hasBound = true;
                }
            }
        }
        if (hasBound) {// 有任何一个绑定，整体就是绑定状态
            tv_phoneBindStatus.setText("已绑定");
            tv_phoneNum.setVisibility(View.VISIBLE);
        } else {
            tv_phoneBindStatus.setText("未绑定");
            tv_phoneNum.setVisibility(View.GONE);
        }
    }

    /**
     * "绑定" is the exact text the click handler compares against to start a bind; changing it here
     * means changing those comparisons too.
     */
    private void initStatus() {
        layout_wx.setSelected(false);
        tv_wxBindStatus.setText("绑定");

        layout_qq.setSelected(false);
        tv_qqBindStatus.setText("绑定");

        layout_weibo.setSelected(false);
        tv_weiboBindStatus.setText("绑定");
    }

    // 点击事件
    private OnClickEvent onClick = new OnClickEvent() {

        // Routes taps by view id. For each platform row it records platform and umentType first,
        // because umAuthLogin, unBindPhone and the later callbacks all read those fields. It then
        // chooses the action from the row's current label: "绑定" binds, "已绑定" unbinds, and any
        // other text does nothing.
        @Override
        public void singleClick(View v) {
            switch (v.getId()) {
            case R.id.act_bindPhoneSetting_img_back:// 左侧按钮
                finish();
                break;
            case R.id.act_bindPhoneSetting_layout_phone:
                Intent intent = new Intent(BindPhoneSettingAct.this, ResetPwdNewAct.class);// 跳转到修改密码
                startActivity(intent);
                break;
            case R.id.act_bindPhoneSetting_layout_wx:// 微信
                platform = SHARE_MEDIA.WEIXIN;
                umentType = "wx";
                if (tv_wxBindStatus.getText().equals("绑定"))
                    umAuthLogin("wx");
                else if (tv_wxBindStatus.getText().equals("已绑定"))
                    unBindPhone();
                break;
            case R.id.act_bindPhoneSetting_layout_qq:// QQ
                platform = SHARE_MEDIA.QQ;
                umentType = "qq";
                if (tv_qqBindStatus.getText().equals("绑定"))
                    umAuthLogin("qq");
                else if (tv_qqBindStatus.getText().equals("已绑定"))
                    unBindPhone();
                break;
            case R.id.act_bindPhoneSetting_layout_weibo:// 微博
                platform = SHARE_MEDIA.SINA;
                umentType = "sina";
                if (tv_weiboBindStatus.getText().equals("绑定"))
                    umAuthLogin("sina");
                else if (tv_weiboBindStatus.getText().equals("已绑定"))
                    unBindPhone();
                break;
            default:
                break;
            }

        }
    };

    /**
     * Posts the bind-list request to the user thread and forwards the parsed BindListBean to
     * handler as MSG_WHAT_UPDATE_BIND_LIST. initData calls it, and it is called again after a
     * successful unbind to refresh every row from the server.
     */
    private void doGetBindStatus(final String mobile) {
        AsynchronousHandler.handlerUserThread().post(new Runnable() {
            @Override
            public void run() {
                try {
                    RequestParams params = new RequestParams();
                    params.add("mobile", mobile);
                    HttpClients.syncPost(AppConstants.BIND_LIST_URL, params, new TextHttpResponseHandler() {

                        @Override
                        public void onSuccess(final int statusCode, final Header[] headers,
                                final String responseString) {
                            try {
                                Log.e(AppConstants.BIND_LIST_URL + "", responseString + "");
                                // A parse failure throws TaskException, which is only logged, so
                                // the rows keep their previous state.
                                BindListBean bindListBean = Utils.parserData(responseString, BindListBean.class);
                                // The result goes through handler instead of calling updateViews
                                // directly, so view changes run on handler's thread.
                                Message msg = new Message();
                                msg.what = MSG_WHAT_UPDATE_BIND_LIST;// 更新绑定状态
                                msg.obj = bindListBean;
                                handler.sendMessage(msg);

                            } catch (TaskException e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onFailure(final int statusCode, final Header[] headers,
                                final String responseString, final Throwable throwable) {
                            // On failure this dismisses loadingDialog and shows no message, so the
                            // rows keep whatever they showed before.
                            loadingDialog.dismiss();
                        }
                    });
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Sends the logged-in uid and mobile, the current umentType and the platform open id to the
     * bind endpoint. It closes pd on every outcome and hands the parsed BindResultBean to handler
     * as MSG_WHAT_UPDATE_BIND_STATUS. umentType is read when the runnable runs, not when bindPhone
     * is called, so it holds the last tapped row's type.
     */
    protected void bindPhone(final String opendId) {
        AsynchronousHandler.handlerUserThread().post(new Runnable() {
            @Override
            public void run() {
                try {
                    RequestParams params = new RequestParams();
                    params.add("uid", UserManager.getInstance().getUserUid() + "");
                    params.add("mobile", UserManager.getInstance().getUserName());
                    params.add("type", BindPhoneSettingAct.this.umentType);
                    params.add("id", opendId);
                    HttpClients.syncPost(AppConstants.BIND_PHONE_URL, params, new TextHttpResponseHandler() {

                        @Override
                        public void onSuccess(final int statusCode, final Header[] headers,
                                final String responseString) {
                            Log.e("绑定结果", "" + responseString);
                            try {
                                if (pd != null && pd.isShowing()) {
                                    pd.dismiss();
                                }
                                Message msg = new Message();
                                msg.what = MSG_WHAT_UPDATE_BIND_STATUS;
                                BindResultBean bindResultBean = Utils.parserData(responseString, BindResultBean.class);
                                msg.obj = bindResultBean;// 绑定结果
                                handler.sendMessage(msg);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(final int statusCode, final Header[] headers,
                                final String responseString, final Throwable throwable) {
                            if (pd != null && pd.isShowing()) {
                                pd.dismiss();
                            }
                            ToastUtils.showToast(BindPhoneSettingAct.this.getResources().getString(R.string.login_fail));
                        }
                    });
                } catch (TaskException e) {
                    e.printStackTrace();
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                    ToastUtils.showToast(BindPhoneSettingAct.this.getResources().getString(R.string.login_fail));
                }
            }
        });
    }

    /**
     * Builds a display name from umentType for the confirmation text, leaving it empty for an
     * unknown type. Nothing is sent unless the right button ("解除绑定") is pressed; onClickLeft does
     * nothing here.
     */
    protected void unBindPhone() {
        String nickName = "";
        if (umentType.equals("qq")) {
            nickName = "QQ";
        } else if (umentType.equals("wx")) {
            nickName = "微信";
        } else if (umentType.equals("sina")) {
            nickName = "微博";
        }
        final PromptDialog dialog = new PromptDialog(BindPhoneSettingAct.this, "取消", "解除绑定",
                new DialogClickListener() {

                    @Override
                    public void onClickRight() {
                        // The unbind request carries only the mobile and umentType. On success it
                        // toasts and re-fetches the list through doGetBindStatus instead of
                        // editing rows directly, so the screen reflects the server's state.
                        AsynchronousHandler.handlerUserThread().post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    RequestParams params = new RequestParams();
                                    params.add("mobile", UserManager.getInstance().getUserName());
                                    params.add("type", BindPhoneSettingAct.this.umentType);
                                    HttpClients.syncPost(AppConstants.UNBIND_URL, params, new TextHttpResponseHandler() {

                                        @Override
                                        public void onSuccess(final int statusCode, final Header[] headers,
                                                final String responseString) {
                                            Log.e("解除绑定结果", "" + responseString);
                                            try {
                                                // Unbinding never opens pd, so it is null or left
                                                // over from an earlier bind; the null check covers
                                                // both cases.
                                                if (pd != null && pd.isShowing()) {
                                                    pd.dismiss();
                                                }
                                                ToastUtil.makeToast("解除绑定成功");
                                                doGetBindStatus(UserManager.getInstance().getUserName());

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onFailure(final int statusCode, final Header[] headers,
                                                final String responseString, final Throwable throwable) {
                                            if (pd != null && pd.isShowing()) {
                                                pd.dismiss();
                                            }
                                            ToastUtils.showToast("解绑失败");
                                        }
                                    });
                                } catch (TaskException e) {
                                    e.printStackTrace();
                                    if (pd != null && pd.isShowing()) {
                                        pd.dismiss();
                                    }
                                    ToastUtils.showToast(BindPhoneSettingAct.this.getResources().getString(R.string.login_fail));
                                }
                            }
                        });
                    }

                    @Override
                    public void onClickLeft() {
                    }
                });
        dialog.show("确定解除绑定？", "解绑" + nickName + "账号后将无法继续使用它登录听戏" + "\n", "", true);

    }

    /**
     * Opens a progress dialog that the back key can cancel but an outside touch cannot. It stores
     * the type key and starts Umeng OAuth for the platform the click handler set; umAuthListener
     * continues the flow from there.
     */
    private void umAuthLogin(String umentType2) {
        pd = ProgressDialog.show(BindPhoneSettingAct.this, "", getResources().getString(R.string.logining));
        pd.setCanceledOnTouchOutside(false);
        pd.setCancelable(true);
        umentType = umentType2;
        // platform is assigned only in the click handler, so this call depends on the row tap that
        // led here.
        mShareAPI.doOauthVerify(BindPhoneSettingAct.this, platform, umAuthListener);
    }

    // 更新按钮状态
    private Handler handler = new Handler() {
        // Runs on the main thread, because a no-argument Handler binds to the Looper of the thread
        // that creates it, here the activity's. A list message calls updateViews, and
        // UMENG_USER_INFO requests the profile for platform. A bind result with status "1" marks
        // only the row picked by umentType, refreshes the user and toasts success; any other
        // result toasts failure.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_WHAT_UPDATE_BIND_LIST) {// 更新绑定状态
                BindListBean bindListBean = (BindListBean) msg.obj;
                updateViews(bindListBean);
            } else if (msg.what == UMENG_USER_INFO) {
                // The profile comes back to umInfoListener, which extracts the open id and calls
                // bindPhone.
                mShareAPI.getPlatformInfo(BindPhoneSettingAct.this, platform, umInfoListener);
            } else if (msg.what == MSG_WHAT_UPDATE_BIND_STATUS) {// 更新绑定状态
                BindResultBean bindResultBean = (BindResultBean) msg.obj;
                if (bindResultBean.getData() != null) {
                    if (bindResultBean.getData().getStatus().equals("1")) {// 绑定成功
                        tv_phoneBindStatus.setText("已绑定");
                        if (umentType.equals("qq")) {
                            layout_qq.setSelected(true);
                            tv_qqBindStatus.setText("已绑定");
                        } else if (umentType.equals("wx")) {
                            layout_wx.setSelected(true);
                            tv_wxBindStatus.setText("已绑定");
                        } else if (umentType.equals("sina")) {
                            layout_weibo.setSelected(true);
                            tv_weiboBindStatus.setText("已绑定");
                        }

                        // Reloads the user record by uid; doGetUserInfo stores it and posts a
                        // login-status event for other listeners.
                        doGetUserInfo(UserManager.getInstance().getUserUid() + "");
                        ToastUtil.makeToast("绑定成功");
                    } else {
                        ToastUtil.makeToast("绑定失败");
                    }
                } else {
                    ToastUtil.makeToast("绑定失败");
                }
            }
        }
    };

    /**
     * Forwards activity results to Umeng, which needs them to finish the authorization started by
     * doOauthVerify and call back umAuthListener.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Asks HttpClients to cancel this activity's requests before teardown. The Umeng instance
        // is released after the superclass call.
        HttpClients.cancelCurrentRequest(this);
        super.onDestroy();
        UMShareAPI.get(this).release();
    }

    
    /**
     * Posts the platform profile (open id, nickname, type, avatar) to the Umeng login endpoint.
     * When the response holds a user record, it saves that user, sets music mode 2 for VIP and 1
     * otherwise, re-initialises app user info, then binds with the same open id. A response with
     * no data ends the flow silently.
     */
    protected void UmengLoginGo(final String nickName, final String opendId, final String type, final String imgUrl) {
        AsynchronousHandler.handlerUserThread().post(new Runnable() {
            @Override
            public void run() {
                try {
                    RequestParams params = new RequestParams();
                    params.add("id", opendId);
                    params.add("nickname", nickName);
                    params.add("type", type);
                    params.add("avatar", imgUrl);
                    HttpClients.syncPost(AppConstants.UMENG_LOGIN_USER_INFO, params, new TextHttpResponseHandler() {

                        @Override
                        public void onSuccess(final int statusCode, final Header[] headers,
                                final String responseString) {
                            Log.e("umeng信息保存", "结果为：：" + responseString);
                            try {
                                // pd is closed before parsing, so it is already gone by the time
                                // bindPhone runs and repeats its own guarded dismissal.
                                if (pd != null && pd.isShowing()) {
                                    pd.dismiss();
                                }
                                final UserInfoBean userInfo = Utils.parserData(responseString, UserInfoBean.class);
                                if (userInfo != null && userInfo.getData() != null) {
                                    UserInfoBean.UserInfo uUserInfo = userInfo.getData();
                                    UserManager.getInstance().saveLoginUser(uUserInfo);
                                    if (UserManager.getInstance().isVIP()) {// 是vip
                                        PreferenceUtil.getPreferenceUtil().setMusicMode(2);
                                    } else {// 不是vip
                                        PreferenceUtil.getPreferenceUtil().setMusicMode(1);
                                    }
                                    AppInfoContorller.getInstance().initUserInfo();
                                    Log.e(TAG, "获取用户信息成功  userName:" + uUserInfo.getUsername() + ",uid:"
                                            + uUserInfo.getUid() + ",isVip：" + uUserInfo.getIsvip() + ",vipInfo:"
                                            + uUserInfo.getVipinfo());
                                    bindPhone(opendId);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(final int statusCode, final Header[] headers,
                                final String responseString, final Throwable throwable) {
                            if (pd != null && pd.isShowing()) {
                                pd.dismiss();
                            }
                            ToastUtils.showToast(BindPhoneSettingAct.this.getResources().getString(R.string.login_fail));
                        }
                    });
                } catch (TaskException e) {
                    e.printStackTrace();
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                    ToastUtils.showToast(BindPhoneSettingAct.this.getResources().getString(R.string.login_fail));
                }
            }
        });
    }
    
    /**
     * Fetches the user record by uid. On success it stores the record, sets the music mode from
     * VIP status (2 for VIP, 1 otherwise), posts LoginStatusChangeEventBus(true), requests user
     * labels and shows the login-success toast. A response without data skips all of that
     * silently.
     */
    private void doGetUserInfo(final String strUid) {
        AsynchronousHandler.handlerUserThread().post(new Runnable() {

            @Override
            public void run() {
                try {
                    RequestParams params = new RequestParams();
                    params.add("uid", String.valueOf(strUid));
                    HttpClients.syncPost(AppConstants.URL_USER_GETINFO, params, new TextHttpResponseHandler() {

                        @Override
                        public void onSuccess(final int statusCode, final Header[] headers,
                                final String responseString) {
                            try {
                                UserInfoBean userInfo = (UserInfoBean) Utils.parserData(responseString,
                                        UserInfoBean.class);
                                Log.e(TAG, "doGetUserInfo" + responseString);
                                if (userInfo != null && userInfo.getData() != null) {
                                    UserInfoBean.UserInfo uUserInfo = userInfo.getData();
                                    UserManager.getInstance().saveLoginUser(uUserInfo);
                                    if (UserManager.getInstance().isVIP()) {// 是vip
                                        PreferenceUtil.getPreferenceUtil().setMusicMode(2);
                                    } else {// 不是vip
                                        PreferenceUtil.getPreferenceUtil().setMusicMode(1);
                                    }
                                    EventBus.getDefault().post(new LoginStatusChangeEventBus(true));
                                    AppInfoContorller.getInstance().getUserLaber();// 获取用户标签
                                    ToastUtils.showToast(BindPhoneSettingAct.this.getResources().getString(R.string.login_success));
                                    Log.e(TAG, "获取用户信息成功  userName:" + uUserInfo.getUsername() + ",uid:"
                                            + uUserInfo.getUid() + ",isVip：" + uUserInfo.getIsvip() + ",vipInfo:"
                                            + uUserInfo.getVipinfo());
                                }
                            } catch (TaskException e) {
                                ToastUtils.showToast(BindPhoneSettingAct.this.getResources().getString(R.string.login_fail));
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onFailure(final int statusCode, final Header[] headers,
                                final String responseString, final Throwable throwable) {
                            try {
                                // On HTTP failure the body is parsed as ErrorCodeInfoModel, and
                                // resmes is shown only when non-empty; a body that fails to parse
                                // is only logged.
                                ErrorCodeInfoModel errorCodeInfo = JSON.parseObject(responseString,
                                        ErrorCodeInfoModel.class);
                                if (errorCodeInfo != null && !Utils.isEmpty(errorCodeInfo.getResmes())) {// 失败信息
                                    ToastUtils.showToast(errorCodeInfo.getResmes());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * After OAuth completes, only the keys of the returned map are logged. A separate thread waits
     * one second and then sends UMENG_USER_INFO, so the profile request is issued from handler
     * rather than from this callback. Errors and cancellations close pd and show a toast.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            Log.e("授权开始", "onStart");
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, final Map<String, String> data1) {

            // only the keys are logged, the values hold access tokens
            Log.e("授权成功", "用户信息" + data1.keySet().toString());

            new Thread() {
                @Override
                public void run() {
                    try {
                        // An interrupt only cuts the wait short; the message is still sent
                        // afterwards.
                        sleep(1000);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    Message msg = new Message();
                    msg.what = UMENG_USER_INFO;
                    handler.sendMessage(msg);
                }

            }.start();

        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Log.e("授权失败", "error");

            Toast.makeText(getApplicationContext(), getResources().getString(R.string.authorize_fail),
                    Toast.LENGTH_SHORT).show();
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.authorize_cancle),
                    Toast.LENGTH_SHORT).show();
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
        }
    };

    /**
     * Picks the open id from the profile map, using "openid" for wx and "uid" for the other types,
     * and passes it to bindPhone. Example: umentType "qq" with a map holding uid "A" leads to
     * bindPhone("A").
     */
    private UMAuthListener umInfoListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data1) {
            // only the keys are logged, the values hold access tokens
            Log.e("获取用户成功", "用户信息" + data1.keySet().toString());
            String opendId;
            try {
                String strUserName = data1.get("name");
                String strPhotoUrl = data1.get("iconurl");
                // Map.get returns null for a missing key, and an exception sets opendId to null.
                // Either way bindPhone still runs, with a null id.
                if (umentType.equals("wx"))
                    opendId = data1.get("openid");
                else
                    opendId = data1.get("uid");
            } catch (Exception e) {
                e.printStackTrace();
                opendId = null;
            }
            bindPhone(opendId);

        }

        // A profile failure closes pd and shows the login-failure toast; no bind request is made.
        @Override
        public void onError(SHARE_MEDIA platform2, int action, Throwable t) {
            Log.e(platform2 + "获取用户信息失败", "用户信息" + action + t.getLocalizedMessage());
            Log.e("获取用户信息失败", "用户信息" + t.getMessage());
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.login_fail), Toast.LENGTH_SHORT)
                    .show();
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
        }

        // Cancelling the profile request also closes pd, with a cancel toast, and stops the flow
        // before binding.
        @Override
        public void onCancel(SHARE_MEDIA platform2, int action) {
            Log.e("获取用户信息取消", platform2 + "用户信息" + action);
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.login_cancle), Toast.LENGTH_SHORT)
                    .show();
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
        }

        // Profile-request start needs no handling, because pd has been showing since umAuthLogin.
        @Override
        public void onStart(SHARE_MEDIA arg0) {
        }
    };
}
