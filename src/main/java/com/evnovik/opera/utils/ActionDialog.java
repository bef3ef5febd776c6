/*
 * Builds one custom alert dialog from a layout and reuses it for every message. The constructor
 * inflates the view and keeps its widgets in fields. showDialog then sets the text, decides
 * whether the right button and divider appear, rewires the three clickable views, records a flag
 * in ACache and shows the window at a fixed width. The close icon and the left button only
 * dismiss. The right button either dismisses or opens PushWebViewNew with task-center extras,
 * depending on the message text.
 */
package com.evnovik.opera.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnovik.opera.R;
import com.evnovik.opera.act.PushWebViewNew;
import com.evnovik.opera.constant.AppConstants;

public class ActionDialog {
	private AlertDialog mDialog;
	private Context mContext;
	private ImageView action_delete_iv;
	private TextView action_delete_content;
	private TextView action_left;
	private TextView action_right;
	private View action_view_divider;
	private ACache mCache;

	public ActionDialog(Context context) {
		mContext = context;
		createDialog(context);
	}

	private void createDialog(Context context) {
		mCache = ACache.get(context);
		View action_view = View.inflate(context, R.layout.action_dialog_layout, null);
		action_delete_iv = (ImageView) action_view.findViewById(R.id.action_delete_iv);
		action_delete_content = (TextView) action_view.findViewById(R.id.action_delete_content);
		action_left = (TextView) action_view.findViewById(R.id.action_left);
		action_right = (TextView) action_view.findViewById(R.id.action_right);
		action_view_divider = (View) action_view.findViewById(R.id.action_view_divider);
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.acton_NoTitle));
		builder.setView(action_view);
		mDialog = builder.create();
		// A system alert window type lets the dialog appear from a non-Activity context; on
		// Android this type requires the draw-over-other-apps permission.
		mDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		mDialog.setCanceledOnTouchOutside(false);
		// Setting the view again with zero spacing removes the default padding the dialog puts
		// around a custom view.
		mDialog.setView(action_view, 0, 0, 0, 0);

	}

	public void showDialog(final String content, final String sureContent) {
		if (mDialog == null) {
			createDialog(mContext);
		}
		action_delete_content.setText(content);
		// A non-empty label shows the right button and its divider, and the next check hides both
		// for null or empty, so exactly one branch runs per call.
		if (sureContent != null && !sureContent.equals("")) {
			action_right.setText(sureContent);
			action_right.setVisibility(View.VISIBLE);
			action_view_divider.setVisibility(View.VISIBLE);
		}
		if (sureContent == null || sureContent.equals("")) {
			action_right.setVisibility(View.GONE);
			action_view_divider.setVisibility(View.GONE);
		}
		// Listeners are replaced on every call so the right button compares against this call's
		// content, not an earlier one.
		action_delete_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		action_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		action_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An exact match against either resource text only closes the dialog; any other
				// text opens the task page.
				if (content.equals(mContext.getResources().getString(R.string.action_month_text))
						|| content.equals(mContext.getResources().getString(R.string.action_fail_text))) {
					dismiss();
				} else {
					Intent intent = new Intent(mContext, PushWebViewNew.class);
					// NEW_TASK is needed because mContext may not be an Activity;
					// EXCLUDE_FROM_RECENTS keeps the page out of the recent-apps list.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					intent.putExtra("title", mContext.getResources().getString(R.string.task_center));
					intent.putExtra("wapurl", AppConstants.TASK_H5_URL);
					intent.putExtra("showtitle", "1");
					intent.putExtra("type", "2");
					mContext.startActivity(intent);
					dismiss();
				}

			}
		});
		mCache.put("collentionTimes_Status", "1");
		mDialog.show();
		// The width is applied after show(), once the dialog's window exists; 230 dp at density
		// 2.0 becomes 460 px.
		WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
		lp.width = dip2px(mContext, 230);
		mDialog.getWindow().setAttributes(lp);
	}

	public void setLeftText(String content) {
		if (action_left != null) {
			action_left.setText(content);
		}
	}

	public void setRightText(String content) {
	}

	/**
	 * dialog消失方法
	 */
	private void dismiss() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncating: 230 dp at density 2.75 gives
	 * 632.5 + 0.5, truncated to 633.
	 */
	public int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

}
