/*
 * Builds the bottom-anchored popup menus and track-list popups used to act on songs. Each public
 * show method inflates a layout, places a PopupWindow just above the soft keyboard or at the
 * bottom edge, and dims the host window. It then wires click handlers that call the shared play
 * list controller from AppInfoContorller, queue downloads through downloadContinue once
 * checkLoginAndVip passes, open sharing or the artist screen, or run server requests. Those
 * requests run on AsynchronousHandler's user thread, and their results come back through Handlers
 * created on the calling thread. Static fields carry state between calls: the host window
 * attributes restored on dismiss, the current loading dialog, the download manager, and the tag
 * array set through setTagList.
 */
package com.evnovik.opera.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evnovik.opera.HOperaApp;
import com.evnovik.opera.R;
import com.evnovik.opera.act.LoginRegisterAct;
import com.evnovik.opera.act.SongSheetAct;
import com.evnovik.opera.act.VIPServiceAct;
import com.evnovik.opera.bean.AiraItem;
import com.evnovik.opera.bean.AiraMod;
import com.evnovik.opera.bean.MusicEntity;
import com.evnovik.opera.constant.AppConstants;
import com.evnovik.opera.controllor.AppInfoContorller;
import com.evnovik.opera.download.DownLoadInfoBean;
import com.evnovik.opera.eventbus.bean.SongSheetChangeEventBus;
import com.evnovik.opera.eventbus.core.EventBus;
import com.evnovik.opera.exception.TaskException;
import com.evnovik.opera.mobilepay.MobilePayUtilTwo;
import com.evnovik.opera.view.DialogClickListener;
import com.evnovik.opera.view.PromptDialog;
import com.evnovik.opera.view.ShareDialog;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.download.DownloadManager;
import com.lzy.okserver.download.DownloadService;
import com.ta.utdid2.android.utils.StringUtils;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Holds only static members, so each show call stands alone apart from the static fields below,
 * which the most recent call overwrites.
 */
public class PopWindowUtils {

	/**
	 * Attributes of the host window from the most recent show call. Every dismiss listener reads
	 * this static field back to restore alpha 1.0, so a later show call replaces the object an
	 * earlier popup will restore.
	 */
	private static WindowManager.LayoutParams wlBackground;
	/**
	 * Loading dialog of the most recent list popup. It is created at the start of the call, shown
	 * before the request, dismissed when data or a failure arrives, and cancelled and set to null
	 * when that popup is dismissed; that is why every callback checks it for null.
	 */
	static Dialog loadingDialog;
	/**
	 * Fetched again from DownloadService each time it is used, both to read finished downloads for
	 * offline playback and to add download tasks.
	 */
	private static DownloadManager downloadManager;

	/**
	 * Full single-song menu with download, add to play list, add to list, share with url0, play,
	 * view artist and close. The context must be an Activity, because the play and artist actions
	 * cast it.
	 */
	@SuppressWarnings("deprecation")
	public static void showMenuPopWindow(final Context context,
			final Window hostWindow, View popView,
			final MusicEntity musicEntity) {
		// 声明一个popupwindow
		PopupWindow popupWindow;

		// 引用布局界面
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, so the PopupWindow size arguments below decide the final
		// size: full width and wrap-content height.
		final View view = inflater.inflate(R.layout.view_pop_menu, null);

		Rect frame = new Rect();
		// The visible display frame leaves out what the soft keyboard or system bars cover, so its
		// bottom is compared with the decor view height to find the covered gap.
		hostWindow.getDecorView().getWindowVisibleDisplayFrame(frame);
		int window_height = hostWindow.getDecorView().getHeight();

		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setClippingEnabled(false);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);

		int xPos = 0; // 横坐标

		// 设置弹窗弹出的动画
		popupWindow.setAnimationStyle(R.style.AnimationUpDown);
		// view为弹出框显示在哪个控件上，xPos为横坐标，yPos为纵坐标
		if (window_height - frame.bottom > 0) {
			// A positive gap means the visible frame ends above the decor view's bottom. For
			// example, decor height 1920 and frame.bottom 1200 give y = 720, so the popup sits 720
			// px above the bottom edge, right over the keyboard.
			popupWindow.showAtLocation(hostWindow.getDecorView(),
					Gravity.BOTTOM, xPos, window_height
							- frame.bottom);// 键盘弹起来的时候pop紧靠键盘，即pop和键盘认为一个整体
		} else {
			// With no gap (for example 1920 - 1920 = 0) the popup is placed at the very bottom
			// with y = 0, and popView serves as the parent that supplies the window token.
			popupWindow
					.showAtLocation(popView, Gravity.BOTTOM, xPos, 0); // 键盘未弹起来或键盘已隐藏时，pop靠近底部
		}
		// Alpha 0.2 on the host attributes together with FLAG_DIM_BEHIND darkens the screen behind
		// the popup. The dismiss listener must undo both, or the host window stays dark after the
		// popup closes.
		wlBackground = hostWindow.getAttributes();
		// 当PopupWindow显示的时候，将背景变暗
		wlBackground.alpha = 0.2f;
		// 设置背景色为半透明
		hostWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		hostWindow.setAttributes(wlBackground); // 设置背景色

