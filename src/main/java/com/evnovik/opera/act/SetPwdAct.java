/*
 * Drives an SMS-code screen that completes one of three flows for a phone number passed in the
 * launching Intent: SMS login followed by binding a third-party account, registration with a new
 * password followed by binding, or a password reset. init picks the first panel to show from the
 * "from" and "isRegister" extras. When the code is complete, the code view posts
 * MSG_INPUT_COMPLETE to timerHandler, which dispatches to doMessageLogin, doRegister or
 * doResetPwd. Each network step posts its work to AsynchronousHandler's user thread and starts the
 * next request from its success callback, so registration runs doRegister, then doGetUserInfo,
 * then dobBindPhone. The bind outcome comes back to timerHandler as MSG_BIND_RESULT, and the same
 * handler also draws the 60-second resend countdown.
 */
package com.evnovik.opera.act;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.evnovik.opera.R;
import com.evnovik.opera.bean.BindResultBean;
import com.evnovik.opera.bean.ErrorCodeInfoModel;
import com.evnovik.opera.bean.UserDataBean;
import com.evnovik.opera.bean.UserInfoBean;
import com.evnovik.opera.constant.AppConstants;
import com.evnovik.opera.controllor.AppInfoContorller;
import com.evnovik.opera.eventbus.bean.LoginStatusChangeEventBus;
import com.evnovik.opera.eventbus.core.EventBus;
import com.evnovik.opera.exception.TaskException;
import com.evnovik.opera.utils.AsynchronousHandler;
import com.evnovik.opera.utils.DES2;
import com.evnovik.opera.utils.HttpClients;
import com.evnovik.opera.utils.NoBgCountDown;
import com.evnovik.opera.utils.OnClickEvent;
import com.evnovik.opera.utils.PreferenceUtil;
import com.evnovik.opera.utils.ToastUtils;
import com.evnovik.opera.utils.UIUtils;
import com.evnovik.opera.utils.UserManager;
import com.evnovik.opera.utils.Utils;
import com.evnovik.opera.video.utils.ToastUtil;
import com.evnovik.opera.view.BigTextView;
import com.evnovik.opera.view.EditTextWithDelete;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ta.utdid2.android.utils.StringUtils;
import com.tuo.customview.VerificationCodeView;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Reads its mode from Intent extras in onCreate and keeps it in fields that every request method
 * reads later, so those fields must be set before init runs.
 */
public class SetPwdAct extends BaseActivity {


    /**
     * Back arrow; its click goes through onClick and only finishes this screen.
     */
    ImageView imgLeft;

    BigTextView tv_title;

    /**
     * Password panel; in the bind and resetPwd modes init shows either this panel or layout_code,
     * never both.
     */
    RelativeLayout layout_pwd;
    /**
     * The password typed here is read again when doRegister or doResetPwd builds its request,
     * after the panel has been hidden.
     */
    EditTextWithDelete edt_pwd;
    /**
     * Disabled until the password field has text; the TextWatcher in init turns it on and off.
     */
    Button btn_next;


    /**
     * Code-entry panel holding the resend timer label and the VerificationCodeView.
     */
    LinearLayout layout_code;
    BigTextView tv_getCode;
    /**
     * Countdown created in init, started by doGetCode and cancelled by reSetTimer; its ticks reach
     * timerHandler as REGISTER_MSG_TIMER_START and REGISTER_MSG_TIMER_END.
     */
    private NoBgCountDown mTimer;
    BigTextView tv_phoneNum;
    VerificationCodeView verificationCodeView;
    /**
     * Created in onCreate before init, so every request method can show it without a null check.
     */
    Dialog loadingDialog;

