/*
 * Integrates a carrier billing SDK: checks the SIM operator, initializes the SDK, obtains an
 * OAuth2 account token and runs playback authorization, signing SDK requests with an RSA key. One
 * process-wide instance holds the activity, the SDK handle and the token. initMiGuSDK must succeed
 * before isLogin or serviceAuth reach the SDK, and serviceAuth sends a token only once isLogin's
 * authorization has stored it. Each step reports through an asynchronous callback that keeps
 * results only when the code is SUCCESS.
 */
package com.evnovik.opera.mobilepay;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;

import cn.valrerex.sdk.common.constants.ResultCode;
import cn.valrerex.sdk.common.util.SharedPreferUtil;
import cn.valrerex.sdk.core.ValreRexCoreSdk;
import cn.valrerex.sdk.core.handler.ValreRexCoreHandler;
import cn.valrerex.sdk.core.service.ValreRexCoreService;
import cn.valrerex.sdk.service.auth.bean.AuthInfo;
import cn.valrerex.sdk.service.auth.bean.PlayExtResponse;
import cn.valrerex.sdk.service.auth.handler.ServiceAuthHandler;
import cn.valrerex.sdk.user.auth.AuthHandler;
import cn.valrerex.sdk.user.auth.Oauth2AccessToken;

import com.evnovik.opera.HOperaApp;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 咪咕（移动话费）支付 SDK 的接入：初始化、咪咕账号授权、播放鉴权。
 * 订购对话框 MyDialogStyle 从这里取授权信息，订购成功后调用 serviceAuth。
 */
public class MobilePayUtilTwo {
    private static final String TAG = "MobilePayUtilTwo";
    /** 中国移动的运营商代码 */
    private static final String[] CHINA_MOBILE_OPERATORS = {"46000", "46002", "46004", "46007", "46008"};
    /** 鉴权的资源类型，与订购的商品类型相同 */
    private static final String RESOURCE_TYPE = "MIGU_PACKAGE_PROGRAM";
    /** 合作方 RSA 私钥（PKCS8，Base64），SDK 请求的签名用 */
    private static final String PARTNER_PRIVATE_KEY = "YOUR_PARTNER_RSA_PRIVATE_KEY";

    /**
     * Created lazily in getInstance; the synchronized method keeps it to one instance across
     * threads.
     */
    private static MobilePayUtilTwo instance;

    /** 订购标记，取消订购时清 0 */
    public int dingGOU = 0;

    /**
     * Kept from initMiGuSDK and reused by the authorize and serviceAuth calls.
     */
    private Activity mActivity;
    private ValreRexCoreSdk mSdk;
    private Oauth2AccessToken mAccessToken;

    private MobilePayUtilTwo() {
    }

    public static synchronized MobilePayUtilTwo getInstance() {
        if (instance == null) {
            instance = new MobilePayUtilTwo();
        }
        return instance;
    }

    /** 是否为中国移动的 SIM 卡（话费支付只对移动用户开放） */
    public boolean TelephonyMoblie() {
        TelephonyManager tm = (TelephonyManager) HOperaApp.getMyApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // With no SIM the operator string matches none of the codes, so the result is false.
        String operator = tm.getSimOperator();
        for (String code : CHINA_MOBILE_OPERATORS) {
            if (code.equals(operator)) {
                return true;
            }
        }
        return false;
    }

    /** 初始化咪咕 SDK（移动用户才初始化），成功后保存 SDK 实例 */
    public void initMiGuSDK(Activity activity) {
        // Stored before the operator check, so it is set even when the SDK is not initialized.
        mActivity = activity;
        if (!TelephonyMoblie()) {
            return;
        }
        // Initialization is asynchronous: mSdk stays null until the callback reports SUCCESS, and
        // until then isLogin and serviceAuth do not reach the SDK.
        ValreRexCoreService.init(activity, new ValreRexCoreHandler() {
            @Override
            public void initCallback(String resultCode, String resultMsg, ValreRexCoreSdk core) {
                Log.i(TAG, "initCallback resultCode=" + resultCode + ", resultMsg=" + resultMsg);
                if (ResultCode.SUCCESS.name().equals(resultCode)) {
                    mSdk = core;
                }
            }

            @Override
            public String encrypt(String content) {
                // The SDK asks the app to sign request content; sign below produces the signature.
                return sign(content);
            }
        });
    }

    /** 是否已授权登录咪咕账号；未登录时打开咪咕授权页，授权结果保存为用户信息 */
    public boolean isLogin() {
        // True only once an earlier authorization callback has stored a token.
        if (mAccessToken != null) {
            return true;
        }
        if (mSdk != null) {
            // Starts authorization with the sdkToken and instanceId saved in shared preferences;
            // the result arrives later, so this call still returns false and a later call sees the
            // token.
            mSdk.authorize(mActivity, SharedPreferUtil.read(mActivity, "sdkToken"),
                    SharedPreferUtil.read(mActivity, "instanceId"), new AuthHandler() {
                        @Override
                        public void onResult(String resultCode, String resultDesc, Oauth2AccessToken token) {
                            Log.i(TAG, "authorize resultCode=" + resultCode + ", resultDesc=" + resultDesc);
                            if (ResultCode.SUCCESS.name().equals(resultCode)) {
                                mAccessToken = token;
                            }
                        }
                    });
        }
        return false;
    }

    /** 咪咕账号授权信息，未授权时为 null */
    public Oauth2AccessToken UserInFo() {
        return mAccessToken;
    }

    /** 播放鉴权：通过后记下咪咕的播放地址（高品质播放用） */
    public void serviceAuth(String resourceId) {
        if (mSdk == null) {
            return;
        }
        // Without a token, both user fields are sent as null.
        String userId = mAccessToken == null ? null : mAccessToken.getUserId();
        String token = mAccessToken == null ? null : mAccessToken.getToken();
        // 四个字符串参数依次是鉴权接口的 userId、token、resourceId、resourceType
        mSdk.serviceAuth(mActivity, userId, token, resourceId, RESOURCE_TYPE, null, new ServiceAuthHandler() {
            @Override
            public void onResult(String resultCode, String resultDesc, AuthInfo authInfo,
                                 PlayExtResponse playExtResponse) {
                Log.i(TAG, "serviceAuth resultCode=" + resultCode + ", resultDesc=" + resultDesc);
                // Only a successful result carrying play data replaces the app's stored play URL;
                // failures leave any earlier URL in place.
                if (ResultCode.SUCCESS.name().equals(resultCode) && playExtResponse != null) {
                    HOperaApp.getInstance().MIGU_PLAYURL = playExtResponse.getPlayUrl();
                }
            }
        });
    }

    /** SDK 请求签名：SHA1withRSA，私钥无效时不签名 */
    private static String sign(String content) {
        try {
            // The key string is Base64-decoded to PKCS8 bytes before KeyFactory builds the RSA
            // private key.
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.decode(PARTNER_PRIVATE_KEY, Base64.DEFAULT)));
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(key);
            signature.update(content.getBytes("UTF-8"));
            // NO_WRAP keeps the Base64 signature on one line, without the line breaks DEFAULT
            // would insert.
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure (key, algorithm or encoding) is logged, and an empty string is returned
            // as the signature instead of throwing.
            Log.e(TAG, "sign failed: " + e);
            return "";
        }
    }
}
