/* Stand-in for umeng share's WBShareCallBackActivity: the screen Weibo returns a share result to. No Weibo
 * client talks to it here, so it has nothing to hand on and closes at once. */
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
