/*
 * Digital-album order view reusing DigitalAlbumOrderView whose confirm action logs the click and
 * stops when getPhonePayTypeBizInfo returns null.
 */
package com.cmsc.cmmusic.common;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AutoOpenMemberOrderDigitalAlbumView extends DigitalAlbumOrderView {
	public AutoOpenMemberOrderDigitalAlbumView(Context context, Bundle bundle) {
		super(context, bundle);
	}

	@Override
	protected void sureClicked() {
		Log.d(getClass().getName(), "sure button clicked");
		if (getPhonePayTypeBizInfo() == null) {
			return;
		}
	}
}
