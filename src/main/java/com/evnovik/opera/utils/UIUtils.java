/*
 * UIUtils collects UI helpers that work from the application context and the main-thread Handler
 * that HOperaApp exposes. It covers inflating views, reading colors, converting dp to px, screen
 * size, a loading dialog and hiding the soft keyboard. checkLoginAndVip asks UserManager for login
 * and then VIP status. When a check fails it shows a PromptDialog that can lead to the login
 * screen or to the VIP screen.
 */
package com.evnovik.opera.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;

import com.evnovik.opera.HOperaApp;
import com.evnovik.opera.R;
import com.evnovik.opera.act.LoginRegisterAct;
import com.evnovik.opera.act.VIPServiceAct;
import com.evnovik.opera.view.DialogClickListener;
import com.evnovik.opera.view.PromptDialog;

/**
 * 界面相关的工具
 */
public class UIUtils {

    /** 应用的 Context（Application） */
    public static Context getContext() {
        return HOperaApp.getMyApplication();
    }

    /** 主线程 Handler */
    public static Handler getHandler() {
        return HOperaApp.getMainThreadHandler();
    }

    public static View inflate(int resId) {
        // The view is inflated with a null parent, so layout params in the root of the XML are not
        // applied until it is added to a parent.
        return View.inflate(getContext(), resId, null);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(getContext(), resId);
    }

    public static int dip2px(int dip) {
        // Utils.density is 1 until Utils.initDip2px runs. Adding 0.5 rounds positive values to the
        // nearest pixel: at density 2.75, 10 dp gives 27.5 + 0.5, which truncates to 28.
        return (int) (dip * Utils.density + 0.5f);
    }

    public static int getScreenWidthInPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeightInPx(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** 加载中的对话框 */
    public static Dialog createLoadingDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
        // Only touches outside are ignored. Back can still cancel, because cancelable keeps its
        // default.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /** 隐藏软键盘 */
    public static void hideSoftKe(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With no focused view, the decor view still supplies a window token, so the keyboard
            // can be hidden.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 需要登录且为会员的功能：未登录提示去登录，非会员提示开通会员
     */
    public static boolean checkLoginAndVip(final Activity activity) {
        // The login check runs first, so a user who is not logged in never sees the VIP prompt.
        // The method returns true only when both checks pass. When it returns false the caller
        // should stop, because a dialog is already shown.
        if (!UserManager.getInstance().isLogin()) {
            new PromptDialog(activity, activity.getString(R.string.leave), activity.getString(R.string.good), new DialogClickListener() {
                @Override
                public void onClickRight() {
                    activity.startActivity(new Intent(activity, LoginRegisterAct.class));
                }

                @Override
                public void onClickLeft() {
                }
            }).show(activity.getString(R.string.core_login_tips), null, true);
            return false;
        } else if (!UserManager.getInstance().isVIP()) {
            new PromptDialog(activity, activity.getString(R.string.refuse), activity.getString(R.string.rich), new DialogClickListener() {
                @Override
                public void onClickRight() {
                    Intent vipService = new Intent(activity, VIPServiceAct.class);
                    // "showProduct" is sent as true so VIPServiceAct opens with the product view.
                    vipService.putExtra("showProduct", true);
                    activity.startActivity(vipService);
                }

                @Override
                public void onClickLeft() {
                }
            }).show(activity.getString(R.string.core_vip_tips), null, true);
            return false;
        }
        return true;
    }
}
