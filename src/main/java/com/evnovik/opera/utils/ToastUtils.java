/*
 * Shows a short toast using the context from UIUtils, given either a literal string or a string
 * resource id that is resolved first.
 */
package com.evnovik.opera.utils;

import android.widget.Toast;

public class ToastUtils {
	/** ------------------------ Toast提示工具 ------------------------ */
	
	public static void showToast(String str) {
		Toast.makeText(UIUtils.getContext(), str, Toast.LENGTH_SHORT).show();
	}
	
	public static void showToast(int StringId) {
		Toast.makeText(UIUtils.getContext(), 
				UIUtils.getContext().getResources().getString(StringId), Toast.LENGTH_SHORT).show();
	}
	
}
