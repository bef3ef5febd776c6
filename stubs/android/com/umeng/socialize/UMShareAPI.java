/* Stand-in for umeng share's UMShareAPI (third-party sign-in). No QQ/WeChat/Weibo client is reachable here, so
 * sign-in is not available: each request answers onError ("not installed") on the main looper, unless a test
 * has given the user data to answer with (setTestAnswer), which then comes back through onComplete. */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static final int ACTION_AUTHORIZE = 0;
    private static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI sInstance;
    private static Map<String, String> sTestAnswer;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI();
        }
        return sInstance;
    }

    /** For tests: the platform's user data (name, iconurl, uid/openid ...) sign-in answers with; null = not available. */
    public static void setTestAnswer(Map<String, String> userData) {
        sTestAnswer = userData;
    }

    public void setShareConfig(UMShareConfig config) {
        // 这里没有第三方平台的授权页面：是否每次重新授权，回答都一样，不需要保存
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, ACTION_AUTHORIZE, listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, ACTION_GET_PROFILE, listener);
    }

    private void answer(final SHARE_MEDIA platform, final int action, final UMAuthListener listener) {
        final Map<String, String> data = sTestAnswer;
        listener.onStart(platform);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (data != null) {
                    listener.onComplete(platform, action, new HashMap<String, String>(data));
                } else {
                    listener.onError(platform, action, new Throwable(platform + " 没有安装应用 (sign-in not available)"));
                }
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 这里不会启动任何第三方平台的页面，没有需要转交的授权结果
    }

    /** Drops the answers not delivered yet, so they do not reach a closed screen. */
    public void release() {
        mHandler.removeCallbacksAndMessages(null);
    }
}