		// 设置PopupWindow关闭事件，关闭的时候将背景变回正常
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Runs for every kind of dismissal, including the close row, the top area, and
				// back or outside touches. It restores full alpha and clears the dim flag on the
				// same host window.
				wlBackground.alpha = 1.0f;
				hostWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				hostWindow.setAttributes(wlBackground);
			}
		});

		view.findViewById(R.id.view_popMenu_download).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// The checks run in a fixed order. The cached netWork flag comes first and
						// shows a toast; then the controller's checkInternet, which makes this
						// method return quietly; only after both does the Wi-Fi state decide
						// whether to ask first.
						if(!HOperaApp.netWork) {
							ToastUtils.showToast(context.getResources().getString(R.string.network_not_connected_tips));
							return;
						}
						if (!AppInfoContorller.getInstance().checkInternet()) {
							return;
						}
						// On a non-Wi-Fi connection the user must confirm in a PromptDialog. The
						// right button runs the same login/VIP gate and download as the Wi-Fi
						// branch, and the left button does nothing, which leaves the popup open.
						if(!Utils.isWIFI(context)) {
							new PromptDialog(context, context.getResources().getString(R.string.cancel), context.getResources().getString(R.string.continue_down), new DialogClickListener() {
								@Override
								public void onClickRight() {
									// checkLoginAndVip shows its own login or VIP prompt and
									// returns false when either is missing, so the download and
									// its toast happen only when it returns true.
									if(checkLoginAndVip(context, musicEntity)) {
										downloadContinue(context,musicEntity);
										ToastUtils.showToast(context.getResources().getString(R.string.add_mine_down));
									} else {
										// When the gate fails, the popup is closed only if
										// TelephonyMoblie() returns true; otherwise the menu stays
										// open under the prompt that the gate showed.
										if(MobilePayUtilTwo.getInstance().TelephonyMoblie()) {
											if (popupWindow != null && popupWindow.isShowing()) {
												popupWindow.dismiss();
											}
										}
									}
								}
								
								@Override
								public void onClickLeft() {
									
								}
							}).show(context.getResources().getString(R.string.network_tips), context.getResources().getString(R.string.play_network_tips), true);
						} else {
							// Wi-Fi branch: the same gate and download as the confirmed branch
							// above, run without asking first.
							if(checkLoginAndVip(context, musicEntity)) {
								downloadContinue(context,musicEntity);
								ToastUtils.showToast(context.getResources().getString(R.string.add_mine_down));
							} else {
								if(MobilePayUtilTwo.getInstance().TelephonyMoblie()) {
									if (popupWindow != null && popupWindow.isShowing()) {
										popupWindow.dismiss();
									}
								}
							}
						}
					}
				});

		// The container and the add-to-list row are both forced visible, so this variant offers
		// adding the song to a list through SongSheetAct.
		view.findViewById(R.id.view_popMenu_add_qk_vv).setVisibility(View.VISIBLE);
		TextView qk = (TextView) view.findViewById(R.id.view_popMenu_add_qk);
		qk.setVisibility(View.VISIBLE);
		qk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The song's numeric dataid is turned into a String by concatenation and passed as
				// the extra "id".
				Intent intent = new Intent(context, SongSheetAct.class);
				intent.putExtra("id", musicEntity.getDataid()+"");
				context.startActivity(intent);
			}
		});
		
		view.findViewById(R.id.view_popMenu_add).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Appends the song without starting playback. If the play list then holds
						// exactly one entry (for example an empty list growing to size 1), index 0
						// is played, so adding to an empty list also starts it.
						AppInfoContorller.getInstance().getPlayListController()
								.instertPlayItem(musicEntity, false, false);
						if (AppInfoContorller.getInstance()
								.getPlayListController().getPlayList().size() == 1) {
							AppInfoContorller.getInstance()
									.getPlayListController()
									.playMusicEntity(0, true, false);
						}
						ToastUtils.showToast(context.getResources().getString(
								R.string.add_success));
					}
				});

		view.findViewById(R.id.view_popMenu_share).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Sharing needs the play URL object; when getPlayurles() is null the click
						// does nothing. Otherwise type "1", name, description, image, url0 and the
						// share link go to ShareDialog.
						if (musicEntity.getPlayurles() != null) {
							ShareDialog shareDialog = new ShareDialog(context);
							shareDialog.setShareText("1",
									musicEntity.getName(),
									musicEntity.getDescdetail(), musicEntity.getImg(),
									musicEntity.getPlayurles().getUrl0(),
									musicEntity.getShareurl());
							shareDialog.show();
						}
					}
				});

		// The explicit close row; like every other dismissal it goes through the dismiss listener,
		// which removes the dimming.
		view.findViewById(R.id.view_popMenu_close).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						popupWindow.dismiss();
					}
				});

		TextView wholePlayText = (TextView) view
				.findViewById(R.id.view_popMenu_play);
		// The row label is the play_whole string followed directly by the song name.
		wholePlayText.setText(context.getResources().getString(R.string.play_whole) + musicEntity.getName());
		wholePlayText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Offline, playback falls back to finished downloads. Every download whose dataid
				// equals the song's is converted to a MusicEntity, inserted with the play flag,
				// and the player screen is opened, while con counts the entries that did not
				// match.
				if (!HOperaApp.netWork) {
					// 创建下载管理器
					downloadManager = DownloadService.getDownloadManager();
					List<DownloadInfo> downFinishList = downloadManager.getDownFinishList();
					if (!HOperaApp.netWork && downFinishList == null) {
						ToastUtils.showToast(context.getResources()
								.getString(R.string.network_not_connected_tips));
						return;
					}  else  if (!HOperaApp.netWork && downFinishList != null){
						int con = 0;
						for (int i = 0; i < downFinishList.size(); i++) {
							if (downFinishList.get(i).getDataid() == musicEntity.getDataid()) {
								MusicEntity data = StartActivityUtils.downloadToMusicEntity(downFinishList.get(i));
								AppInfoContorller.getInstance().getPlayListController().instertPlayItem(data, true, false);
								StartActivityUtils.startMusicActivity((Activity)context, null);
							} else {
								con ++ ;
							}
						}
						// When nothing matched, con equals the list size and the offline toast
						// shows. For example, 3 downloads with no match give con = 3 = size, and
						// an empty list gives 0 = 0. The return skips the dismiss below, so the
						// popup stays open in every offline case.
						if(con==downFinishList.size() ){
							ToastUtils.showToast(context.getResources()
									.getString(R.string.network_not_connected_tips));
						}
						return;
					}
				} else {
					// Online, the song is inserted with the play flag, the player screen is
					// started, and the popup then closes.
					AppInfoContorller.getInstance().getPlayListController().instertPlayItem(musicEntity, true, false);
					StartActivityUtils.startMusicActivity((Activity)context, null);
				}
				popupWindow.dismiss();
			}
		});
		TextView lookText = (TextView) view.findViewById(R.id.view_popMenu_show);
		lookText.setText(context.getResources().getString(R.string.look_artist) + musicEntity.getArtistname());
		lookText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Viewing the artist needs the network; offline it only shows the toast and the
				// popup stays open.
				if(!HOperaApp.netWork) {
					ToastUtils.showToast(context.getResources().getString(R.string.network_not_connected_tips));
					return;
				}
				// The artist screen opens only when an artist id is present, and that id must
				// parse as an int or parseInt throws NumberFormatException. The literal 4 is
				// passed through to startDetailActivity unchanged; the popup closes either way.
				if(!TextUtils.isEmpty(musicEntity.getArtistid())) {
					StartActivityUtils.startDetailActivity((Activity)context, 4, Integer.parseInt(musicEntity.getArtistid()), musicEntity.getArtistname(), musicEntity.getImg());
				}
				popupWindow.dismiss();
			}
		});
		// Tapping the layout's top area closes the menu, so the region above the rows acts as a
		// close target.
		view.findViewById(R.id.view_pop_menu_top).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						popupWindow.dismiss();
					}
				});
	}
	
	/**
	 * Passes activity results on to UMShareAPI so that share flows started from ShareDialog
	 * receive them; callers forward their own onActivityResult arguments unchanged.
	 */
	public static void onMineActivityResult(Context context,int requestCode, int resultCode, Intent data) {
		UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Same menu as showMenuPopWindow, except the add-to-list row posts the song directly into the
	 * list qkId on the server instead of opening SongSheetAct.
	 */
	@SuppressWarnings("deprecation")
	public static void showMenuPopWindowToAddQk(final Context context,
			final Window hostWindow, View popView,
			final MusicEntity musicEntity, final String qkId) {
		// 声明一个popupwindow
		PopupWindow popupWindow;

		// 引用布局界面
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		final View view = inflater.inflate(R.layout.view_pop_menu, null);

		Rect frame = new Rect();
		hostWindow.getDecorView().getWindowVisibleDisplayFrame(frame);
		int window_height = hostWindow.getDecorView().getHeight();

		// Placement, dimming and the dismiss listener below are identical to showMenuPopWindow,
		// including the shared static wlBackground.
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setClippingEnabled(false);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);

		int xPos = 0; // 横坐标

		// 设置弹窗弹出的动画
		popupWindow.setAnimationStyle(R.style.AnimationUpDown);
		// view为弹出框显示在哪个控件上，xPos为横坐标，yPos为纵坐标
		if (window_height - frame.bottom > 0) {
			popupWindow.showAtLocation(hostWindow.getDecorView(),
					Gravity.BOTTOM, xPos, window_height
							- frame.bottom);// 键盘弹起来的时候pop紧靠键盘，即pop和键盘认为一个整体
		} else {
			popupWindow
					.showAtLocation(popView, Gravity.BOTTOM, xPos, 0); // 键盘未弹起来或键盘已隐藏时，pop靠近底部
		}
		wlBackground = hostWindow.getAttributes();
		// 当PopupWindow显示的时候，将背景变暗
		wlBackground.alpha = 0.2f;
		// 设置背景色为半透明
		hostWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		hostWindow.setAttributes(wlBackground); // 设置背景色

		// 设置PopupWindow关闭事件，关闭的时候将背景变回正常
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				wlBackground.alpha = 1.0f;
				hostWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				hostWindow.setAttributes(wlBackground);
			}
		});

		// The download row follows the same order as the full menu: netWork flag, then
		// checkInternet, then the Wi-Fi confirmation, then checkLoginAndVip before
		// downloadContinue.
		view.findViewById(R.id.view_popMenu_download).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if(!HOperaApp.netWork) {
							ToastUtils.showToast(context.getResources().getString(R.string.network_not_connected_tips));
							return;
						}
						if (!AppInfoContorller.getInstance().checkInternet()) {
							return;
						}
						if(!Utils.isWIFI(context)) {
							new PromptDialog(context, context.getResources().getString(R.string.cancel), context.getResources().getString(R.string.continue_down), new DialogClickListener() {
								@Override
								public void onClickRight() {
									if(checkLoginAndVip(context, musicEntity)) {
										downloadContinue(context,musicEntity);
										ToastUtils.showToast(context.getResources().getString(R.string.add_mine_down));
									} else {
										if(MobilePayUtilTwo.getInstance().TelephonyMoblie()) {
											if (popupWindow != null && popupWindow.isShowing()) {
												popupWindow.dismiss();
											}
										}
									}
								}
								
								@Override
								public void onClickLeft() {
									
								}
							}).show(context.getResources().getString(R.string.network_tips), context.getResources().getString(R.string.play_network_tips), true);
						} else {
							if(checkLoginAndVip(context, musicEntity)) {
								downloadContinue(context,musicEntity);
								ToastUtils.showToast(context.getResources().getString(R.string.add_mine_down));
							} else {
								if(MobilePayUtilTwo.getInstance().TelephonyMoblie()) {
									if (popupWindow != null && popupWindow.isShowing()) {
										popupWindow.dismiss();
									}
								}
							}
						}
					}
				});

		// Created on the calling thread, normally the UI thread, so a dismiss requested from the
		// background request runs on the thread that owns the popup.
		final android.os.Handler closeWindowHandler = new android.os.Handler() {
			public void handleMessage(android.os.Message msg) {
				popupWindow.dismiss();
			};
		};
		view.findViewById(R.id.view_popMenu_add_qk_vv).setVisibility(View.VISIBLE);
		TextView qk = (TextView) view.findViewById(R.id.view_popMenu_add_qk);
		qk.setVisibility(View.VISIBLE);
		qk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				// The POST is handed to AsynchronousHandler's user thread with post(thread) below,
				// which keeps the request off the click handler's thread.
				Runnable thread = new Runnable() {
					Message msg = new Message();
					@Override
					public void run() {
						// The request carries type "1", bid = qkId, and id = the song's dataid as
						// a string.
						RequestParams params = new RequestParams();
						params.add("type", "1");
						params.add("bid", qkId);
						params.add("id", musicEntity.getDataid()+"");
						try {
							HttpClients.syncPost(AppConstants.BOOKINFO_URL, params, new TextHttpResponseHandler() {
								
								@Override
								public void onSuccess(int statusCode, Header[] headers,
										String responseString) {
									// On success it shows a toast, posts SongSheetChangeEventBus
									// so subscribers can refresh, and sends an empty message to
									// closeWindowHandler to close the menu. A failure or an
									// exception only shows a toast, and the popup stays open.
									ToastUtils.showToast("添加成功");
									EventBus.getDefault().post(new SongSheetChangeEventBus());
									closeWindowHandler.sendEmptyMessage(0);
								}
								
								@Override
								public void onFailure(int statusCode, Header[] headers,
										String responseString, Throwable throwable) {
									ToastUtils.showToast("添加失败");
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
					        ToastUtils.showToast("添加失败");
						}
					}
				};
				// 异步消息处理
				AsynchronousHandler.handlerUserThread().post(thread);
			}
		});
		
		// Adding to the play list works as in the full menu: it appends without playing, and plays
		// index 0 only when the list has become size 1.
		view.findViewById(R.id.view_popMenu_add).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						AppInfoContorller.getInstance().getPlayListController()
								.instertPlayItem(musicEntity, false, false);
						if (AppInfoContorller.getInstance()
								.getPlayListController().getPlayList().size() == 1) {
							AppInfoContorller.getInstance()
									.getPlayListController()
									.playMusicEntity(0, true, false);
						}
						ToastUtils.showToast(context.getResources().getString(
								R.string.add_success));
					}
				});

		view.findViewById(R.id.view_popMenu_share).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (musicEntity.getPlayurles() != null) {
							ShareDialog shareDialog = new ShareDialog(context);
							shareDialog.setShareText("1",
									musicEntity.getName(),
									musicEntity.getDescdetail(), musicEntity.getImg(),
									musicEntity.getPlayurles().getUrl0(),
									musicEntity.getShareurl());
							shareDialog.show();
						}
					}
				});

		view.findViewById(R.id.view_popMenu_close).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						popupWindow.dismiss();
					}
				});

		TextView wholePlayText = (TextView) view
				.findViewById(R.id.view_popMenu_play);
		wholePlayText.setText(context.getResources().getString(R.string.play_whole) + musicEntity.getName());
		wholePlayText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Offline playback matches the full menu: finished downloads are matched on
				// dataid, and when no download matches, the counting ends in the offline toast
				// without closing the popup.
				if (!HOperaApp.netWork) {
					// 创建下载管理器
					downloadManager = DownloadService.getDownloadManager();
					List<DownloadInfo> downFinishList = downloadManager.getDownFinishList();
					if (!HOperaApp.netWork && downFinishList == null) {
						ToastUtils.showToast(context.getResources()
								.getString(R.string.network_not_connected_tips));
						return;
					}  else  if (!HOperaApp.netWork && downFinishList != null){
						int con = 0;
						for (int i = 0; i < downFinishList.size(); i++) {
							if (downFinishList.get(i).getDataid() == musicEntity.getDataid()) {
								MusicEntity data = StartActivityUtils.downloadToMusicEntity(downFinishList.get(i));
								AppInfoContorller.getInstance().getPlayListController().instertPlayItem(data, true, false);
								StartActivityUtils.startMusicActivity((Activity)context, null);
							} else {
								con ++ ;
							}
						}
						if(con==downFinishList.size() ){
							ToastUtils.showToast(context.getResources()
									.getString(R.string.network_not_connected_tips));
						}
						return;
					}
				} else {
					AppInfoContorller.getInstance().getPlayListController().instertPlayItem(musicEntity, true, false);
					StartActivityUtils.startMusicActivity((Activity)context, null);
				}
				popupWindow.dismiss();
			}
		});
		TextView lookText = (TextView) view.findViewById(R.id.view_popMenu_show);
		lookText.setText(context.getResources().getString(R.string.look_artist) + musicEntity.getArtistname());
		lookText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!HOperaApp.netWork) {
					ToastUtils.showToast(context.getResources().getString(R.string.network_not_connected_tips));
					return;
				}
				if(!TextUtils.isEmpty(musicEntity.getArtistid())) {
					StartActivityUtils.startDetailActivity((Activity)context, 4, Integer.parseInt(musicEntity.getArtistid()), musicEntity.getArtistname(), musicEntity.getImg());
				}
				popupWindow.dismiss();
			}
		});
		view.findViewById(R.id.view_pop_menu_top).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						popupWindow.dismiss();
					}
				});
	}
	
	/**
	 * Single-song menu that shares getUrl128() instead of getUrl0(), does not set
	 * outside-touchable, and leaves the add-to-list views at the layout's own visibility with no
	 * click handler.
	 */
	@SuppressWarnings("deprecation")
	public static void showMenuPopWindowqk(final Context context,
			final Window hostWindow, View popView,
			final MusicEntity musicEntity) {
		// 声明一个popupwindow
		PopupWindow popupWindow;

		// 引用布局界面
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		final View view = inflater.inflate(R.layout.view_pop_menu, null);

		Rect frame = new Rect();
		hostWindow.getDecorView().getWindowVisibleDisplayFrame(frame);
		int window_height = hostWindow.getDecorView().getHeight();

		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setClippingEnabled(false);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.setFocusable(true);
		ColorDrawable colorDraw = new ColorDrawable(getColor(context));

		int xPos = 0; // 横坐标

		// 设置弹窗弹出的动画
		popupWindow.setAnimationStyle(R.style.AnimationUpDown);
		// view为弹出框显示在哪个控件上，xPos为横坐标，yPos为纵坐标
		if (window_height - frame.bottom > 0) {
			popupWindow.showAtLocation(hostWindow.getDecorView(),
					Gravity.BOTTOM, xPos, window_height
							- frame.bottom);// 键盘弹起来的时候pop紧靠键盘，即pop和键盘认为一个整体
		} else {
			popupWindow
					.showAtLocation(popView, Gravity.BOTTOM, xPos, 0); // 键盘未弹起来或键盘已隐藏时，pop靠近底部
		}
		wlBackground = hostWindow.getAttributes();
		// 当PopupWindow显示的时候，将背景变暗
		wlBackground.alpha = 0.2f;
		// 设置背景色为半透明
		hostWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		hostWindow.setAttributes(wlBackground); // 设置背景色

		// 设置PopupWindow关闭事件，关闭的时候将背景变回正常
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				wlBackground.alpha = 1.0f;
				hostWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				hostWindow.setAttributes(wlBackground);
			}
		});

		// The download flow is unchanged from the full menu: a network check, an optional
		// mobile-data confirmation, then the login/VIP gate before the download is queued.
		view.findViewById(R.id.view_popMenu_download).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if(!HOperaApp.netWork) {
							ToastUtils.showToast(context.getResources().getString(R.string.network_not_connected_tips));
							return;
						}
						if (!AppInfoContorller.getInstance().checkInternet()) {
							return;
						}
						if(!Utils.isWIFI(context)) {
							new PromptDialog(context, context.getResources().getString(R.string.cancel), context.getResources().getString(R.string.continue_down), new DialogClickListener() {
								@Override
								public void onClickRight() {
									if(checkLoginAndVip(context, musicEntity)) {
										downloadContinue(context,musicEntity);
										ToastUtils.showToast(context.getResources().getString(R.string.add_mine_down));
									} else {
										if(MobilePayUtilTwo.getInstance().TelephonyMoblie()) {
											if (popupWindow != null && popupWindow.isShowing()) {
												popupWindow.dismiss();
											}
										}
									}
								}
								
								@Override
								public void onClickLeft() {
									
								}
							}).show(context.getResources().getString(R.string.network_tips), context.getResources().getString(R.string.play_network_tips), true);
						} else {
							if(checkLoginAndVip(context, musicEntity)) {
								downloadContinue(context,musicEntity);
								ToastUtils.showToast(context.getResources().getString(R.string.add_mine_down));
							} else {
								if(MobilePayUtilTwo.getInstance().TelephonyMoblie()) {
									if (popupWindow != null && popupWindow.isShowing()) {
										popupWindow.dismiss();
									}
								}
							}
						}
					}
				});

		// Appends without playing, and starts index 0 only when the play list size becomes 1.
		view.findViewById(R.id.view_popMenu_add).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						AppInfoContorller.getInstance().getPlayListController()
								.instertPlayItem(musicEntity, false, false);
						if (AppInfoContorller.getInstance()
								.getPlayListController().getPlayList().size() == 1) {
							AppInfoContorller.getInstance()
									.getPlayListController()
									.playMusicEntity(0, true, false);
						}
						ToastUtils.showToast(context.getResources().getString(
								R.string.add_success));
					}
				});

		view.findViewById(R.id.view_popMenu_share).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (musicEntity.getPlayurles() != null) {
							ShareDialog shareDialog = new ShareDialog(context);
							// This variant passes getUrl128() as the shared audio URL, where the
							// other menus pass getUrl0().
							shareDialog.setShareText("1",
									musicEntity.getName(),
									musicEntity.getDescdetail(), musicEntity.getImg(),
									musicEntity.getPlayurles().getUrl128(),
									musicEntity.getShareurl());
							shareDialog.show();
						}
					}
				});

		view.findViewById(R.id.view_popMenu_close).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						popupWindow.dismiss();
					}
				});

		TextView wholePlayText = (TextView) view
				.findViewById(R.id.view_popMenu_play);
		wholePlayText.setText(context.getResources().getString(R.string.play_whole) + musicEntity.getName());
		wholePlayText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Offline, the song plays only if a finished download shares its dataid; otherwise
				// the toast shows and the popup stays open.
				if (!HOperaApp.netWork) {
					// 创建下载管理器
					downloadManager = DownloadService.getDownloadManager();
					List<DownloadInfo> downFinishList = downloadManager.getDownFinishList();
					if (!HOperaApp.netWork && downFinishList == null) {
						ToastUtils.showToast(context.getResources()
								.getString(R.string.network_not_connected_tips));
						return;
					}  else  if (!HOperaApp.netWork && downFinishList != null){
						int con = 0;
						for (int i = 0; i < downFinishList.size(); i++) {
							if (downFinishList.get(i).getDataid() == musicEntity.getDataid()) {
								MusicEntity data = StartActivityUtils.downloadToMusicEntity(downFinishList.get(i));
								AppInfoContorller.getInstance().getPlayListController().instertPlayItem(data, true, false);
								StartActivityUtils.startMusicActivity((Activity)context, null);
							} else {
								con ++ ;
							}
						}
						if(con==downFinishList.size() ){
							ToastUtils.showToast(context.getResources()
									.getString(R.string.network_not_connected_tips));
						}
						return;
					}
				} else {
					AppInfoContorller.getInstance().getPlayListController().instertPlayItem(musicEntity, true, false);
					StartActivityUtils.startMusicActivity((Activity)context, null);
				}
				popupWindow.dismiss();
			}
		});
		TextView lookText = (TextView) view.findViewById(R.id.view_popMenu_show);
		lookText.setText(context.getResources().getString(R.string.look_artist) + musicEntity.getArtistname());
		lookText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!HOperaApp.netWork) {
					ToastUtils.showToast(context.getResources().getString(R.string.network_not_connected_tips));
					return;
				}
				if(!TextUtils.isEmpty(musicEntity.getArtistid())) {
					StartActivityUtils.startDetailActivity((Activity)context, 4, Integer.parseInt(musicEntity.getArtistid()), musicEntity.getArtistname(), musicEntity.getImg());
				}
				popupWindow.dismiss();
			}
		});
		view.findViewById(R.id.view_pop_menu_top).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						popupWindow.dismiss();
					}
				});
	}

	/**
	 * Reduced single-song menu offering only download and add to play list, with share, play and
	 * artist hidden. Both placement branches anchor on the decor view, so popView is not read.
	 */
	public static void showMenuWholePlayPop(final Context context,
			final Window hostWindow, View popView,
			final MusicEntity musicEntity) {
		PopupWindow popupWindow;

		// 引用布局界面
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		final View view = inflater.inflate(R.layout.view_pop_menu, null);

		Rect frame = new Rect();
		hostWindow.getDecorView().getWindowVisibleDisplayFrame(frame);
		int window_height = hostWindow.getDecorView().getHeight();

		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setClippingEnabled(false);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.setFocusable(true);
		ColorDrawable colorDraw = new ColorDrawable(getColor(context));

		int xPos = 0; // 横坐标

		// 设置弹窗弹出的动画
		popupWindow.setAnimationStyle(R.style.AnimationUpDown);
		// view为弹出框显示在哪个控件上，xPos为横坐标，yPos为纵坐标
		if (window_height - frame.bottom > 0) {
			popupWindow.showAtLocation(hostWindow.getDecorView(),
					Gravity.BOTTOM, xPos, window_height
							- frame.bottom);// 键盘弹起来的时候pop紧靠键盘，即pop和键盘认为一个整体
		} else {
			// Unlike the other menus, the no-gap branch also uses the decor view as the parent.
			popupWindow
					.showAtLocation(hostWindow.getDecorView(), Gravity.BOTTOM, xPos, 0); // 键盘未弹起来或键盘已隐藏时，pop靠近底部
		}
		wlBackground = hostWindow.getAttributes();
		// 当PopupWindow显示的时候，将背景变暗
		wlBackground.alpha = 0.2f;
		// 设置背景色为半透明
		hostWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		hostWindow.setAttributes(wlBackground); // 设置背景色

		// 设置PopupWindow关闭事件，关闭的时候将背景变回正常
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				wlBackground.alpha = 1.0f;
				hostWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				hostWindow.setAttributes(wlBackground);
			}
		});

		// The same download gate as the other single-song menus: network checks, a mobile-data
		// prompt, then checkLoginAndVip before downloadContinue.
		view.findViewById(R.id.view_popMenu_download).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if(!HOperaApp.netWork) {
							ToastUtils.showToast(context.getResources().getString(R.string.network_not_connected_tips));
							return;
						}
						if (!AppInfoContorller.getInstance().checkInternet()) {
							return;
						}
						if(!Utils.isWIFI(context)) {
							new PromptDialog(context, context.getResources().getString(R.string.cancel), context.getResources().getString(R.string.continue_down), new DialogClickListener() {
								@Override
								public void onClickRight() {
									if(checkLoginAndVip(context, musicEntity)) {
										downloadContinue(context,musicEntity);
										ToastUtils.showToast(context.getResources().getString(R.string.add_mine_down));
									} else {
										if(MobilePayUtilTwo.getInstance().TelephonyMoblie()) {
											if (popupWindow != null && popupWindow.isShowing()) {
												popupWindow.dismiss();
											}
										}
									}
								}
								
								@Override
								public void onClickLeft() {
									
								}
							}).show(context.getResources().getString(R.string.network_tips), context.getResources().getString(R.string.play_network_tips), true);
						} else {
							if(checkLoginAndVip(context, musicEntity)) {
								downloadContinue(context,musicEntity);
								ToastUtils.showToast(context.getResources().getString(R.string.add_mine_down));
							} else {
								if(MobilePayUtilTwo.getInstance().TelephonyMoblie()) {
									if (popupWindow != null && popupWindow.isShowing()) {
										popupWindow.dismiss();
									}
								}
							}
						}
					}
				});

		// Appends without playing; index 0 is played only when the play list has just become size
		// 1.
		view.findViewById(R.id.view_popMenu_add).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						AppInfoContorller.getInstance().getPlayListController()
								.instertPlayItem(musicEntity, false, false);
						if (AppInfoContorller.getInstance()
								.getPlayListController().getPlayList().size() == 1) {
							AppInfoContorller.getInstance()
									.getPlayListController()
									.playMusicEntity(0, true, false);
						}
						ToastUtils.showToast(context.getResources().getString(
								R.string.add_success));
					}
				});

		// The share row is hidden rather than wired, so this menu never reads the play URLs.
		view.findViewById(R.id.view_popMenu_share).setVisibility(View.GONE);

		view.findViewById(R.id.view_popMenu_close).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						popupWindow.dismiss();
					}
				});
		view.findViewById(R.id.view_pop_menu_top).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						popupWindow.dismiss();
					}
				});
		TextView wholePlayText = (TextView) view
				.findViewById(R.id.view_popMenu_play);
		// The text is set from play_qumu before the row is hidden, so it never shows unless the
		// visibility set below is changed.
		wholePlayText.setText(context.getResources().getString(R.string.play_qumu) + musicEntity.getName());
		wholePlayText.setVisibility(View.GONE);
		TextView lookText = (TextView) view.findViewById(R.id.view_popMenu_show);
		lookText.setText(context.getResources().getString(R.string.look_artist) + musicEntity.getArtistname());
		lookText.setVisibility(View.GONE);
	}

	/**
	 * Menu for a whole list of songs: download all and add all. Every single-song row and the
	 * extra layout views are hidden.
	 */
	public static void showMenuWholePlayPop(final Context context,
			final Window hostWindow, View popView,
			final List<MusicEntity> muisicItems) {
		PopupWindow popupWindow;

		// 引用布局界面
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		final View view = inflater.inflate(R.layout.view_pop_menu, null);

		Rect frame = new Rect();
		hostWindow.getDecorView().getWindowVisibleDisplayFrame(frame);
		int window_height = hostWindow.getDecorView().getHeight();

		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setClippingEnabled(false);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.setFocusable(true);
		ColorDrawable colorDraw = new ColorDrawable(getColor(context));

		int xPos = 0; // 横坐标

		// 设置弹窗弹出的动画
		popupWindow.setAnimationStyle(R.style.AnimationUpDown);
		// view为弹出框显示在哪个控件上，xPos为横坐标，yPos为纵坐标
		if (window_height - frame.bottom > 0) {
			popupWindow.showAtLocation(hostWindow.getDecorView(),
					Gravity.BOTTOM, xPos, window_height
							- frame.bottom);// 键盘弹起来的时候pop紧靠键盘，即pop和键盘认为一个整体
		} else {
			popupWindow
					.showAtLocation(hostWindow.getDecorView(), Gravity.BOTTOM, xPos, 0); // 键盘未弹起来或键盘已隐藏时，pop靠近底部
		}
		wlBackground = hostWindow.getAttributes();
		// 当PopupWindow显示的时候，将背景变暗
		wlBackground.alpha = 0.2f;
		// 设置背景色为半透明
		hostWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		hostWindow.setAttributes(wlBackground); // 设置背景色

		// 设置PopupWindow关闭事件，关闭的时候将背景变回正常
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				wlBackground.alpha = 1.0f;
				hostWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				hostWindow.setAttributes(wlBackground);
			}
		});
		// The list must not be empty, or get(0) throws IndexOutOfBoundsException. Only this first
		// song goes to checkLoginAndVip, whose VIP prompt records its content id.
		final MusicEntity musicEntity = muisicItems.get(0);
		TextView downloadText = (TextView) view
				.findViewById(R.id.view_popMenu_download);
		downloadText.setText(context.getResources().getString(R.string.down_whole));
		downloadText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Here checkInternet runs before the cached netWork flag, the reverse of the order
				// in the single-song menus.
				if (!AppInfoContorller.getInstance().checkInternet()) {
					return;
				}
				if(!HOperaApp.netWork) {
					ToastUtils.showToast(context.getResources().getString(R.string.network_not_connected_tips));
					return;
				} 
				if(!Utils.isWIFI(context)) {
					new PromptDialog(context, context.getResources().getString(R.string.cancel), context.getResources().getString(R.string.continue_down), new DialogClickListener() {
						@Override
						public void onClickRight() {
							// One login/VIP check covers the whole list, and then each song goes
							// through downloadContinue. A song without a download URL shows its
							// own toast there, before the final toast that the songs were added.
							if(checkLoginAndVip(context, musicEntity)) {
								for (MusicEntity musicEntity : muisicItems) {
									downloadContinue(context,musicEntity);
								}
								ToastUtils.showToast(context.getResources().getString(R.string.add_mine_down));
							} else {
								if(MobilePayUtilTwo.getInstance().TelephonyMoblie()) {
									if (popupWindow != null && popupWindow.isShowing()) {
										popupWindow.dismiss();
									}
								}
							}
						}
						
						@Override
						public void onClickLeft() {
							
						}
					}).show(context.getResources().getString(R.string.network_tips), context.getResources().getString(R.string.play_network_tips), true);
				} else {
					if(checkLoginAndVip(context, musicEntity)) {
						for (MusicEntity musicEntity : muisicItems) {
							downloadContinue(context,musicEntity);
						}
						ToastUtils.showToast(context.getResources().getString(R.string.add_mine_down));
					} else {
						if(MobilePayUtilTwo.getInstance().TelephonyMoblie()) {
							if (popupWindow != null && popupWindow.isShowing()) {
								popupWindow.dismiss();
							}
						}
					}
				}
			}
		});

		TextView addText = (TextView) view.findViewById(R.id.view_popMenu_add);
		addText.setText(context.getResources().getString(R.string.add_whole_play));
		addText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// instertPlayList adds every song. Playback starts at index 0 only when the play
				// list size then equals the number of songs given; for example, 4 songs giving
				// size 4 play, while a resulting size of 7 for 4 songs does not.
				if (!HOperaApp.netWork) {
					ToastUtils.showToast(context.getResources()
							.getString(R.string.network_not_connected_tips));
					return;
				}
				AppInfoContorller.getInstance().getPlayListController()
						.instertPlayList(muisicItems);
				if (AppInfoContorller.getInstance().getPlayListController()
						.getPlayList().size() == muisicItems.size()) {
					AppInfoContorller.getInstance().getPlayListController()
							.playMusicEntity(0, true, false);
				}
				ToastUtils.showToast(context.getResources().getString(
						R.string.add_success));
			}
		});
		// The share row is hidden because a list has no single share target.
		view.findViewById(R.id.view_popMenu_share).setVisibility(View.GONE);

		view.findViewById(R.id.view_popMenu_close).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						popupWindow.dismiss();
					}
				});
		view.findViewById(R.id.view_pop_menu_top).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						popupWindow.dismiss();
					}
				});
		TextView wholePlayText = (TextView) view
				.findViewById(R.id.view_popMenu_play);
		wholePlayText.setVisibility(View.GONE);
		TextView lookText = (TextView) view.findViewById(R.id.view_popMenu_show);
		lookText.setVisibility(View.GONE);
		// These extra layout views are hidden along with the single-song rows, which slims the
		// layout down to the list actions.
		view.findViewById(R.id.view_whole_view).setVisibility(View.GONE); 
		view.findViewById(R.id.view_popMenu_add_qk_vv).setVisibility(View.GONE);
		view.findViewById(R.id.view_play_view).setVisibility(View.GONE); 
		view.findViewById(R.id.view_look_view).setVisibility(View.GONE); 
	}

	/**
	 * Uses Resources.getColor(int), the form that takes no theme, to read the CC000000 color.
	 */
	private static int getColor(Context context) {
		return context.getResources().getColor(R.color.CC000000);
	}

	/**
	 * List version of the full menu: download all, add all, play the list, and view the first
	 * song's artist. The list must be non-empty and the context an Activity.
	 */
	@SuppressWarnings("deprecation")
	public static void showMenuPopWindow(final Context context,
			final Window hostWindow, View popView,
			final List<MusicEntity> muisicItems) {
		// 声明一个popupwindow
		PopupWindow popupWindow;

		// 引用布局界面
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		final View view = inflater.inflate(R.layout.view_pop_menu, null);

		Rect frame = new Rect();
		hostWindow.getDecorView().getWindowVisibleDisplayFrame(frame);
		int window_height = hostWindow.getDecorView().getHeight();

		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setClippingEnabled(false);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);

		int xPos = 0; // 横坐标

		// 设置弹窗弹出的动画
		popupWindow.setAnimationStyle(R.style.AnimationUpDown);
		// view为弹出框显示在哪个控件上，xPos为横坐标，yPos为纵坐标
		if (window_height - frame.bottom > 0) {
			popupWindow.showAtLocation(hostWindow.getDecorView(),
					Gravity.BOTTOM, xPos, window_height
							- frame.bottom);// 键盘弹起来的时候pop紧靠键盘，即pop和键盘认为一个整体
		} else {
			popupWindow
					.showAtLocation(popView, Gravity.BOTTOM, xPos, 0); // 键盘未弹起来或键盘已隐藏时，pop靠近底部
		}
		wlBackground = hostWindow.getAttributes();
		// 当PopupWindow显示的时候，将背景变暗
		wlBackground.alpha = 0.2f;
		// 设置背景色为半透明
		hostWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		hostWindow.setAttributes(wlBackground); // 设置背景色

		// 设置PopupWindow关闭事件，关闭的时候将背景变回正常
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				wlBackground.alpha = 1.0f;
				hostWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				hostWindow.setAttributes(wlBackground);
			}
		});
		// The first song supplies the play label, the artist row, and the song that the login/VIP
		// gate records.
		final MusicEntity musicEntity = muisicItems.get(0);
		TextView downloadText = (TextView) view
				.findViewById(R.id.view_popMenu_download);
		downloadText.setText(context.getResources().getString(R.string.down_whole));
		downloadText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!AppInfoContorller.getInstance().checkInternet()) {
					return;
				}
				if(!HOperaApp.netWork) {
					ToastUtils.showToast(context.getResources().getString(R.string.network_not_connected_tips));
					return;
				} 
				// On a non-Wi-Fi connection the confirmation dialog guards the whole batch;
				// declining queues nothing.
				if(!Utils.isWIFI(context)) {
					new PromptDialog(context, context.getResources().getString(R.string.cancel), context.getResources().getString(R.string.continue_down), new DialogClickListener() {
						@Override
						public void onClickRight() {
							if(checkLoginAndVip(context, musicEntity)) {
								for (MusicEntity musicEntity : muisicItems) {
									downloadContinue(context,musicEntity);
								}
								ToastUtils.showToast(context.getResources().getString(R.string.add_mine_down));
							} else {
								if(MobilePayUtilTwo.getInstance().TelephonyMoblie()) {
									if (popupWindow != null && popupWindow.isShowing()) {
										popupWindow.dismiss();
									}
								}
							}
						}
						
						@Override
						public void onClickLeft() {
							
						}
					}).show(context.getResources().getString(R.string.network_tips), context.getResources().getString(R.string.play_network_tips), true);
				} else {
					if(checkLoginAndVip(context, musicEntity)) {
						for (MusicEntity musicEntity : muisicItems) {
							downloadContinue(context,musicEntity);
						}
						ToastUtils.showToast(context.getResources().getString(R.string.add_mine_down));
					} else {
						if(MobilePayUtilTwo.getInstance().TelephonyMoblie()) {
							if (popupWindow != null && popupWindow.isShowing()) {
								popupWindow.dismiss();
							}
						}
					}
				}
			}
		});

		TextView addText = (TextView) view.findViewById(R.id.view_popMenu_add);
		addText.setText(context.getResources().getString(R.string.add_whole_play));
		// Add-all needs the network. It inserts the whole list and plays index 0 only when the
		// resulting size equals the list size.
		addText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!HOperaApp.netWork) {
					ToastUtils.showToast(context.getResources()
							.getString(R.string.network_not_connected_tips));
					return;
				}
				AppInfoContorller.getInstance().getPlayListController()
						.instertPlayList(muisicItems);
				if (AppInfoContorller.getInstance().getPlayListController()
						.getPlayList().size() == muisicItems.size()) {
					AppInfoContorller.getInstance().getPlayListController()
							.playMusicEntity(0, true, false);
				}
				ToastUtils.showToast(context.getResources().getString(
						R.string.add_success));
			}
		});
		view.findViewById(R.id.view_popMenu_share).setVisibility(View.GONE);

		view.findViewById(R.id.view_popMenu_close).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						popupWindow.dismiss();
					}
				});

		TextView wholePlayText = (TextView) view
				.findViewById(R.id.view_popMenu_play);
		wholePlayText.setText(context.getResources().getString(R.string.play_whole) + musicEntity.getName());
		wholePlayText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Play whole inserts the list. If the play list is then exactly that size, index 0
				// is played; otherwise the first song is passed to instertPlayItem with the play
				// flag. Either way the player screen opens and the popup closes.
				if (!HOperaApp.netWork) {
					ToastUtils.showToast(context.getResources()
							.getString(R.string.network_not_connected_tips));
					return;
				}
				AppInfoContorller.getInstance().getPlayListController()
						.instertPlayList(muisicItems);
				if (AppInfoContorller.getInstance().getPlayListController()
						.getPlayList().size() == muisicItems.size()) {
					AppInfoContorller.getInstance().getPlayListController()
							.playMusicEntity(0, true, false);
				} else {
					AppInfoContorller.getInstance().getPlayListController()
							.instertPlayItem(muisicItems.get(0), true, false);
				}
				StartActivityUtils
						.startMusicActivity((Activity) context, null);
				popupWindow.dismiss();
			}
		});
		TextView lookText = (TextView) view.findViewById(R.id.view_popMenu_show);
		lookText.setText(context.getResources().getString(R.string.look_artist) + musicEntity.getArtistname());
		// The artist comes from the first song only; an empty artist id skips the detail screen,
		// but the popup still closes.
		lookText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!HOperaApp.netWork) {
					ToastUtils.showToast(context.getResources().getString(R.string.network_not_connected_tips));
					return;
				}
				if(!TextUtils.isEmpty(musicEntity.getArtistid())) {
					StartActivityUtils.startDetailActivity((Activity)context, 4, Integer.parseInt(musicEntity.getArtistid()), musicEntity.getArtistname(), musicEntity.getImg());
				}
				popupWindow.dismiss();
			}
		});
		view.findViewById(R.id.view_pop_menu_top).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						popupWindow.dismiss();
					}
				});
	}

	/**
	 * Track-list popup loaded from the server. It shows a loading dialog, posts id = dataid to
	 * URL_SUBTRACKS_LIST on the user thread, and fills the adapter through popListHandler when the
	 * parsed AiraMod arrives. The context must be an Activity.
	 */
	@SuppressWarnings("deprecation")
	public static void showListPopWindow(final Context context,
			final Window hostWindow, View popView, String dataid, String title) {
		// Stored in the static field so the dismiss listener and the network callbacks reach the
		// same dialog.
		loadingDialog = UIUtils.createLoadingDialog(context);
		// 引用布局界面
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		final View view = inflater.inflate(R.layout.view_pop_list, null);

		Rect frame = new Rect();
		hostWindow.getDecorView().getWindowVisibleDisplayFrame(frame);
		int window_height = hostWindow.getDecorView().getHeight();

		final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setClippingEnabled(false);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.setFocusable(true);
		ColorDrawable colorDraw = new ColorDrawable(getColor(context));

		int xPos = 0; // 横坐标

		// view为弹出框显示在哪个控件上，xPos为横坐标，yPos为纵坐标
		if (window_height - frame.bottom > 0) {
			popupWindow.showAtLocation(hostWindow.getDecorView(),
					Gravity.BOTTOM, xPos, window_height
							- frame.bottom);// 键盘弹起来的时候pop紧靠键盘，即pop和键盘认为一个整体
		} else {
			popupWindow
					.showAtLocation(popView, Gravity.BOTTOM, xPos, 0); // 键盘未弹起来或键盘已隐藏时，pop靠近底部
		}
		wlBackground = hostWindow.getAttributes();
		// 当PopupWindow显示的时候，将背景变暗
		wlBackground.alpha = 0.2f;
		// 设置背景色为半透明
		hostWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		hostWindow.setAttributes(wlBackground); // 设置背景色

		// 设置PopupWindow关闭事件，关闭的时候将背景变回正常
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				wlBackground.alpha = 1.0f;
				hostWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				hostWindow.setAttributes(wlBackground);
				// Cancelling here covers closing the popup before the response arrives, and the
				// null assignment makes the later callbacks skip their dismiss.
				if (loadingDialog != null) {
					loadingDialog.cancel();
					loadingDialog = null;
				}
			}
		});

		// Starts empty and is filled only by popListHandler on the calling thread. The adapter and
		// the click handlers share this list, so they see items only after the response.
		final List<AiraItem> datas = new ArrayList<AiraItem>();
		ListView listView = (ListView) view.findViewById(R.id.view_pop_list_lv);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Every loaded item is converted first, so the online branch can replace the play
				// list with the whole track list.
				List<MusicEntity> list = new ArrayList<MusicEntity>();
				for (int i = 0; i < datas.size(); i++) {
					MusicEntity entity = StartActivityUtils
							.airaItem2MusicEntity(datas.get(i));
					list.add(entity);
				}
				// Offline, the clicked item's dataid string is parsed as an int and matched
				// against finished downloads. With no match, or a null download list, the offline
				// toast is shown instead.
				if (!HOperaApp.netWork) {
					AiraItem airaItem = datas.get(position);
					// 创建下载管理器
					downloadManager = DownloadService.getDownloadManager();
					List<DownloadInfo> downFinishList = downloadManager
							.getDownFinishList();
					if (!HOperaApp.netWork && downFinishList == null) {
						ToastUtils.showToast(context.getResources()
								.getString(
										R.string.network_not_connected_tips));
						return;
					} else if (!HOperaApp.netWork && downFinishList != null) {
						int con = 0;
						for (int i = 0; i < downFinishList.size(); i++) {
							if (downFinishList.get(i).getDataid() == Integer
									.parseInt(airaItem.getDataid())) {
								AiraItem newAiraItem = StartActivityUtils
										.downloadToAiraItem(downFinishList
												.get(i));
								MusicEntity entity = StartActivityUtils
										.airaItem2MusicEntityNet(newAiraItem);
								AppInfoContorller.getInstance()
										.getPlayListController()
										.instertPlayItem(entity, true, false);
								StartActivityUtils
										.startMusicActivity(
												(Activity) context, null);
							} else {
								con++;
							}
						}
						// As in the menus, con counts the downloads that did not match. For
						// example, 5 downloads and no match give con = 5 and the toast; an empty
						// list gives 0 = 0 and the toast.
						if (con == downFinishList.size()) {
							ToastUtils
									.showToast(context
											.getResources()
											.getString(
													R.string.network_not_connected_tips));
						}
						return;
					}
				} else {
					// Online, a non-empty play list is cleared and the full track list inserted.
					// Then list.get(position) is passed with the play flag so that playback starts
					// at the tapped row; tapping position 2 plays list.get(2).
					if (AppInfoContorller.getInstance()
							.getPlayListController().getPlayList() != null
							&& AppInfoContorller.getInstance()
									.getPlayListController().getPlayList()
									.size() > 0) {
						AppInfoContorller.getInstance()
								.getPlayListController().removeAllPlaylist();
					}
					AppInfoContorller.getInstance().getPlayListController()
							.instertPlayList(list);
					AppInfoContorller
							.getInstance()
							.getPlayListController()
							.instertPlayItem(list.get(position), true,
									false);
					StartActivityUtils.startMusicActivity((Activity) context,
							null);
				}
			}
		});

		final ListPopWindowAdapter adapter = new ListPopWindowAdapter(context,
				datas);
		listView.setAdapter(adapter);

		TextView titleView = (TextView) view
				.findViewById(R.id.view_pop_list_tv_title);
		titleView.setText(title);

		// The close text and the top area below both just dismiss, which also cancels a pending
		// loading dialog.
		view.findViewById(R.id.view_pop_list_tv_close).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						popupWindow.dismiss();
					}
				});
		
		view.findViewById(R.id.view_pop_list_top).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						popupWindow.dismiss();
					}
				});
		
		// Add-all needs the network. It replaces the current play list with every loaded item and
		// always plays index 0, unlike the list menus, which play only when the sizes match.
		view.findViewById(R.id.view_pop_list_tv_addAll).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if(!HOperaApp.netWork) {
							ToastUtils.showToast(context.getResources().getString(R.string.network_not_connected_tips));
							return;
						} 
						List<MusicEntity> list = new ArrayList<MusicEntity>();
						for (AiraItem airaItem : datas) {
							MusicEntity item = StartActivityUtils
									.airaItem2MusicEntity(airaItem);
							list.add(item);
						}
						
						if (AppInfoContorller.getInstance().getPlayListController().getPlayList() != null
								&& AppInfoContorller.getInstance().getPlayListController().getPlayList().size() > 0) {
							AppInfoContorller.getInstance()
									.getPlayListController().removeAllPlaylist();
						}
						AppInfoContorller.getInstance().getPlayListController()
								.instertPlayList(list);
						AppInfoContorller.getInstance().getPlayListController()
								.playMusicEntity(0, true, false);
						ToastUtils.showToast(context.getResources().getString(R.string.add_success));
					}
				});

		// 异步消息处理
		@SuppressLint("HandlerLeak")
		final android.os.Handler popListHandler = new android.os.Handler() {
			// Runs on the thread that created the handler. Each item is given the static tagList
			// before it is appended, and then the list view is refreshed.
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				// msg.obj must be an AiraMod. Only onSuccess sends messages here, and only after
				// parsing succeeds.
				AiraMod airaMod = (AiraMod) msg.obj;
				for (int i = 0; i < airaMod.getData().size(); i++) {
					airaMod.getData().get(i).setTag(tagList);
					datas.add(airaMod.getData().get(i));
				}
				adapter.notifyDataSetChanged();
			};
		};
		// Shown before the request is queued so that it covers the whole load; popListHandler or
		// the failure runnable dismisses it.
		loadingDialog.show();

		Runnable thread = new Runnable() {

			@Override
			public void run() {
				try {
					RequestParams params = new RequestParams();
					params.add("id", dataid);
					HttpClients.syncPost(AppConstants.URL_SUBTRACKS_LIST,
							params, new TextHttpResponseHandler() {

								@Override
								public void onSuccess(int statusCode,
										Header[] headers,
										String responseString) {
									AiraMod airaMod;
									try {
										// If parsing throws TaskException, the trace is printed
										// and no message is sent, so the list gets no items.
										airaMod = (AiraMod) Utils.parserData(
												responseString, AiraMod.class);
										Message msg2 = new Message();
										msg2.obj = airaMod;
										popListHandler.sendMessage(msg2);
									} catch (TaskException e) {
										e.printStackTrace();
									}
								}

								@Override
								public void onFailure(int statusCode,
										Header[] headers,
										String responseString,
										Throwable throwable) {
									// The failure is posted to popListHandler, so the dialog is
									// dismissed and the toast shown on the handler's thread rather
									// than on the request thread.
									popListHandler.post(new Runnable() {
										@Override
										public void run() {
											if (loadingDialog != null) {
												loadingDialog.dismiss();
											}
											ToastUtils.showToast(context.getResources().getString(R.string.network_not_connected_tips));
										}
									});
								}
							});

				} catch (Exception e) {
				}
			}
		};

		// The runnable runs on AsynchronousHandler's user thread. Any exception while building or
		// sending the request is caught by the empty catch block.
		AsynchronousHandler.handlerUserThread().post(thread);
	}
	
	/**
	 * Same as showListPopWindow(dataid, title), except that opening the player passes qkId through
	 * startMusicActivityWithQkId when qkId is not empty.
	 */
	@SuppressWarnings("deprecation")
	public static void showListPopWindowWithQkId(final Context context,
			final Window hostWindow, View popView, String dataid, String title,final String qkId) {
		loadingDialog = UIUtils.createLoadingDialog(context);
		// 引用布局界面
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		final View view = inflater.inflate(R.layout.view_pop_list, null);

		Rect frame = new Rect();
		hostWindow.getDecorView().getWindowVisibleDisplayFrame(frame);
		int window_height = hostWindow.getDecorView().getHeight();

		final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setClippingEnabled(false);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.setFocusable(true);
		ColorDrawable colorDraw = new ColorDrawable(getColor(context));

		int xPos = 0; // 横坐标

		// view为弹出框显示在哪个控件上，xPos为横坐标，yPos为纵坐标
		if (window_height - frame.bottom > 0) {
			popupWindow.showAtLocation(hostWindow.getDecorView(),
					Gravity.BOTTOM, xPos, window_height
							- frame.bottom);// 键盘弹起来的时候pop紧靠键盘，即pop和键盘认为一个整体
		} else {
			popupWindow
					.showAtLocation(popView, Gravity.BOTTOM, xPos, 0); // 键盘未弹起来或键盘已隐藏时，pop靠近底部
		}
		wlBackground = hostWindow.getAttributes();
		// 当PopupWindow显示的时候，将背景变暗
		wlBackground.alpha = 0.2f;
		// 设置背景色为半透明
		hostWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		hostWindow.setAttributes(wlBackground); // 设置背景色

		// 设置PopupWindow关闭事件，关闭的时候将背景变回正常
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				wlBackground.alpha = 1.0f;
				hostWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				hostWindow.setAttributes(wlBackground);
				if (loadingDialog != null) {
					loadingDialog.cancel();
					loadingDialog = null;
				}
			}
		});

		// Shared by the adapter, the item clicks and add-all, and filled only once the response is
		// handled.
		final List<AiraItem> datas = new ArrayList<AiraItem>();
		ListView listView = (ListView) view.findViewById(R.id.view_pop_list_lv);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				List<MusicEntity> list = new ArrayList<MusicEntity>();
				for (int i = 0; i < datas.size(); i++) {
					MusicEntity entity = StartActivityUtils
							.airaItem2MusicEntity(datas.get(i));
					list.add(entity);
				}
				if (!HOperaApp.netWork) {
					AiraItem airaItem = datas.get(position);
					// 创建下载管理器
					downloadManager = DownloadService.getDownloadManager();
					List<DownloadInfo> downFinishList = downloadManager
							.getDownFinishList();
					if (!HOperaApp.netWork && downFinishList == null) {
						ToastUtils.showToast(context.getResources()
								.getString(
										R.string.network_not_connected_tips));
						return;
					} else if (!HOperaApp.netWork && downFinishList != null) {
						int con = 0;
						for (int i = 0; i < downFinishList.size(); i++) {
							if (downFinishList.get(i).getDataid() == Integer
									.parseInt(airaItem.getDataid())) {
								AiraItem newAiraItem = StartActivityUtils
										.downloadToAiraItem(downFinishList
												.get(i));
								MusicEntity entity = StartActivityUtils
										.airaItem2MusicEntityNet(newAiraItem);
								AppInfoContorller.getInstance()
										.getPlayListController()
										.instertPlayItem(entity, true, false);
								
								// An empty qkId opens the plain player screen; a non-empty one is
								// passed to the player screen along with the launch.
								if(StringUtils.isEmpty(qkId)) {
									StartActivityUtils
									.startMusicActivity((Activity) context,
											null);
								} else {
									StartActivityUtils
									.startMusicActivityWithQkId((Activity) context,
											null,qkId);
								}
							} else {
								con++;
							}
						}
						if (con == downFinishList.size()) {
							ToastUtils
									.showToast(context
											.getResources()
											.getString(
													R.string.network_not_connected_tips));
						}
						return;
					}
				} else {
					if (AppInfoContorller.getInstance()
							.getPlayListController().getPlayList() != null
							&& AppInfoContorller.getInstance()
									.getPlayListController().getPlayList()
									.size() > 0) {
						AppInfoContorller.getInstance()
								.getPlayListController().removeAllPlaylist();
					}
					AppInfoContorller.getInstance().getPlayListController()
							.instertPlayList(list);
					AppInfoContorller
							.getInstance()
							.getPlayListController()
							.instertPlayItem(list.get(position), true,
									false);
					// The same choice of player launch as the offline branch, made after the play
					// list has been replaced and the tapped row queued to play.
					if(StringUtils.isEmpty(qkId)) {
						StartActivityUtils
						.startMusicActivity((Activity) context,
								null);
					} else {
						StartActivityUtils
						.startMusicActivityWithQkId((Activity) context,
								null,qkId);
					}
				}
			}
		});

		final ListPopWindowAdapter adapter = new ListPopWindowAdapter(context,
				datas);
		listView.setAdapter(adapter);

		TextView titleView = (TextView) view
				.findViewById(R.id.view_pop_list_tv_title);
		titleView.setText(title);

		view.findViewById(R.id.view_pop_list_tv_close).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						popupWindow.dismiss();
					}
				});
		
		view.findViewById(R.id.view_pop_list_top).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						popupWindow.dismiss();
					}
				});
		
		// Add-all needs the network, clears a non-empty play list, inserts every loaded item, and
		// always plays index 0.
		view.findViewById(R.id.view_pop_list_tv_addAll).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if(!HOperaApp.netWork) {
							ToastUtils.showToast(context.getResources().getString(R.string.network_not_connected_tips));
							return;
						} 
						List<MusicEntity> list = new ArrayList<MusicEntity>();
						for (AiraItem airaItem : datas) {
							MusicEntity item = StartActivityUtils
									.airaItem2MusicEntity(airaItem);
							list.add(item);
						}
						
						if (AppInfoContorller.getInstance().getPlayListController().getPlayList() != null
								&& AppInfoContorller.getInstance().getPlayListController().getPlayList().size() > 0) {
							AppInfoContorller.getInstance()
									.getPlayListController().removeAllPlaylist();
						}
						AppInfoContorller.getInstance().getPlayListController()
								.instertPlayList(list);
						AppInfoContorller.getInstance().getPlayListController()
								.playMusicEntity(0, true, false);
						ToastUtils.showToast(context.getResources().getString(R.string.add_success));
					}
				});

		// 异步消息处理
		@SuppressLint("HandlerLeak")
		final android.os.Handler popListHandler = new android.os.Handler() {
			// Tags each received item with tagList, appends it to datas, and refreshes the adapter
			// on the handler's thread.
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				AiraMod airaMod = (AiraMod) msg.obj;
				for (int i = 0; i < airaMod.getData().size(); i++) {
					airaMod.getData().get(i).setTag(tagList);
					datas.add(airaMod.getData().get(i));
				}
				adapter.notifyDataSetChanged();
			};
		};
		loadingDialog.show();

		Runnable thread = new Runnable() {

			@Override
			public void run() {
				try {
					RequestParams params = new RequestParams();
					params.add("id", dataid);
					HttpClients.syncPost(AppConstants.URL_SUBTRACKS_LIST,
							params, new TextHttpResponseHandler() {

								@Override
								public void onSuccess(int statusCode,
										Header[] headers,
										String responseString) {
									AiraMod airaMod;
									try {
										airaMod = (AiraMod) Utils.parserData(
												responseString, AiraMod.class);
										Message msg2 = new Message();
										msg2.obj = airaMod;
										popListHandler.sendMessage(msg2);
									} catch (TaskException e) {
										e.printStackTrace();
									}
								}

								@Override
								public void onFailure(int statusCode,
										Header[] headers,
										String responseString,
										Throwable throwable) {
									// Failure handling is moved onto popListHandler's thread
									// before the loading dialog is dismissed and the toast shown.
									popListHandler.post(new Runnable() {
										@Override
										public void run() {
											if (loadingDialog != null) {
												loadingDialog.dismiss();
											}
											ToastUtils.showToast(context.getResources().getString(R.string.network_not_connected_tips));
										}
									});
								}
							});

				} catch (Exception e) {
				}
			}
		};

		AsynchronousHandler.handlerUserThread().post(thread);
	}

	/**
	 * Track-list popup for items the caller already holds. No request is made, the caller's list
	 * backs the adapter directly, and the row whose name equals name is scrolled to and used as
	 * the title.
	 */
	@SuppressWarnings("deprecation")
	public static void showListPopWindow(final Context context,
			final Window hostWindow, View popView,
			final List<AiraItem> datas, final String name) {
		loadingDialog = UIUtils.createLoadingDialog(context);
		// 引用布局界面
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		final View view = inflater.inflate(R.layout.view_pop_list, null);

		Rect frame = new Rect();
		hostWindow.getDecorView().getWindowVisibleDisplayFrame(frame);
		int window_height = hostWindow.getDecorView().getHeight();

		final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setClippingEnabled(false);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.setFocusable(true);
		ColorDrawable colorDraw = new ColorDrawable(getColor(context));

		int xPos = 0; // 横坐标

		// view为弹出框显示在哪个控件上，xPos为横坐标，yPos为纵坐标
		if (window_height - frame.bottom > 0) {
			popupWindow.showAtLocation(hostWindow.getDecorView(),
					Gravity.BOTTOM, xPos, window_height
							- frame.bottom);// 键盘弹起来的时候pop紧靠键盘，即pop和键盘认为一个整体
		} else {
			popupWindow
					.showAtLocation(popView, Gravity.BOTTOM, xPos, 0); // 键盘未弹起来或键盘已隐藏时，pop靠近底部
		}
		wlBackground = hostWindow.getAttributes();
		// 当PopupWindow显示的时候，将背景变暗
		wlBackground.alpha = 0.2f;
		// Only alpha is lowered here, without adding FLAG_DIM_BEHIND; the dismiss listener still
		// clears that flag when it restores alpha.
		hostWindow.setAttributes(wlBackground); // 设置背景色

		// 设置PopupWindow关闭事件，关闭的时候将背景变回正常
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				wlBackground.alpha = 1.0f;
				hostWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				hostWindow.setAttributes(wlBackground);
				if (loadingDialog != null) {
					loadingDialog.cancel();
					loadingDialog = null;
				}
			}
		});

		ListView listView = (ListView) view.findViewById(R.id.view_pop_list_lv);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Offline, the tapped item's dataid must parse as an int. Matching finished
				// downloads play, and no match ends in the offline toast.
				if (!HOperaApp.netWork) {
					AiraItem airaItem = datas.get(position);
					// 创建下载管理器
					downloadManager = DownloadService.getDownloadManager();
					List<DownloadInfo> downFinishList = downloadManager.getDownFinishList();
					if (!HOperaApp.netWork && downFinishList == null) {
						ToastUtils.showToast(context.getResources()
								.getString(
										R.string.network_not_connected_tips));
						return;
					} else if (!HOperaApp.netWork && downFinishList != null) {
						int con = 0;
						for (int i = 0; i < downFinishList.size(); i++) {
							if (downFinishList.get(i).getDataid() == Integer
									.parseInt(airaItem.getDataid())) {
								AiraItem newAiraItem = StartActivityUtils.downloadToAiraItem(
										downFinishList.get(i));
								MusicEntity entity = StartActivityUtils.airaItem2MusicEntityNet(
										newAiraItem);
								AppInfoContorller.getInstance().getPlayListController()
										.instertPlayItem(entity, true, false);
								StartActivityUtils
										.startMusicActivity((Activity)context,
												null);
							} else {
								con++;
							}
						}
						if (con == downFinishList.size()) {
							ToastUtils.showToast(context.getResources()
											.getString(R.string.network_not_connected_tips));
						}
						return;
					}
				} else {
					// Online, only the tapped item is inserted with the play flag, and the current
					// play list is kept, unlike the server-loaded variant, which replaces it.
					AppInfoContorller.getInstance().getPlayListController().instertPlayItem(StartActivityUtils.airaItem2MusicEntity(datas.get(position)), true, false);
					StartActivityUtils.startMusicActivity((Activity) context, null);
				}
			}
		});

		ListPopWindowAdapter adapter = new ListPopWindowAdapter(context, datas);
		listView.setAdapter(adapter);

		// Scrolls to the first item whose name equals name, so every item checked needs a non-null
		// name. With no match, no selection is set.
		for (int i = 0; i < datas.size(); i++) {
			if (datas.get(i).getName().equals(name)) {
				listView.setSelection(i);
				break;
			}
		}

		TextView titleView = (TextView) view
				.findViewById(R.id.view_pop_list_tv_title);
		titleView.setText(name);

		view.findViewById(R.id.view_pop_list_tv_close).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						popupWindow.dismiss();
					}
				});

		view.findViewById(R.id.view_pop_list_top).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						popupWindow.dismiss();
					}
				});
		
		view.findViewById(R.id.view_pop_list_tv_addAll).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if(!HOperaApp.netWork) {
							ToastUtils.showToast(context.getResources().getString(R.string.network_not_connected_tips));
							return;
						} 
						List<MusicEntity> list = new ArrayList<MusicEntity>();
						for (AiraItem airaItem : datas) {
							MusicEntity item = StartActivityUtils
									.airaItem2MusicEntity(airaItem);
							list.add(item);
						}
						// Add-all appends to the existing play list without clearing it, and plays
						// index 0 only when the play list size then equals the number of items
						// added.
						AppInfoContorller.getInstance().getPlayListController().instertPlayList(list);
						if (AppInfoContorller.getInstance().getPlayListController()
								.getPlayList().size() == list.size()) {
							AppInfoContorller.getInstance().getPlayListController()
									.playMusicEntity(0, true, false);
						}
						ToastUtils.showToast(context.getResources().getString(
								R.string.add_success));
					}
				});
	}

	/**
	 * Adapter over the AiraItem list it is given. The list is held by reference, so items the
	 * caller appends appear after notifyDataSetChanged.
	 */
	public static class ListPopWindowAdapter extends BaseAdapter {
		List<AiraItem> datas;
		Context context;

		public ListPopWindowAdapter(Context context, List<AiraItem> datas) {
			this.datas = datas;
			this.context = context;
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		/**
		 * Returns the boxed position, not the item, so callers index their own list with the
		 * position instead.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		/**
		 * Caches the row's child views, so recycled rows skip findViewById.
		 */
		class ViewHolder {
			TextView tv_name, item_popAiraList_tag1, item_popAiraList_tag2,
					item_popAiraList_tag3;
			ImageView img_add, vip_iv;
		}
		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			// A holder is built only for newly inflated rows; recycled rows reuse the holder
			// stored in the view's tag.
			if (contentView == null) {
				contentView = View.inflate(context, R.layout.item_pop_airalist, null);
				ViewHolder holder = new ViewHolder();
				holder.tv_name = (TextView) contentView.findViewById(R.id.item_popAiraList_tv_name);
				holder.img_add = (ImageView) contentView.findViewById(R.id.item_popAiraList_img_add);
				holder.vip_iv = (ImageView)contentView.findViewById(R.id.vip_iv);
				holder.item_popAiraList_tag1 = (TextView)contentView.findViewById(R.id.item_popAiraList_tag1);
				holder.item_popAiraList_tag2 = (TextView)contentView.findViewById(R.id.item_popAiraList_tag2);
				holder.item_popAiraList_tag3 = (TextView)contentView.findViewById(R.id.item_popAiraList_tag3);
				contentView.setTag(holder);
			}
			final ViewHolder viewHolder = (ViewHolder) contentView.getTag();
			
			final AiraItem airaItem = datas.get(position);
			viewHolder.tv_name.setText(airaItem.getName());
			
			// The VIP badge shows only when getIs_vip() is exactly 1, and any other value hides
			// it. Both branches are needed because recycled rows keep their last visibility.
			if(airaItem.getIs_vip()==1){
				viewHolder.vip_iv.setVisibility(View.VISIBLE);
			}else{
				viewHolder.vip_iv.setVisibility(View.GONE);
			}
			
			// tag1 is filled from the static tagList shared with the popup handlers, so setTagList
			// must run before rows render.
			Utils.setTag(PopWindowUtils.tagList, viewHolder.item_popAiraList_tag1, null, null);
			String str = airaItem.getArtistslists();
			String[] strlist = {"","",""};
			String[] strlist2 = {"","",""};
			// Artists are split on commas, so "A,B" gives ["A","B"]. A value without a comma
			// becomes ["A","",""], so this branch always passes three slots. getArtistslists()
			// must not be null, or contains throws.
			if (str.contains(",")){
				strlist = str.split(",");
				Utils.setprefixTag((String[])strlist, viewHolder.item_popAiraList_tag2, null, null);
			} else{
				strlist2[0] = str;
				Utils.setprefixTag((String[])strlist2, viewHolder.item_popAiraList_tag2, null, null);
			}
			
			viewHolder.img_add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The add icon gives the row's item the shared tags, converts it, and appends
					// it to the play list without starting playback.
					airaItem.setTag(tagList);
					MusicEntity entity = StartActivityUtils.airaItem2MusicEntity(airaItem);
					AppInfoContorller.getInstance().getPlayListController().instertPlayItem(entity, false,false);
					ToastUtils.showToast(context.getResources().getString(R.string.add_success));
				}
			});
			
			return contentView;
		}

	}

	/**
	 * Download gate that returns true only for a logged-in VIP. Otherwise it shows a prompt and
	 * returns false at once, without waiting for the user's choice; the prompt's right button
	 * opens login or the VIP purchase screen.
	 */
	private static boolean checkLoginAndVip(final Context context, final MusicEntity musicEntity) {
		if(!UserManager.getInstance().isLogin()) {
			new PromptDialog(context, context.getResources().getString(R.string.leave), context.getResources().getString(R.string.good), new DialogClickListener() {
				@Override
				public void onClickRight() {
					context.startActivity(new Intent(context,LoginRegisterAct.class));
				}
				
				@Override
				public void onClickLeft() {
				}
			}).show(context.getResources().getString(R.string.no_vip_go_login), null, true);
			return false;
		} else if(!UserManager.getInstance().isVIP()) {
			// The content id is stored in HOperaApp.RESOURCE_ID before the VIP prompt appears, so
			// it is set even if the user declines.
			HOperaApp.RESOURCE_ID = musicEntity.getContentid();
			new PromptDialog(context, context.getResources().getString(R.string.refuse), context.getResources().getString(R.string.rich), new DialogClickListener() {
				@Override
				public void onClickRight() {
					// Counts the visit to the VIP service under the label "下载" before opening
					// VIPServiceAct with showProduct = true.
					Utils.countOfToVipService("下载");
					Intent vipService = new Intent(context,VIPServiceAct.class);
					vipService.putExtra("showProduct",true);
					context.startActivity(vipService);
				}
				
				@Override
				public void onClickLeft() {
				}
			}).show(context.getResources().getString(R.string.vip_down), null, true);
			return false;
		}
		return true;
	}
	
	/**
	 * Builds a DownLoadInfoBean from the song and queues it with the download manager, using the
	 * download URL as the task key. It needs the network and a non-empty download URL.
	 */
	private static void downloadContinue(final Context context, final MusicEntity musicEntity) {
		if(!HOperaApp.netWork) {
			ToastUtils.showToast(context.getResources().getString(R.string.network_not_connected_tips));
			return;
		} 
		String downUrl = "";
		// DRM songs take the download URL from getPlayurls() and others from getPlayurles(). A
		// null song or a missing URL object leaves downUrl empty, so the toast below ends the
		// call.
		if (musicEntity != null) {
			if (musicEntity.isNeedDrm()) {
				if (musicEntity.getPlayurls() != null) {
					downUrl = musicEntity.getPlayurls().getDownload();
				}
			} else if (musicEntity.getPlayurles() != null) {
				downUrl = musicEntity.getPlayurles().getDownload();
			}
		}
		if (Utils.isEmpty(downUrl)) {
			ToastUtils.showToast(context.getResources().getString(
					R.string.down_url_fail));
			return;
		}

		// The bean copies the song's identity, display fields, DRM flag, share link and content id
		// so the download can be shown and played later.
		DownLoadInfoBean downLoadInfoBean = new DownLoadInfoBean();
		downLoadInfoBean.setDataid(musicEntity.getDataid());
		downLoadInfoBean.setName(musicEntity.getName());
		downLoadInfoBean
				.setUrl(downUrl);
		downLoadInfoBean.setDesdetail(musicEntity.getDescdetail());
		downLoadInfoBean.setLyric(musicEntity.getLyric());
		downLoadInfoBean.setActorlist(musicEntity.getActorlist());
		downLoadInfoBean.setImg(musicEntity.getImg());
		downLoadInfoBean.setStatus(3);
		downLoadInfoBean.setDrm(musicEntity.isNeedDrm());
		downLoadInfoBean.setShareUrl(musicEntity.getShareurl());
		downLoadInfoBean.setArtistname(musicEntity.getArtistname());
		downLoadInfoBean.setCatename(musicEntity.getCatename());
		downLoadInfoBean.setRuntime(musicEntity.getRuntime());
		// The tag array is flattened into one string through Utils.arrayToString to be stored with
		// the download.
		downLoadInfoBean.setTags(Utils.arrayToString(musicEntity.getTag()));
		downLoadInfoBean.setContentid(musicEntity.getContentid());

		//创建下载管理器
		downloadManager = DownloadService.getDownloadManager();
		// The same URL is both the request target and the tag passed to addTask.
		String url = downLoadInfoBean.getUrl();
		//设置下载属性
		GetRequest request = OkGo.get(downLoadInfoBean.getUrl())
				.headers("headerKey1", "headerValue1")
				.headers("headerKey2", "headerValue2")
				.params("paramKey1", "paramValue1")
				.params("paramKey2", "paramValue2");
		//添加下载任务
		if (!TextUtils.isEmpty(downLoadInfoBean.getUrl())) {
			// Adds the task with the bean as its extra data and no listener attached.
			downloadManager.addTask(url, downLoadInfoBean, request, null);
		}
	}
	
	/**
	 * Tag array given to every AiraItem that the list popups load or add, and shown in the
	 * adapter's first tag view. It stays null until setTagList is called.
	 */
	private static String[] tagList;
	
	/**
	 * Sets the array that list popups and adapter rows use from then on; the reference is stored
	 * as given.
	 */
	public static void setTagList(String[] tags) {
		tagList = tags;
	}

}
