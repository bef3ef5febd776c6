/* Stand-in for umeng share's UMShareConfig: sign-in options handed to UMShareAPI. */
package com.umeng.socialize;

public class UMShareConfig {
    private boolean needAuthOnGetUserInfo = true;

    public UMShareConfig isNeedAuthOnGetUserInfo(boolean needAuth) {
        needAuthOnGetUserInfo = needAuth;
        return this;
    }
}
