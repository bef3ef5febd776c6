package com.evnovik.opera.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnovik.opera.R;
import com.evnovik.opera.bean.RecomMod;
import com.evnovik.opera.controllor.AppInfoContorller;

import java.util.List;

/**
 * Dialog whose content comes from translucent_notitle_dialog. Build it through Builder, which
 * wires the two icons and the cancel behaviour.
 */
public class ActionHomeDialog extends Dialog {
    /**
     * Creates a dialog window that uses the default dialog theme.
     * <p>
     * The supplied {@code context} is used to obtain the window manager and
     * base theme used to present the dialog.
     *
     * @param context the context in which the dialog should run
     */
    public ActionHomeDialog(Context context) {
        super(context);
    }

    /**
     * Creates a dialog window that uses a custom dialog style.
     * <p>
     * The supplied {@code context} is used to obtain the window manager and
     * base theme used to present the dialog.
     * <p>
     * The supplied {@code theme} is applied on top of the context's theme.
     *
     * @param context    the context in which the dialog should run
     * @param themeResId a style resource describing the theme to use for the
     *                   window
     */
    public ActionHomeDialog(Context context, int themeResId) {
        super(context, themeResId);
    }


    /**
     * Collects the icon listeners and data, then builds the dialog in create(). The dialog is
     * returned unshown.
     */
    public static class Builder {
        /** 上下文对象 */
        private Context context;

        /** 内容 */
        private View contentView;

        /** 按钮点击事件 */
        private OnClickListener XClickListener,DelitaClickListener;

        private ImageView suspension_window_iv;

        private List<RecomMod.Entity.ReEntity> avderList;

        /**
         * suspension_window_iv is made visible again when the dialog is cancelled. avderList may
         * be null or empty; create() then falls back to a string resource.
         */
        public Builder(Context context,ImageView suspension_window_iv,List<RecomMod.Entity.ReEntity> avderList) {
            this.context = context;
            this.suspension_window_iv = suspension_window_iv;
            this.avderList = avderList;
        }



        /** 设置Dialog内容 */
        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        /** 给Positive按钮设置监听 */
        public Builder setPositiveButton(int positiveButtonText, OnClickListener listener) {
            this.XClickListener = listener;
            return this;
        }

        /** 给Positive按钮设置监听 */
        public Builder setPositiveButton(String positiveButtonText, OnClickListener listener) {
            this.XClickListener = listener;
            return this;
        }

        /** 给Negative按钮设置监听 */
        public Builder setNegativeButton(int negativeButtonText, OnClickListener listener) {
            this.DelitaClickListener = listener;
            return this;
        }

        /** 给Negative按钮设置监听 */
        public Builder setNegativeButton(String negativeButtonText, OnClickListener listener) {
            this.DelitaClickListener = listener;
            return this;
        }

        /**
         * Both listeners are called without a null check, so set them before the dialog is shown.
         * Neither icon dismisses the dialog by itself; closing it is up to the listener.
         */
        public ActionHomeDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // 实例化dialog
            final ActionHomeDialog dialog = new ActionHomeDialog(context,R.style.Translucent_NoTitle);
            View layout = inflater.inflate(R.layout.translucent_notitle_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ((TextView) layout.findViewById(R.id.suspension_window_shuom_tv)).setText(context.getResources().getString(R.string.question_volume_content));
            // Only the first entry's getJckd() is used, even when the list holds more.
            if (avderList!=null&&avderList.size()>0) {
                ((TextView) layout.findViewById(R.id.suspension_window_cotent_tv)).setText(avderList.get(0).getJckd());
            }else {
                ((TextView) layout.findViewById(R.id.suspension_window_cotent_tv)).setText(context.getResources().getString(R.string.question_volume));
            }
            // The X icon reports BUTTON_POSITIVE to XClickListener.
            layout.findViewById(R.id.suspension_window_x_iv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });
            // The delete icon reports BUTTON_NEGATIVE to DelitaClickListener.
            layout.findViewById(R.id.suspension_window_delite_iv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DelitaClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            });
            // Runs only on cancel (such as the back key), not on dismiss(). Closing through the
            // icons therefore does not restore the floating icon or reset isFirstOpen unless the
            // listener does it.
            dialog.setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    suspension_window_iv.setVisibility(View.VISIBLE);
                    AppInfoContorller.getInstance().isFirstOpen = true;
                }
            });
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
