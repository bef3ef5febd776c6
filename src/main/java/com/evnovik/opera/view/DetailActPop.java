/*
 * Shows a bottom popup that displays a name, tags and two text blocks, and dims the host window
 * while it is open. The constructor inflates detail_act_pop, configures the PopupWindow and calls
 * findView, which binds the text and click handlers, so the content is fixed once the object is
 * built. ShowDownLoadPopup must be called to display it. It stores the window attributes in
 * wlBackground, and the dismiss listener later uses them to undo the dimming. The popup closes
 * through canclePopWindow, from the down area or the top blank area, or through an outside touch.
 */
package com.evnovik.opera.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.evnovik.opera.R;
import com.evnovik.opera.utils.PreferenceUtil;
import com.evnovik.opera.utils.Utils;

public class DetailActPop {
	private String name;
	private String[] tags;
	private String jsText;
	private String jsjsText;
	private Context mContext;
	private PopupWindow mPopWindow;
	private View mPopView;

	private TextView detail_act_pop_name;

	private TextView detail_act_pop_tag1;


	private LinearLayout detail_act_pop_down_ll;
	private ImageView detail_act_pop_down_iv;


	private TextView detail_act_pop_js_tv;
	AutoSplitTextView detail_act_pop_jsjs_tv;

	private Window mWd;
	/**
	 * Set only in ShowDownLoadPopup. The dismiss listener reads it, which works because the popup
	 * cannot be dismissed before it has been shown.
	 */
	private LayoutParams wlBackground;
	/**
	 * Rect and winHeight are recomputed on every ShowDownLoadPopup call and carry nothing between
	 * calls.
	 */
	private Rect rect;
	private int winHeight;

	public DetailActPop(Context context, Window wd, String name, String[]tags, String jsText, String jsjsText) {
		super();
		this.mContext = context;
		this.name = name;
		this.tags = tags;
		this.jsText = jsText;
		this.jsjsText = jsjsText;
		this.mWd = wd;
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mPopView = inflater.inflate(R.layout.detail_act_pop, null);
		// Full width and content height, so with Gravity.BOTTOM it spans the whole window width.
		mPopWindow = new PopupWindow(mPopView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// With clipping off, the window can be positioned outside the screen bounds instead of
		// being pushed back inside.
		mPopWindow.setClippingEnabled(false);
		// Being focusable and outside-touchable means a tap outside or the back key dismisses it,
		// which also runs the dismiss listener below.
		mPopWindow.setFocusable(true);
		mPopWindow.setOutsideTouchable(true);
		mPopWindow.setAnimationStyle(R.style.AnimationUpDown);
		// Content is bound here, and the fields have no setters, so showing different text needs a
		// new instance.
		findView(mPopView);
		mPopWindow.update();
		 /******
		 * 添加popupWindow的监听器
		 */
		mPopWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				// 在dismiss中恢复透明度
				wlBackground.alpha = 1.0f;
				// Clearing the flag and resetting alpha to 1.0 reverses exactly what
				// ShowDownLoadPopup applied.
				mWd.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				mWd.setAttributes(wlBackground);
			}
		});
	}

	@SuppressWarnings("deprecation")
	private int getColor(Context context) {
		// Uses the theme-less Resources.getColor overload, hence the deprecation suppression.
		return context.getResources().getColor(R.color.CC000000);
	}

	/******
	 * 显示popupWindow
	 */
	@SuppressLint("NewApi")
	public void ShowDownLoadPopup(View view) {
		rect = new Rect();
		mWd.getDecorView().getWindowVisibleDisplayFrame(rect);
		winHeight = mWd.getDecorView().getHeight();
		mPopWindow.setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// The gap between the decor height and the visible frame bottom is the part of the window
		// below the visible area. For example, winHeight 1920 and rect.bottom 1794 give an offset
		// of 126, which lifts the popup above that strip. A gap of 0 or less shows it flush at the
		// bottom, anchored to the passed view.
		if (winHeight - rect.bottom > 0) {
			mPopWindow.showAtLocation(mWd.getDecorView(), Gravity.BOTTOM, 0, winHeight - rect.bottom);
		} else {
			mPopWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		}

		// 设置背景颜色变暗
		wlBackground = mWd.getAttributes();
		// Lowers the host window's alpha to 0.2 and adds the dim-behind flag. The dismiss listener
		// undoes both.
		wlBackground.alpha = 0.2f;
		mWd.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		mWd.setAttributes(wlBackground);

	}

	private void findView(View view) {
		/*****
		 * 设置popUWindow的内容
		 */
		detail_act_pop_name = (TextView) view.findViewById(R.id.detail_act_pop_name);
		detail_act_pop_tag1 = (TextView) view.findViewById(R.id.detail_act_pop_tag1);
		detail_act_pop_down_iv = (ImageView) view.findViewById(R.id.detail_act_pop_down_iv);
		detail_act_pop_down_ll = (LinearLayout) view.findViewById(R.id.detail_act_pop_down_ll);
		detail_act_pop_js_tv = (TextView) view.findViewById(R.id.detail_act_pop_js_tv);
		detail_act_pop_jsjs_tv = (AutoSplitTextView) view.findViewById(R.id.detail_act_pop_jsjs_tv);
		// The value 2 selects the larger dimension x35, and any other value selects x24.
		// getDimension already yields pixels, so the size is set in COMPLEX_UNIT_PX to avoid
		// scaling it a second time.
		if (PreferenceUtil.getPreferenceUtil().getFontSizeIsBig() == 2) {// 表示是最大字体
			detail_act_pop_jsjs_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.x35));
		} else {
			detail_act_pop_jsjs_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.x24));
		}

		detail_act_pop_name.setText(name);
		// Only the first tag view is passed, and the last two arguments are null.
		Utils.setprefixTag(tags, detail_act_pop_tag1, null, null);

		detail_act_pop_js_tv.setText(jsText);
		detail_act_pop_jsjs_tv.setText(jsjsText);

		/***
		 * 设置PopUpWindow的点击事件
		 */
		detail_act_pop_down_ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				canclePopWindow();
			}
		});

		/*****
		 * 点击顶部空白处关闭，标题区域的点击屏蔽掉
		 */
		view.findViewById(R.id.detail_act_pop_top).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				canclePopWindow();
			}
		});
		// An empty listener still makes the title clickable, so its taps are consumed there and
		// never close the popup.
		view.findViewById(R.id.detail_act_pop_title_re).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 拦截点击，不做处理

			}
		});

	}

	/*******
	 * 
	 * 关闭popupWindow
	 */
	public void canclePopWindow() {

		// Does nothing when the popup is not showing. A real dismiss fires the listener that
		// restores the host window.
		if (null != mPopWindow && mPopWindow.isShowing()) {
			mPopWindow.dismiss();
		}
	}

}
