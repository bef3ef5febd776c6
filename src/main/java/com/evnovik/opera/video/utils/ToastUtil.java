/*
 * Static helpers that show MyToast messages in two modes. The makeToastCover overloads reuse one
 * static toast, created on the first call, so repeated calls update a single toast instead of
 * making more. The makeToast overloads build a fresh toast on every call, so messages queue one
 * after another. Overloads without a Context use UIUtils.getContext(), and overloads without a
 * duration use Toast.LENGTH_SHORT.
 */
package com.evnovik.opera.video.utils;

import android.content.Context;
import android.widget.Toast;

import com.evnovik.opera.utils.UIUtils;

public class ToastUtil {

    /**
     * Shared by every makeToastCover overload and built from whichever Context arrives first;
     * later Context arguments are not used once it exists, and it is never cleared.
     */
    private static MyToast mToast;

    public static void makeToastCover(Context context, String msg, int duration) {
        if (mToast == null) {
            mToast = new MyToast(context);
        }
        mToast.setText(msg);
        mToast.setDuration(duration);
        mToast.show();
    }

    public static void makeToastCover(Context context, int msgRes, int duration) {
        if (mToast == null) {
            mToast = new MyToast(context);
        }
        mToast.setText(msgRes);
        mToast.setDuration(duration);
        mToast.show();
    }

    ///////////////多个toast，每次新建
    public static void makeToast(Context context, String msg, int duration) {
        // A new toast on each call, so it does not replace one already showing.
        MyToast toast = new MyToast(context);
        toast.setText(msg);
        toast.setDuration(duration);
        toast.show();
    }

    public static void makeToast(Context context, int msgRes, int duration) {
        MyToast toast = new MyToast(context);
        toast.setText(msgRes);
        toast.setDuration(duration);
        toast.show();
    }


    public static void makeToastCover(String msg) {
        if (mToast == null) {
            // With no Context argument, the toast is built from the context returned by
            // UIUtils.getContext().
            mToast = new MyToast(UIUtils.getContext());
        }
        mToast.setText(msg);
        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.show();
    }

    public static void makeToastCover(int msgRes) {
        if (mToast == null) {
            mToast = new MyToast(UIUtils.getContext());
        }
        mToast.setText(msgRes);
        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.show();
    }

    public static void makeToastCover(String msg, int duration) {
        if (mToast == null) {
            mToast = new MyToast(UIUtils.getContext());
        }
        mToast.setText(msg);
        mToast.setDuration(duration);
        mToast.show();
    }

    public static void makeToastCover(int msgRes, int duration) {
        if (mToast == null) {
            mToast = new MyToast(UIUtils.getContext());
        }
        mToast.setText(msgRes);
        mToast.setDuration(duration);
        mToast.show();
    }

     ///////////////多个toast，每次新建
    public static void makeToast(String msg) {
        MyToast toast = new MyToast(UIUtils.getContext());
        toast.setText(msg);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void makeToast(int msgRes) {
        MyToast toast = new MyToast(UIUtils.getContext());
        toast.setText(msgRes);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
