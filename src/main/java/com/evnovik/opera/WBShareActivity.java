/*
 * Empty subclass that inherits all behaviour of the Umeng Weibo share callback activity.
 */
package com.evnovik.opera;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
