/*
 * Lets a user who signed in through another platform bind a mobile number to that account. The
 * platform and openId arrive as extras on the launching intent. A text watcher enables the next
 * button only while the field has text. A click checks the number format, then doCheckRegister
 * sends it to the bind-check URL. A bound number shows a toast, and any other number opens
 * SetPwdAct with the phone, platform, openId and register flag. Leaving by the back image or the
 * back key clears the stored login user, posts a logged-out event and reopens LoginRegisterAct.
 */
package com.evnovik.opera.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.evnovik.opera.R;
import com.evnovik.opera.bean.CheckRegisterBean;
import com.evnovik.opera.bean.ErrorCodeInfoModel;
import com.evnovik.opera.constant.AppConstants;
import com.evnovik.opera.eventbus.bean.LoginStatusChangeEventBus;
import com.evnovik.opera.eventbus.core.EventBus;
import com.evnovik.opera.utils.AsynchronousHandler;
import com.evnovik.opera.utils.DES2;
import com.evnovik.opera.utils.HttpClients;
import com.evnovik.opera.utils.OnClickEvent;
import com.evnovik.opera.utils.ToastUtils;
import com.evnovik.opera.utils.UserManager;
import com.evnovik.opera.utils.Utils;
import com.evnovik.opera.video.utils.ToastUtil;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ta.utdid2.android.utils.StringUtils;

import org.apache.http.Header;

public class BindPhoneAct extends BaseActivity {

  
    /**
     * Both hold intent extras and default to the empty string when the key is absent; both are
     * forwarded to SetPwdAct, but strPlatform goes into the request as "type" only when it is
     * non-empty.
     */
    String strPlatform,strOpenId;
    /**
     * Static handle on the live screen, set at the end of onCreate and cleared in onDestroy, so it
     * is null whenever no instance has been created or the last one was destroyed.
     */
    public static BindPhoneAct instance;