    /**
     * Defaults to an empty string when the extra is missing; sent as the phone, mobile, user_name
     * or phonenum parameter depending on the request.
     */
    String phoneNum;
    /**
     * Filled by the MSG_INPUT_COMPLETE branch of timerHandler; doRegister reads this field rather
     * than taking a parameter, so it must be set before doRegister runs.
     */
    String strCode;
    /**
     * Only "bind" and "resetPwd" change the flow; the empty-string default keeps the equals calls
     * from failing when the extra is missing.
     */
    String strFrom;
    /**
     * Read only in bind mode and null otherwise; doMessageLogin checks it with StringUtils.isEmpty
     * before it starts a bind.
     */
    String strPlatform;
    String strOpenId;
    /**
     * Defaults to 0 when the extra is missing, so a bind launch without it opens on the password
     * panel.
     */
    int intIsRegister;//第三方绑定账号的时候用到（1已经注册，0没有注册）

    private final String TAG = "SetPwdAct";
    /**
     * All four message codes share timerHandler, so their values must stay distinct.
     */
    private static final int REGISTER_MSG_TIMER_START = 1;
    private static final int REGISTER_MSG_TIMER_END = 2;
    private static final int MSG_INPUT_COMPLETE = 201;
    private static final int MSG_BIND_RESULT = 202;
    /**
     * Whole seconds left, kept as text for the timer label.
     */
    private String showTimer;

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_set_pwd);

        phoneNum = getIntent().getExtras().getString("phoneNum", "");
        strFrom = getIntent().getExtras().getString("from", "");
        // The platform, openId and isRegister extras are read only for a bind launch; a resetPwd
        // launch leaves them at their defaults.
        if (strFrom.equals("bind")) {
            strPlatform = getIntent().getExtras().getString("platform", "");
            strOpenId = getIntent().getExtras().getString("openId", "");
            intIsRegister = getIntent().getExtras().getInt("isRegister", 0);
        }
        // Created before init because init can start a request straight away, in bind mode with a
        // registered account.
        loadingDialog = UIUtils.createLoadingDialog(SetPwdAct.this);
        init(this);
    }

    /**
     * Looks up every view, wires the shared click listener, builds the countdown, then picks the
     * starting panel from strFrom and intIsRegister.
     */
    protected void init(Activity context) {
        imgLeft = (ImageView) findViewById(R.id.act_setPwd_img_back);
        imgLeft.setOnClickListener(onClick);
        tv_title = (BigTextView) findViewById(R.id.act_setPwd_tv_title);
        layout_pwd = (RelativeLayout) findViewById(R.id.act_setPwd_layout_pwd);
        edt_pwd = (EditTextWithDelete) findViewById(R.id.act_setPwd_edt_pwd);
        btn_next = (Button) findViewById(R.id.act_setPwd_btn_next);
        // The button starts disabled so the code step cannot be reached with an empty password.
        btn_next.setEnabled(false);
        btn_next.setOnClickListener(onClick);
        edt_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field greys out and disables the button; any non-empty text turns it
                // red and enables it. No other password rule is checked here.
                if ("".equals(s.toString())) {
                    btn_next.setBackgroundResource(R.drawable.bg_login_grey);
                    btn_next.setEnabled(false);
                } else if (!TextUtils.isEmpty(edt_pwd.getText())) {
                    btn_next.setBackgroundResource(R.drawable.bg_login_red);
                    btn_next.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        tv_getCode = (BigTextView) findViewById(R.id.act_setPwd_tv_timer);
        tv_getCode.setOnClickListener(onClick);
        // 60 * 1000L is 60000 ms in total with a tick every 1000 ms, so the label counts down for
        // a minute; NoBgCountDown also gets the handler and the label it reports on.
        mTimer = new NoBgCountDown(60 * 1000L, 1000L, timerHandler, tv_getCode);

        tv_phoneNum = (BigTextView) findViewById(R.id.act_setPwd_tv_phoneNum);
        // Shows the number after passing it through Utils.encryptPhoneNum, with the +86 prefix
        // prepended.
        tv_phoneNum.setText("你的手机号：+86  " + Utils.encryptPhoneNum(phoneNum));
        verificationCodeView = (VerificationCodeView) findViewById(R.id.act_setPwd_vcv);

        verificationCodeView.setInputCompleteListener(new VerificationCodeView.InputCompleteListener() {
            @Override
            public void inputComplete() {
                //验证码输入完毕后，延时提交
                String strCode = verificationCodeView.getInputContent();
                // Needs at least 4 characters; the 500 ms delay means timerHandler reads the code
                // again when the message arrives, so the submitted code is whatever the view holds
                // at that moment.
                if (!StringUtils.isEmpty(strCode) && strCode.length() >= 4) {
                    timerHandler.sendEmptyMessageDelayed(MSG_INPUT_COMPLETE, 500);
                }

            }

            @Override
            public void deleteContent() {
            }
        });
        layout_code = (LinearLayout) findViewById(R.id.act_setPwd_layout_code);
        // Bind with a registered account (1) goes straight to the code panel and sends the SMS
        // now. Bind with an unregistered account, or a password reset, shows the password panel
        // first. Any other strFrom leaves both panels as the layout defines them.
        if (strFrom.equals("bind")) {
            if (intIsRegister == 1) {
                tv_title.setText("绑定手机号");
                layout_code.setVisibility(View.VISIBLE);
                layout_pwd.setVisibility(View.GONE);
                // The panel is already switched, so the countdown shown by doGetCode is visible at
                // once.
                doGetCode();
            } else {
                tv_title.setText("设置密码");
                layout_pwd.setVisibility(View.VISIBLE);
                layout_code.setVisibility(View.GONE);
            }
        } else if (strFrom.equals("resetPwd")) {
            tv_title.setText("设置密码");
            layout_pwd.setVisibility(View.VISIBLE);
            layout_code.setVisibility(View.GONE);
        }
    }

    /**
     * Built with the no-argument Handler constructor while the activity is constructed, so it runs
     * on the main looper; network callbacks post MSG_BIND_RESULT here so the dialog and toast work
     * happens on that thread.
     */
    private Handler timerHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REGISTER_MSG_TIMER_START:
                    // Treats msg.obj as milliseconds left and drops the fraction by integer
                    // division, so 45999 becomes "45" and is shown as "45s".
                    showTimer = (Long.parseLong(msg.obj.toString()) / 1000) + "";
                    tv_getCode.setText((showTimer + "s"));
                    break;
                case REGISTER_MSG_TIMER_END:
                    tv_getCode.setText(getResources().getString(R.string.login_regist_phone_verifiction_re));
                    // The matching setClickable(false) is in doGetCode; this lets the user ask for
                    // a new code after the countdown ends.
                    tv_getCode.setClickable(true);
                    break;
                case MSG_INPUT_COMPLETE:
                    // Reads the view again instead of trusting the value captured by the listener,
                    // and stores it in the strCode field that doRegister reads.
                    strCode = verificationCodeView.getInputContent();
                    if (strCode.length() >= 4) {
                        Log.e("wzl", "length:" + strCode.length());
                        // Same branching as init: a registered bind logs in by SMS, an
                        // unregistered bind registers with the typed password, and every other
                        // mode, resetPwd included, resets the password.
                        if (strFrom.equals("bind")) {
                            if (intIsRegister == 1) {
                                doMessageLogin(strCode);
                            } else {
                                doRegister();
                            }
                        } else {
                            doResetPwd(strCode);
                        }
                    }
                    break;
                case MSG_BIND_RESULT:
                    // Closes the dialog that doMessageLogin or doRegister opened, whichever
                    // started the chain.
                    loadingDialog.dismiss();
                    BindResultBean resutlt = (BindResultBean) msg.obj;
                    // Success needs both rescode 0 and data status "1"; any other status shows the
                    // bind-failed toast, and a non-zero rescode shows the server's resmes.
                    if (resutlt.getRescode() == 0) {
                        if (resutlt.getData().getStatus().equals("1")) {
                            ToastUtil.makeToast("绑定成功");
                            // Refreshes the app's user info before this screen and the earlier
                            // ones close.
                            AppInfoContorller.getInstance().initUserInfo();
                            finish();
                            // BindPhoneAct and LoginRegisterAct expose static instances; each is
                            // finished only when non-null, so this works whichever of them is
                            // still open.
                            if (BindPhoneAct.instance != null) {
                                BindPhoneAct.instance.finish();
                            }
                            if (LoginRegisterAct.mLoginRegisterAct != null) {
                                LoginRegisterAct.mLoginRegisterAct.finish();
                            }
                        } else {
                            ToastUtil.makeToast("绑定失败");
                        }
                    } else {
                        ToastUtil.makeToast(resutlt.getResmes());
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * One listener for the back arrow, the resend label and the next button, chosen by view id.
     */
    private OnClickEvent onClick = new OnClickEvent() {
        @Override
        public void singleClick(View v) {
            switch (v.getId()) {
                case R.id.act_setPwd_img_back:
                    finish();
                    break;

                case R.id.act_setPwd_tv_timer:
                    // The resend label is made unclickable by doGetCode and made clickable again
                    // by the countdown end or by reSetTimer.
                    doGetCode();
                    break;

                case R.id.act_setPwd_btn_next:
                    // Sends the code request first and then swaps to the code panel. The password
                    // stays in edt_pwd for doRegister or doResetPwd to read after the code is
                    // entered.
                    doGetCode();
                    tv_title.setText("绑定手机号");
                    layout_code.setVisibility(View.VISIBLE);
                    layout_pwd.setVisibility(View.GONE);
                    break;
            }
        }

    };


    /**
     * Puts the resend label back into its clickable "resend" state; used after a failed send so
     * the user does not have to wait out the 60 seconds.
     */
    private void reSetTimer() {
        mTimer.cancel();
        tv_getCode.setText(getResources().getString(
                R.string.login_regist_phone_verifiction_re));
        tv_getCode.setBackgroundResource(R.drawable.login_button_shape_red);
        tv_getCode.setClickable(true);

    }

    /**
     * 请求获取短信验证码
     */
    private void doGetCode() {
        // Returns before the timer starts, so with no network the label stays clickable and
        // nothing is sent.
        if (!Utils.isNetValid()) {
            ToastUtils.showToast(getResources().getString(R.string.please_check_network));
            return;
        }
        // The countdown starts and the label is disabled before the server answers, which stops
        // repeated sends while a request is in flight.
        mTimer.start();
        tv_getCode.setClickable(false);

        AsynchronousHandler.handlerUserThread().post(new Runnable() {
            @Override
            public void run() {

                try {
                    final RequestParams params = new RequestParams();
                    params.add("phone", phoneNum);
                    // The type tells the server which SMS to send: "recover" for a password reset
                    // and "reg" for every other mode, bind included.
                    if (strFrom.equals("resetPwd")) {
                        params.add("type", "recover");
                    } else {
                        params.add("type", "reg");
                    }

                    Log.e(TAG, "doGetCode;" + AppConstants.URL_USER_SENDCODE);
                    HttpClients.syncPostOrGet(SetPwdAct.this,
                            AppConstants.URL_USER_SENDCODE, params, new TextHttpResponseHandler() {

                                @Override
                                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                    // The success body is DES2-encrypted, so it is decrypted
                                    // before it is logged and again before it is parsed.
                                    Log.e(TAG, "doGetCode:" + DES2.decrypt(responseString));
                                    String resMessage = "";
                                    try {
                                        JSONObject jsonObject = new JSONObject(DES2.decrypt(responseString));
                                        resMessage = jsonObject.getString("resmes");

                                        String rescode = jsonObject.getString("rescode");
                                        // Every branch of this switch replaces resMessage, so the
                                        // toast always comes from local resources chosen by
                                        // rescode; for example rescode "1011" shows
                                        // code_is_incorrect and any unlisted code shows
                                        // operation_failed. A parse error skips the toast.
                                        switch (rescode) {

                                            // The countdown is left running after a successful
                                            // send; only failures call reSetTimer.
                                            case "0":
                                                resMessage = "短信验证码发送" + getResources().getString(R.string.send_yzm_success);
                                                break;
                                            case "1010":
                                                resMessage = getResources().getString(R.string.telephon_re_input);
                                                break;
                                            case "1011":
                                                resMessage = getResources().getString(R.string.code_is_incorrect);
                                                break;
                                            case "1012":
                                                resMessage = getResources().getString(R.string.name_already_exists);
                                                break;
                                            case "1013":
                                                resMessage = getResources().getString(R.string.name_no_exists);
                                                break;
                                            default:
                                                resMessage = getResources().getString(R.string.operation_failed);
                                                break;
                                        }
                                        ToastUtils.showToast(resMessage);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                                    // The failure body is parsed as plain JSON without DES2, and a
                                    // toast appears only when it yields a non-empty resmes.
                                    ErrorCodeInfoModel errorInfoModel = JSON.parseObject(responseString, ErrorCodeInfoModel.class);
                                    if (errorInfoModel != null && !Utils.isEmpty(errorInfoModel.getResmes())) {
                                        ToastUtils.showToast(errorInfoModel.getResmes());
                                    }
                                    // Resets the label even when no message could be parsed, so
                                    // the user can try again at once.
                                    reSetTimer();
                                }
                            });
                } catch (Exception e) {
                }

            }
        });
    }

    /**
     * 短信验证码登录
     */
    private void doMessageLogin(final String strCode) {
        // The dialog stays up after a successful login and is closed when MSG_BIND_RESULT arrives;
        // the error branch and onFailure close it themselves.
        loadingDialog.show();
        AsynchronousHandler.handlerUserThread().post(new Runnable() {

            @Override
            public void run() {
                try {
                    final RequestParams params = new RequestParams();
                    params.add("mobile", phoneNum);
                    params.add("code", strCode);
                    // Sends the mobile number and the submitted code; the response is parsed by
                    // Utils.parserData into a UserInfoBean.
                    HttpClients.syncPost(AppConstants.MESSAGELOGIN_URL,
                            params, new TextHttpResponseHandler() {

                                @Override
                                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                    try {
                                        UserInfoBean response = Utils.parserData(responseString, UserInfoBean.class);
                                        if (null != response) {
                                            // rescode 0 means the login worked: the user is saved
                                            // first, because the music mode, daily sign-in and
                                            // dobBindPhone that follow all read from UserManager.
                                            if (response.getRescode() == 0) {
                                                ToastUtils.showToast(getResources().getString(R.string.login_success));
                                                UserInfoBean.UserInfo bean = response.getData();
                                                UserManager.getInstance().saveLoginUser(bean);
                                                // VIP accounts get music mode 2 and all others get
                                                // 1; the same rule is repeated in doGetUserInfo.
                                                if (UserManager.getInstance().isVIP()) {
                                                    PreferenceUtil.getPreferenceUtil().setMusicMode(2);
                                                } else {
                                                    PreferenceUtil.getPreferenceUtil().setMusicMode(1);
                                                }
                                                //登录成功之后增加音乐签到
                                                Utils.doDaySign();
                                                AppInfoContorller.getInstance().initUserInfo();
                                                // Binding starts only when both openId and platform
                                                // are non-empty, which in practice means a bind
                                                // launch.
                                                if (!StringUtils.isEmpty(strOpenId) && !StringUtils.isEmpty(strPlatform)) {
                                                    dobBindPhone();
                                                }
                                            } else {

                                                ToastUtils.showToast(response.getResmes());
                                                loadingDialog.dismiss();
                                            }
                                        } else if (response != null) {
                                            ToastUtils.showToast(response.getResmes());
                                        }
                                    } catch (TaskException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                    loadingDialog.dismiss();
                                    try {
                                        ErrorCodeInfoModel info = JSON.parseObject(responseString, ErrorCodeInfoModel.class);
                                        if (null != info && !Utils.isEmpty(info.getResmes())) {
                                            ToastUtils.showToast(info.getResmes());
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                    );
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * 将手机号跟第三方用户账号进行绑定
     */
    protected void dobBindPhone() {
        // Sends the uid and user name from UserManager, so it must run after saveLoginUser; both
        // callers, doMessageLogin and doGetUserInfo, save the user first.
        AsynchronousHandler.handlerUserThread().post(new Runnable() {

            @Override
            public void run() {
                try {
                    final RequestParams params = new RequestParams();
                    params.add("uid", UserManager.getInstance().getUserUid() + "");
                    params.add("mobile", UserManager.getInstance().getUserName());
                    // type carries the third-party platform name and id carries its openId, both
                    // taken from the launch extras.
                    params.add("type", strPlatform);
                    params.add("id", strOpenId);
                    HttpClients.syncPost(AppConstants.BIND_PHONE_URL,
                            params, new TextHttpResponseHandler() {

                                @Override
                                public void onSuccess(int statusCode, Header[] headers,
                                                      String responseString) {
                                    Log.e("绑定结果", responseString + "");
                                    try {
                                        // The parsed result is handed to timerHandler as
                                        // MSG_BIND_RESULT, which closes the dialog and shows the
                                        // outcome.
                                        BindResultBean binResult = Utils.parserData(responseString, BindResultBean.class);
                                        Message msg = new Message();
                                        msg.what = MSG_BIND_RESULT;
                                        msg.obj = binResult;
                                        timerHandler.sendMessage(msg);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                    // A transport failure closes the dialog and shows a fixed
                                    // bind-failed toast; the response body is not read.
                                    loadingDialog.dismiss();
                                    ToastUtil.makeToast("绑定失败");
                                }
                            }

                    );
                } catch (TaskException e) {
                    // A TaskException thrown while the request is set up is reported as a login
                    // failure.
                    e.printStackTrace();
                    ToastUtils.showToast(getResources().getString(R.string.login_fail));
                }
            }
        });
    }

    /**
     * Registers phoneNum with the typed password and the code stored by timerHandler, then hands
     * the new uid to doGetUserInfo; the dialog stays up through that chain.
     */
    private void doRegister() {
        loadingDialog.show();
        AsynchronousHandler.handlerUserThread().post(new Runnable() {

            @Override
            public void run() {
                try {

                    final RequestParams params = new RequestParams();
                    params.add("user_name", phoneNum);
                    // Uses the strCode field, not a parameter; timerHandler sets it just before it
                    // calls this method.
                    params.add("sms_captcha", strCode);
                    // The password is read here, after the panel switch, so it is the value typed
                    // before Next was pressed.
                    params.add("password", edt_pwd.getText().toString());
                    HttpClients.syncPost(AppConstants.URL_USER_REGISTER,
                            params, new TextHttpResponseHandler() {

                                @Override
                                public void onSuccess(int statusCode, Header[] headers,
                                                      String responseString) {
                                    try {
                                        UserDataBean response = Utils.parserData(responseString,
                                                UserDataBean.class);
                                        if (null != response) {
                                            if (response.getData() != null) {
                                                UserDataBean.UserData data = response.getData();
                                                // Only rescode 0 with data present continues the
                                                // chain; a non-zero rescode shows the generic
                                                // operation_failed text even though data came back.
                                                if (response.getRescode() == 0) {
                                                    doGetUserInfo(data.getUid());
                                                } else {
                                                    loadingDialog.dismiss();
                                                    ToastUtils.showToast(getResources()
                                                            .getString(R.string.operation_failed));
                                                }

                                            } else {
                                                // Missing data closes the dialog and shows the
                                                // server message; a null parse result closes nothing
                                                // and shows no toast.
                                                loadingDialog.dismiss();
                                                ToastUtils.showToast(response.getResmes() + "");
                                            }
                                        }
                                    } catch (TaskException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode,
                                                      Header[] headers, String responseString,
                                                      Throwable throwable) {
                                    loadingDialog.dismiss();
                                    try {
                                        ErrorCodeInfoModel error = JSON.parseObject(responseString,
                                                ErrorCodeInfoModel.class);
                                        if (error != null
                                                && !Utils.isEmpty(error.getResmes())) {
                                            ToastUtils.showToast(error.getResmes());
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                    );
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Fetches the profile for the new uid, saves it as the logged-in user, signals the login
     * change, then starts the bind.
     */
    private void doGetUserInfo(final String strUid) {
        AsynchronousHandler.handlerUserThread().post(new Runnable() {

            @Override
            public void run() {
                try {

                    final RequestParams params = new RequestParams();
                    // String.valueOf turns a null uid into the text "null" instead of throwing.
                    params.add("uid", String.valueOf(strUid));
                    HttpClients.syncPost(AppConstants.URL_USER_GETINFO,
                            params, new TextHttpResponseHandler() {

                                @Override
                                public void onSuccess(int statusCode, Header[] headers,
                                                      String responseString) {
                                    try {
                                        UserInfoBean response = Utils.parserData(responseString,
                                                UserInfoBean.class);
                                        if (null != response) {
                                            if (response.getData() != null) {
                                                UserInfoBean.UserInfo data = response.getData();
                                                // Saving the user comes first because the VIP check
                                                // and dobBindPhone read the stored user.
                                                UserManager.getInstance().saveLoginUser(data);
                                                if (UserManager.getInstance().isVIP()) {
                                                    PreferenceUtil.getPreferenceUtil().setMusicMode(2);
                                                } else {
                                                    PreferenceUtil.getPreferenceUtil().setMusicMode(1);
                                                }
                                                // Broadcasts a login-state change with true so other
                                                // subscribers on the event bus can react to the new
                                                // session.
                                                EventBus.getDefault().post(new LoginStatusChangeEventBus(true));
                                                AppInfoContorller.getInstance().getUserLaber();
                                                // Called without checking openId or platform, unlike
                                                // the login path; registration is only reached from
                                                // a bind launch.
                                                dobBindPhone();
                                                Log.e("wzl", "22222222222222");

                                            }
                                        }
                                    } catch (TaskException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode,
                                                      Header[] headers, String responseString,
                                                      Throwable throwable) {
                                    try {
                                        ErrorCodeInfoModel error = JSON.parseObject(responseString,
                                                ErrorCodeInfoModel.class);
                                        if (error != null
                                                && !Utils.isEmpty(error.getResmes())) {
                                            ToastUtils.showToast(error.getResmes());
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                    );
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Sends the phone number, the password typed on the first panel and the submitted SMS code.
     */
    private void doResetPwd(final String smsCode) {
        loadingDialog.show();
        AsynchronousHandler.handlerUserThread().post(new Runnable() {

            @Override
            public void run() {
                try {

                    final RequestParams params = new RequestParams();
                    params.add("phonenum", phoneNum);
                    params.add("password", edt_pwd.getText().toString());
                    params.add("sms_captcha", smsCode);
                    HttpClients.syncPost(AppConstants.URL_USER_RESETPWD,
                            params, new TextHttpResponseHandler() {

                                @Override
                                public void onSuccess(int statusCode, Header[] headers,
                                                      String responseString) {
                                    // The dialog is closed before parsing, so it closes whatever
                                    // the response holds.
                                    loadingDialog.dismiss();
                                    try {
                                        UserInfoBean response = Utils.parserData(responseString,
                                                UserInfoBean.class);
                                        if (response != null) {
                                            if (response.getRescode() == 0) {
                                                // On rescode 0 both this screen and the
                                                // ResetPwdNewAct instance are finished before the
                                                // success toast.
                                                finish();
                                                ResetPwdNewAct.instance.finish();
                                                ToastUtils.showToast(getResources().getString(R.string.reset_success));
                                            } else {
                                                ToastUtils.showToast(response.getResmes());
                                            }
                                        } else {
                                            // A response that cannot be parsed into a bean shows
                                            // operation_failed and logs the raw body.
                                            ToastUtils.showToast(getResources().getString(R.string.operation_failed));
                                            Log.e("doResetPwd", "onFailure:" + responseString);
                                        }

                                    } catch (TaskException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode,
                                                      Header[] headers, String responseString,
                                                      Throwable throwable) {
                                    loadingDialog.dismiss();
                                    Log.e("doResetPwd", "onFailure:" + responseString);
                                    // The toast here always uses the local operation_failed text,
                                    // and only when the parsed error carries a non-empty resmes.
                                    ErrorCodeInfoModel error = JSON.parseObject(responseString, ErrorCodeInfoModel.class);
                                    if (error != null
                                            && !Utils.isEmpty(error.getResmes())) {
                                        ToastUtils.showToast(getResources().getString(R.string.operation_failed));
                                    }
                                }
                            }
                    );
                } catch (Exception e) {
                }
            }
        });
    }

}
