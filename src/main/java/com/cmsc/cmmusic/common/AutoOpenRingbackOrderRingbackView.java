/*
 * Confirmation view for setting a song as a ringback tone while opening the ringback feature.
 * initContentView creates the level, validity, price and notes text views that updateNetView later
 * fills from policyObj, so it must run first. The confirm button picks a billing entry with
 * getBizInfo and, for network orders, calls EnablerInterface.buyRingBackByOpenRingBack, whose
 * callback closes the activity with the order result.
 */
package com.cmsc.cmmusic.common;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmsc.cmmusic.common.data.BizInfo;
import com.cmsc.cmmusic.common.data.ClubUserInfo;
import com.cmsc.cmmusic.common.data.MusicInfo;
import com.cmsc.cmmusic.common.data.OrderResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class AutoOpenRingbackOrderRingbackView extends OrderView {
	private static final String LOG_TAG = "AutoOpenRingbackOrderRingbackView";
	private TextView txtPrice;
	private TextView txtInvalidDate;
	private TextView userLevel;
	private TextView notes;

	public AutoOpenRingbackOrderRingbackView(Context context, Bundle bundle) {
		super(context, bundle);
	}

	@Override
	protected void updateNetView() {
		setUserTip("点击“确认”将该歌曲设置为您的彩铃");
		// With no MusicInfo none of the text views is updated, and only the log lines below run.
		MusicInfo mi = policyObj.getMusicInfo();
		if (mi != null) {
			txtInvalidDate.setText("彩铃有效期：" + getFormatTime(mi));
			BizInfo bizInfo = getBizInfo();

			List<ClubUserInfo> clubs = policyObj.getClubUserInfos();
			String level = null;
			ClubUserInfo cui = null;
			// Only the first club entry's member level is consulted; a null or empty list leaves
			// level null.
			if (clubs != null && clubs.size() > 0) {
				cui = clubs.get(0);
			}
			if (cui != null) {
				level = cui.getMemLevel();
			}
			if (bizInfo != null) {
				txtPrice.setText("彩铃价格: " + EnablerInterface.getPriceString(bizInfo.getSalePrice()));
			}
			// Level "3" shows the top-tier label and hides the notes; any other value, including
			// null, shows the non-top-tier label and the ringback feature fee notes.
			if ("3".equals(level)) {
				userLevel.setText("\n会员级别: 特级会员");
				notes.setText("");
				notes.setVisibility(View.GONE);
				
			} else {
				userLevel.setText("\n会员级别: 非特级会员");
				notes.setText("\n提示:\n1、订购彩铃将会开通彩铃功能；\n2、开通彩铃功能价格: 5元/月");
				notes.setVisibility(View.VISIBLE);
			}
		}

		Log.d(LOG_TAG, "get url by net. user : " + policyObj.getMobile()
				+ " , price : " + txtPrice.getText());
		Log.d(LOG_TAG, "orderType : " + orderType + " , songName : "
				+ curSongName + " , singerName : " + curSingerName);
	}

	private BizInfo getBizInfo() {
		BizInfo info = null;
		ArrayList<BizInfo> bizInfos = policyObj.getBizInfos();
		if (bizInfos == null) {
			return null;
		}
		// 查找计费类型为00、70或11的计费因子，没有则选择第一个
		for (BizInfo bizInfo : bizInfos) {
			if (bizInfo != null) {
				String bizType = bizInfo.getBizType();
				if ("00".equals(bizType) || "70".equals(bizType)
						|| "11".equals(bizType)) {
					info = bizInfo;
					break;
				}
			}
		}
		// Entries are checked in list order, so types "01", "70", "00" pick the "70" entry, while
		// "01", "02" match nothing and the first entry is used, which may itself be null. A
		// non-null list is assumed to hold at least one entry.
		if (info == null) {
			info = bizInfos.get(0);
		}
		return info;
	}

	private String getFormatTime(MusicInfo mi) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		String date = null;
		try {
			// A yyyyMMdd validity value is reprinted with dashes between year, month and day; an
			// unparsable value yields an empty string, so the label ends with no date.
			Date parse = sdf.parse(mi.getCrbtValidity());
			sdf.applyPattern("yyyy-MM-dd");
			date = sdf.format(parse);
		} catch (ParseException e) {
			e.printStackTrace();
			date = "";
		}
		return date;
	}

	@Override
	protected void sureClicked() {
		Log.d(LOG_TAG, "sure button clicked");
		// The finally block hides this progress bar on every return path, including the early
		// returns inside the switch.
		mCurActivity.showProgressBar("请稍候...");
		try {
			switch (orderType) {
			case verifyCode:
				Log.d(LOG_TAG, "Get download url by sign code");
				return;
			case net:
				Log.d(LOG_TAG, "buy Ringback");
				BizInfo bizInfo = getBizInfo();
				// A null billing entry ends the order silently, with the activity left open.
				if (bizInfo == null) {
					return;
				}
				CMMusicCallback<OrderResult> orderCallback = new CMMusicCallback<OrderResult>() {
					@Override
					public void operationResult(OrderResult result) {
						mCurActivity.closeActivity(result);
					}
				};
				EnablerInterface.buyRingBackByOpenRingBack(mCurActivity,
						curMusicID, bizInfo.getBizCode(), bizInfo.getBizType(),
						orderCallback);
				return;
			// SMS orders close the activity at once with a null result, while verifyCode only logs
			// and leaves the activity open.
			case sms:
				Log.d(LOG_TAG, "Get download url by sms");
				mCurActivity.closeActivity(null);
				return;
			default:
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mCurActivity.hideProgressBar();
		}
	}

	@Override
	protected void initContentView(LinearLayout layout) {
		layout.addView(getMemInfoView());
		
		userLevel = new TextView(mCurActivity);
		userLevel.setTextAppearance(mCurActivity, android.R.style.TextAppearance_Medium);
		layout.addView(userLevel);
		
		txtInvalidDate = new TextView(mCurActivity);
		txtInvalidDate.setTextAppearance(mCurActivity,
				android.R.style.TextAppearance_Medium);
		layout.addView(txtInvalidDate);
		
		txtPrice = new TextView(mCurActivity);
		txtPrice.setTextAppearance(mCurActivity,
				android.R.style.TextAppearance_Medium);
		layout.addView(txtPrice);
		
		notes = new TextView(mCurActivity);
		notes.setTextAppearance(mCurActivity, android.R.style.TextAppearance_Medium);
		layout.addView(notes);
	}
}