    private final String TAG = "BindPhoneAct";
    ImageView imgLeft;
    EditText edt_phoneNum;
    Button btn_next;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_bind_phone);
        // getExtras() returns null when the intent carries no extras, so this screen must be
        // started with a bundle or onCreate throws here.
        strPlatform = getIntent().getExtras().getString("platform","");
        strOpenId = getIntent().getExtras().getString("openId","");
        init(this);
        instance = this;
    }

    protected void init(Activity activity) {
        imgLeft = (ImageView) findViewById(R.id.act_bindPhone_img_back);
        imgLeft.setOnClickListener(onClick);
        edt_phoneNum = (EditText) findViewById(R.id.act_bindPhone_edt_phoneNum);
        btn_next = (Button) findViewById(R.id.act_bindPhone_btn_next);
        btn_next.setOnClickListener(onClick);
        // The button starts disabled so an empty field cannot be submitted before the watcher
        // first runs.
        btn_next.setEnabled(false);

        edt_phoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int before, int start, int count) {
                // Clearing the field greys out and disables the button, and any non-empty text
                // turns it red and enables it; whether the text is a valid number is checked only
                // on click.
                if ("".equals(s.toString())) {
                    btn_next.setBackgroundResource(R.drawable.bg_login_grey);
                    btn_next.setEnabled(false);
                } else if (!TextUtils.isEmpty(edt_phoneNum.getText())) {
                    btn_next.setBackgroundResource(R.drawable.bg_login_red);
                    btn_next.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private OnClickEvent onClick = new OnClickEvent() {
        @Override
        public void singleClick(View v) {
            switch (v.getId()) {
                case R.id.act_bindPhone_img_back:
                    // Same logout-and-return sequence as onBackPressed: drop the stored user,
                    // announce the logged-out state, open the login screen, then close this one.
                    UserManager.getInstance().clearLoginUser();
                    EventBus.getDefault().post(new LoginStatusChangeEventBus(false));
                    startActivityForResult(new Intent(BindPhoneAct.this, LoginRegisterAct.class), 0);
                    finish();
                    break;
                case R.id.act_bindPhone_btn_next:
                    // An invalid number only shows a toast asking for a correct mobile number, and
                    // no request is sent.
                    if (Utils.isMobileNum(edt_phoneNum.getText().toString())) {
                        doCheckRegister();
                    } else {
                        ToastUtil.makeToast("请输入正确的手机号码");
                    }
                    break;
            }
        }
    };

    private void doCheckRegister() {
        // Without a network the user gets a toast and nothing is posted to the worker handler.
        if (!Utils.isNetValid()) {
            ToastUtils.showToast(getResources().getString(R.string.please_check_network));
            return;
        }

        // The request is built inside a Runnable on AsynchronousHandler's user-thread handler, so
        // the field text is read when the Runnable runs, not at click time; any exception thrown
        // while building or sending is caught and dropped.
        AsynchronousHandler.handlerUserThread().post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Kept final so the success callback puts exactly the number that was sent
                    // into the SetPwdAct intent.
                    final String strPhoneNum = edt_phoneNum.getText().toString();
                    RequestParams params = new RequestParams();
                    params.add("mobile", strPhoneNum);
                    if (!StringUtils.isEmpty(strPlatform)) {
                        params.add("type", strPlatform);
                    }
                    HttpClients.syncPostOrGet(BindPhoneAct.this, AppConstants.BIND_IS_REGISTER_URL, params, new TextHttpResponseHandler() {
                        @Override
                        public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                            // The failure body is parsed as JSON; a toast appears only if parsing
                            // yields an object with a non-empty resmes, otherwise the failure is
                            // silent.
                            ErrorCodeInfoModel platformViewModel = JSON.parseObject(arg2, ErrorCodeInfoModel.class);
                            if (platformViewModel != null && !Utils.isEmpty(platformViewModel.getResmes())) {
                                ToastUtils.showToast(platformViewModel.getResmes());
                            }
                        }

                        @Override
                        public void onSuccess(int arg0, Header[] arg1, String arg2) {
                            // The response is decrypted once for the log and again on the next
                            // line for parsing.
                            Log.e(TAG, "doCheckRegister:" + DES2.decrypt(arg2));
                            try {
                                String response = DES2.decrypt(arg2);
                                CheckRegisterBean bean = Utils.parserData(response, CheckRegisterBean.class);
                                // Only isbinding decides the branch: 1 stops with a toast, any
                                // other value such as 0 continues to SetPwdAct, and register is
                                // passed through unchanged.
                                int isRegister = bean.getData().getRegister();
                                int isbinding = bean.getData().getIsbinding();
                                if(isbinding == 1){
                                    ToastUtil.makeToast("该手机号已绑定此第三方平台");
                                }else{
                                    Intent intent = new Intent(BindPhoneAct.this, SetPwdAct.class);
                                    intent.putExtra("phoneNum", strPhoneNum);
                                    // "from" set to "bind" tells SetPwdAct which flow started it,
                                    // and isRegister travels as an int extra.
                                    intent.putExtra("from", "bind");
                                    intent.putExtra("platform", strPlatform);
                                    intent.putExtra("openId", strOpenId);
                                    intent.putExtra("isRegister", isRegister);
                                    startActivity(intent);
                                }

                            } catch (Exception e) {
                                // A decryption or parse failure, or a null data object, ends here
                                // with a printed stack trace and no toast or navigation.
                                e.printStackTrace();
                            }

                        }
                    });
                } catch (Exception e) {

                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The static handle is cleared before the inherited teardown so it never points at a
        // destroyed screen.
        instance = null;
        super.onDestroy();
    }


    /**
     * 如果不绑定 需要 清空 本地存储的用户基本信息
     */
    @Override
    public void onBackPressed() {
        // Inherited back handling runs first, then the same steps as the back image.
        super.onBackPressed();
        UserManager.getInstance().clearLoginUser();
        EventBus.getDefault().post(new LoginStatusChangeEventBus(false));
        startActivityForResult(new Intent(BindPhoneAct.this, LoginRegisterAct.class), 0);
        finish();
    }
}
