/*
 * Lists finished downloads inside a LoadingPage and lets the user play one item, play all of them,
 * select and delete items, or open a menu of related entries fetched from the server. onLoad fills
 * the shared downloads list from the DownloadManager's finished list, and MyAdapter, the click
 * handlers, the select-all checkbox and the delete bar all read or change that list together with
 * the choiceItems selection. needCheckbox switches the screen between play mode and selection
 * mode. A DownloadCompleteEventBus event reloads the list from the manager. The menu request runs
 * on a worker thread and passes its parsed result back through the handler as message 11. Two
 * converters turn a DownloadInfo into a MusicEntity, taking fields from the info when its dataid
 * is non-zero and from its attached DownLoadInfoBean otherwise.
 */
package com.evnovik.opera.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evnovik.opera.HOperaApp;
import com.evnovik.opera.R;
import com.evnovik.opera.bean.MusicEntity;
import com.evnovik.opera.bean.MusicEntityListBean;
import com.evnovik.opera.constant.AppConstants;
import com.evnovik.opera.controllor.AppInfoContorller;
import com.evnovik.opera.download.DownLoadInfoBean;
import com.evnovik.opera.eventbus.bean.DownloadCompleteEventBus;
import com.evnovik.opera.eventbus.core.EventBus;
import com.evnovik.opera.exception.TaskException;
import com.evnovik.opera.fragment.base.BaseFragment;
import com.evnovik.opera.utils.AsynchronousHandler;
import com.evnovik.opera.utils.AutoUtils;
import com.evnovik.opera.utils.FileUtils;
import com.evnovik.opera.utils.HttpClients;
import com.evnovik.opera.utils.PopWindowUtils;
import com.evnovik.opera.utils.StartActivityUtils;
import com.evnovik.opera.utils.ToastUtils;
import com.evnovik.opera.utils.UIUtils;
import com.evnovik.opera.utils.Utils;
import com.evnovik.opera.utils.ViewUtils;
import com.evnovik.opera.view.LoadingPage;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.download.DownloadManager;
import com.lzy.okserver.download.DownloadService;
import com.sloop.utils.fonts.FontsManager;
import com.socks.library.KLog;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;

public class DownloadCompleteFrament extends BaseFragment implements  LoadingPage.OnLoadingPageCallback,View.OnClickListener{
	private static final String TAG = DownloadCompleteFrament.class
			.getSimpleName();
	private RelativeLayout rl_act_hotlist_playall;

	private TextView act_detail_tv_playAll;
	private TextView act_detail_tv_select;
	private RelativeLayout rl_act_hotlist_selectall;
	private TextView act_detail_tv_count;
	private TextView tv_act_hotlist_done;
	private CheckBox cb_act_hotlist_selectall;
	private PullToRefreshListView pullrefreshlist;
	private LoadingPage mLayout;
	private RelativeLayout downd_empt_view_rl;
	private DownloadManager downloadManager;
	/**
	 * Finished downloads shown by MyAdapter. onLoad and onEventMainThread replace this field with
	 * a new list, so other code should read the field each time rather than keep its own
	 * reference.
	 */
	List<DownloadInfo> downloads = new ArrayList<DownloadInfo>();
	/**
	 * Downloads the user has ticked in selection mode. It is matched with contains and remove, so
	 * it relies on DownloadInfo equality. It is emptied by unticking select-all and by the done
	 * button.
	 */
	List<DownloadInfo> choiceItems = new ArrayList<DownloadInfo>();
	private ListView listView;
	private MyAdapter adapter;
	/**
	 * True in selection mode. Rows then show checkboxes, and row taps are ignored.
	 */
	private boolean needCheckbox = false;
	private Dialog loadingDialog;
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the fragment. The menu
	 * result posted from doChoiceMore's HTTP callback is therefore handled there, where the dialog
	 * and popup are shown.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Code 11 is the only code sent, by doChoiceMore, and it carries a parsed
			// MusicEntityListBean. Any other code is ignored.
			if (msg.what == 11) {
				loadingDialog.dismiss();
				List<MusicEntity> tempList = ((MusicEntityListBean) msg.obj)
						.getData();
				// A non-empty result opens the menu popup anchored on the list: it gets the whole
				// list when there are several entities, or the single entity when there is one.
				// Null or empty data shows an operation-failed toast instead.
				if (tempList != null && tempList.size() > 0) {
					// Even when data came back, no popup is shown while HOperaApp.netWork is
					// false; only the no-network toast appears.
					if (!HOperaApp.netWork) {
						ToastUtils.showToast(getResources().getString(
								R.string.network_not_connected_tips));
						return;
					}
					if (tempList.size() > 1) {
						PopWindowUtils.showMenuPopWindow(getActivity(),
								getActivity().getWindow(), listView, tempList);
					} else {
						MusicEntity entity = tempList.get(0);
						PopWindowUtils.showMenuPopWindow(getActivity(),
								getActivity().getWindow(), listView, entity);
					}
				} else {
					ToastUtils.showToast(getResources().getString(
							R.string.operation_failed));
				}
			}
		};
	};
	/**
	 * Delete bar. It is shown on entering selection mode and hidden again by the done button or
	 * when a deletion or reload leaves the list empty.
	 */
	LinearLayout layout_del;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPageName = "我的下载-已下载";
		// This registration pairs with the unregister in onDestroy. Events can arrive before any
		// success view exists, which is why onEventMainThread checks the adapter for null.
		EventBus.getDefault().register(this);
		downloadManager = DownloadService.getDownloadManager();

	}

	@Override
	protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
		super.layoutInit(inflater, savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The LoadingPage outlives view recreation. The first call builds it with the empty-page
		// text and image and registers this fragment as its callback. Later calls detach it from
		// its old parent so it can be returned as the view again.
		if (mLayout == null) {
			mLayout = new LoadingPage(UIUtils.getContext(),
					getResources().getString(R.string.down_empty_textview));
			mLayout.init(getResources().getString(R.string.down_empty_textview),
					R.drawable.ic_empty_page_all);
			mLayout.setOnLoadingPageCallback(this);

		} else {
			ViewUtils.removeSelfFromParent(mLayout);
		}
		layoutInit(inflater, savedInstanceState);
		// Starts the load that calls onLoad and then shows either createSuccessView or the empty
		// page, depending on the result.
		mLayout.loadDatabaseResultAndChangePage();
		return mLayout;
	}

	@Override
	public String requestNet() {
		return null;
	}

	@Override
	public LoadingPage.LoadResult onLoad(String params) throws TaskException {
		// The manager's finished list is reversed in place before display, so [A, B, C] is shown
		// as C, B, A. The result is STATE_SUCCESS for a non-empty list and STATE_EMPTY otherwise.
		downloads = downloadManager.getDownFinishList();
		KLog.e("已下载的大小==================：：" + downloads.size());
		if (downloads != null && downloads.size() > 0) {
			Collections.reverse(downloads);
			return LoadingPage.LoadResult.STATE_SUCCESS;
		} else {
			return LoadingPage.LoadResult.STATE_EMPTY;
		}

	}

	@Override
	public boolean checkInnerInfo() {
		// Returns true when downloads is null or has entries, and false only for a non-null empty
		// list.
		return downloads == null || downloads.size() > 0;
	}

	@Override
	public View createSuccessView() {
		// Binds the success layout's views and listeners. If an exception occurs while binding, it
		// is printed and the partly wired root view is still returned.
		View mRootView = UIUtils.inflate(R.layout.frag_download_complete);
		try {
			// The loading dialog is created once per success view. doChoiceMore shows it for the
			// duration of a menu request.
			loadingDialog = UIUtils.createLoadingDialog(getActivity());
			rl_act_hotlist_playall = (RelativeLayout) mRootView
					.findViewById(R.id.rl_act_hotlist_playall);
			rl_act_hotlist_selectall = (RelativeLayout) mRootView
					.findViewById(R.id.rl_act_hotlist_selectall);
			act_detail_tv_playAll = (TextView) mRootView
					.findViewById(R.id.act_detail_tv_playAll);
			FontsManager.changeFonts(act_detail_tv_playAll);
			act_detail_tv_playAll.setOnClickListener(this);
			act_detail_tv_select = (TextView) mRootView
					.findViewById(R.id.act_detail_tv_select);
			FontsManager.changeFonts(act_detail_tv_select);
			act_detail_tv_select.setOnClickListener(this);

			downd_empt_view_rl = (RelativeLayout) mRootView
					.findViewById(R.id.downd_empt_view_rl);
			cb_act_hotlist_selectall = (CheckBox) mRootView
					.findViewById(R.id.cb_act_hotlist_selectall);
			FontsManager.changeFonts(cb_act_hotlist_selectall);
			// Ticking select-all copies every current download into choiceItems, and unticking
			// empties it. The redraw then makes each visible row's checkbox match the selection.
			cb_act_hotlist_selectall
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton arg0,
								boolean isChecked) {
							if (!isChecked) {
								choiceItems.clear();
							} else {
								choiceItems.clear();
								choiceItems.addAll(downloads);
							}
							adapter.notifyDataSetChanged();

						}
					});

			tv_act_hotlist_done = (TextView) mRootView
					.findViewById(R.id.tv_act_hotlist_done);
			FontsManager.changeFonts(tv_act_hotlist_done);
			tv_act_hotlist_done.setOnClickListener(this);

			act_detail_tv_count = (TextView) mRootView
					.findViewById(R.id.act_detail_tv_count);
			FontsManager.changeFonts(act_detail_tv_count);

			layout_del = (LinearLayout) mRootView
					.findViewById(R.id.frag_downloadComplete_layout_del);
			FontsManager.changeFonts(layout_del);
			layout_del.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.e("choiceItemschoiceItems",
							choiceItems.size() + "");
					// With nothing selected, only a toast is shown.
					if (choiceItems.size() > 0) {
						try {
							// For each selected item, the task is removed from the manager by its
							// URL and the item is dropped from downloads. An entity marked as no
							// longer downloaded is then built for the player.
							for (DownloadInfo item : choiceItems) {
								downloadManager.removeTask(item.getUrl(), true);
								downloads.remove(item);

								MusicEntity delentity = delDownloadToMusicEntity(item);
								// The player is touched only when the deleted item is the current
								// entity, matched by a non-zero dataid. For example, if the
								// current dataid is 42 and item 42 is deleted: online, the current
								// entity is requested again from the not-downloaded copy; offline,
								// playback pauses and the entity is removed from the playlist. In
								// both cases it is then removed from the playlist once more.
								if (AppInfoContorller
										.getInstance()
										.getPlayListController()
										.getCurMusicEntity() != null
										&& AppInfoContorller
												.getInstance()
												.getPlayListController()
												.getCurMusicEntity().getDataid() != 0
										&& item.getDataid() == AppInfoContorller
												.getInstance()
												.getPlayListController()
												.getCurMusicEntity().getDataid()) {
									Log.e("item.getDataid() ", "id:"
											+ item.getDataid());

									if (Utils.isNetValid()) {
										// 判断在线
										AppInfoContorller
												.getInstance()
												.getPlayListController()
												.requestCurMusicEntity(
														delentity, true, false);
									} else {

										// 判断离线
										AppInfoContorller
												.getInstance()
												.getPlayListController()
												.pause();
										AppInfoContorller
												.getInstance()
												.getPlayListController()
												.removeFromPlaylist(delentity);
									}
									AppInfoContorller.getInstance()
											.getPlayListController()
											.removeFromPlaylist(delentity);

								}
								Log.e("choiceItemschoiceItems",
										"deldeldel");
							}
							// After the loop, the list is redrawn, the empty view and delete bar
							// follow the new count, select-all is reset, and the count label is
							// rewritten.
							adapter.notifyDataSetChanged();
							if (adapter.getCount() == 0) {
								downd_empt_view_rl.setVisibility(View.VISIBLE);
								layout_del.setVisibility(View.GONE);
							} else if (adapter.getCount() > 0) {
								downd_empt_view_rl.setVisibility(View.GONE);
							}
							cb_act_hotlist_selectall.setChecked(false);
							if (downloads != null) {
								// The label is "(" + left unit + count + aria unit + ")". With 3
								// downloads left it shows the two unit strings around "3".
								act_detail_tv_count.setText("("
										+ getResources().getString(
												R.string.hotlist_act_left_unit)
										+ downloads.size()
										+ getResources().getString(
												R.string.aira_unit) + ")");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					} else {
						ToastUtils.showToast(getResources().getString(
								R.string.please_delete_aria));
					}
				}
			});

			pullrefreshlist = (PullToRefreshListView) mRootView
					.findViewById(R.id.pull_refresh_list);
			// Pull-to-refresh is disabled, and its refresh listener does nothing.
			pullrefreshlist.setMode(PullToRefreshBase.Mode.DISABLED);
			pullrefreshlist
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

						@Override
						public void onRefresh(
								PullToRefreshBase<ListView> refreshView) {

						}
					});
			listView = pullrefreshlist.getRefreshableView();
			listView.setVerticalScrollBarEnabled(true);
			listView.setBackgroundColor(Color.parseColor("#f0f0f0"));
			adapter = new MyAdapter();
			listView.setAdapter(adapter);
			// In play mode, a tap inserts the row's entity into the play list and opens the music
			// screen. In selection mode the tap is ignored, because the row checkboxes handle
			// selection.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (needCheckbox) {
						return;
					}
					// 列表带有下拉刷新的头部，位置需减一
					DownloadInfo downloadInfo = downloads.get(position - 1);
					MusicEntity entity = downloadToMusicEntity(downloadInfo);
					AppInfoContorller.getInstance().getPlayListController()
							.instertPlayItem(entity, false, false);
					StartActivityUtils.startMusicActivity(getActivity(), entity);
				}
			});
			if (downloads != null) {
				// Sets the count label in the same "(unit N unit)" form used after deletion and in
				// refreshView.
				act_detail_tv_count.setText("("
						+ getResources().getString(R.string.hotlist_act_left_unit)
						+ downloads.size()
						+ getResources().getString(R.string.aira_unit) + ")");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mRootView;
	}

	@Override
	public void refreshView() {
		// Needs the success view to exist, because act_detail_tv_count and downloads are used
		// without null checks.
		Log.e("refreshView", "refreshView");
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		act_detail_tv_count.setText("("
				+ getResources().getString(R.string.hotlist_act_left_unit)
				+ downloads.size()
				+ getResources().getString(R.string.aira_unit) + ")");
	}

	/**
	 * Shows the loading dialog, then posts a synchronous POST of the id to URL_CHOICE_MORE on the
	 * user-thread handler. On success the response is parsed and sent to the handler as message
	 * 11. On HTTP failure, or an exception while sending, the dialog is dismissed, and an HTTP
	 * failure also toasts the response text.
	 */
	private void doChoiceMore(final String id) {
		loadingDialog.show();
		AsynchronousHandler.handlerUserThread().post(new Runnable() {
			@Override
			public void run() {
				try {
					RequestParams params = new RequestParams();
					// The id is the item's dataid as text; dataid 42 is sent as "42".
					params.add("id", id);
					HttpClients.syncPost(AppConstants.URL_CHOICE_MORE, params,
							new TextHttpResponseHandler() {
								@Override
								public void onSuccess(int statusCode,
										Header[] headers, String responseString) {
									try {
										MusicEntityListBean result = Utils
												.parserData(responseString,
														MusicEntityListBean.class);
										Message msg = new Message();
										msg.what = 11;
										msg.obj = result;
										handler.sendMessage(msg);
									} catch (TaskException e) {
										e.printStackTrace();
									}
								}

								@Override
								public void onFailure(int statusCode,
										Header[] headers,
										String responseString,
										Throwable throwable) {
									loadingDialog.dismiss();
									ToastUtils.showToast(responseString);
								}
							});
				} catch (Exception e) {
					loadingDialog.dismiss();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.act_detail_tv_playAll:

			// Play all: a non-empty play list is cleared, the first download is inserted with flag
			// true and opened in the music screen, and then every download is converted, removed
			// from the play list map and inserted as one list. For downloads [C, B, A], C is
			// opened and the list C, B, A is inserted.
			if (downloads.size() > 0) {

				if (AppInfoContorller.getInstance().getPlayListController()
						.getPlayList() != null
						&& AppInfoContorller.getInstance()
								.getPlayListController().getPlayList().size() > 0) {
					AppInfoContorller.getInstance().getPlayListController()
							.removeAllPlaylist();
				}
				MusicEntity entity = downloadToMusicEntity(downloads.get(0));
				AppInfoContorller.getInstance().getPlayListController()
						.instertPlayItem(entity, true, false);
				StartActivityUtils.startMusicActivity(getActivity(), entity);
				ArrayList<MusicEntity> list = new ArrayList<MusicEntity>();
				for (DownloadInfo info : downloads) {
					MusicEntity entity2 = downloadToMusicEntity(info);
					list.add(entity2);
					AppInfoContorller.getInstance().getPlayListController()
							.removeFromPlayListMap(entity2);
				}
				AppInfoContorller.getInstance().getPlayListController()
						.instertPlayList(list);
			} else {
				ToastUtils.showToast(getResources()
						.getString(R.string.no_play_aria));
			}
			break;
		case R.id.act_detail_tv_select:
			// Enters selection mode: the play bar is swapped for the select bar, the delete bar
			// appears, and the redraw reveals the row checkboxes.
			needCheckbox = true;
			rl_act_hotlist_playall.setVisibility(View.GONE);
			rl_act_hotlist_selectall.setVisibility(View.VISIBLE);
			layout_del.setVisibility(View.VISIBLE);
			adapter.notifyDataSetChanged();
			break;

		case R.id.cb_act_hotlist_selectall:
			for (int i = 0; i < downloads.size(); i++) {
				downloads.get(i).setChecked(cb_act_hotlist_selectall.isChecked());
			}
			if (cb_act_hotlist_selectall.isChecked()) {
				choiceItems.clear();
			} else {
				choiceItems.clear();
				choiceItems.addAll(downloads);
			}

			adapter.notifyDataSetChanged();
			break;
		case R.id.tv_act_hotlist_done:
			// Leaves selection mode: the play bar returns, select-all is reset, the delete bar is
			// hidden and the selection is cleared.
			needCheckbox = false;
			rl_act_hotlist_playall.setVisibility(View.VISIBLE);
			rl_act_hotlist_selectall.setVisibility(View.GONE);
			cb_act_hotlist_selectall.setChecked(false);
			layout_del.setVisibility(View.GONE);
			choiceItems.clear();
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	/**
	 * Reads the fragment's downloads field directly, so a notifyDataSetChanged call is needed
	 * after that field is replaced or changed. Item ids are simply positions.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return downloads == null ? 0 : downloads.size();
		}

		@Override
		public Object getItem(int position) {
			return downloads.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled. A new row is inflated, its views are looked up once and scaled by
			// AutoUtils.auto, and the holder is stored as the view's tag.
			if (view == null) {
				view = View.inflate(getActivity(),
						R.layout.item_download_complete, null);
				holder = new ViewHolder();
				holder.tv_name = (TextView) view
						.findViewById(R.id.item_download_tv_name);
				holder.item_download_tv_size = (TextView) view
						.findViewById(R.id.item_download_tv_size);
				holder.item_download_tv_tag1 = (TextView) view
						.findViewById(R.id.item_download_tv_tag1);
				holder.item_download_tv_tag2 = (TextView) view
						.findViewById(R.id.item_download_tv_tag2);
				holder.item_download_tv_tag3 = (TextView) view
						.findViewById(R.id.item_download_tv_tag3);
				holder.item_download_iv_add = (ImageView) view
						.findViewById(R.id.item_download_iv_add);
				holder.item_hotlist_checkbox = (CheckBox) view
						.findViewById(R.id.item_hotlist_checkbox);
				AutoUtils.auto(view);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			final DownloadInfo item = downloads.get(position);
			final DownLoadInfoBean dataBean = (DownLoadInfoBean) item.getData();
			if (needCheckbox) {
				holder.item_hotlist_checkbox.setVisibility(View.VISIBLE);
				// The listener is replaced before setChecked, so a recycled row's old listener
				// cannot change a different item. setChecked then sets the state already recorded
				// in choiceItems, and the contains checks make the listener's add or remove do
				// nothing.
				holder.item_hotlist_checkbox
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {
								if (isChecked) {
									if (!choiceItems.contains(item)) {
										choiceItems.add(item);
									}
								} else {
									if (choiceItems.contains(item)) {
										choiceItems.remove(item);
									}
								}
							}
						});
				holder.item_hotlist_checkbox.setChecked(choiceItems
						.contains(item));
			} else {
				holder.item_hotlist_checkbox.setVisibility(View.GONE);
			}
			// Name and tags come from the DownloadInfo when its tags are non-empty, otherwise from
			// the attached bean's tags and name. Tags are comma-separated, so "a,b" becomes ["a",
			// "b"]. When both are empty, the row's name and tags are left as they were.
			if (!TextUtils.isEmpty(item.getTags())) {
				String[] tagsdown = item.getTags().split(",");

				Utils.setTag(tagsdown, holder.item_download_tv_tag1, null,
						null);
				Utils.setprefixTag(tagsdown, null,
						holder.item_download_tv_tag2, null);
				holder.tv_name.setText(item.getOperaName());
			} else if (!TextUtils.isEmpty(dataBean.getTags())) {
				String[] tags = dataBean.getTags().split(",");
				Utils.setTag(tags, holder.item_download_tv_tag1, null,
						null);
				Utils.setprefixTag(tags, null,
						holder.item_download_tv_tag2, null);
				holder.tv_name.setText(dataBean.getName());
			}
			// The size text is the total length formatted by Utils.getTotalSize.
			holder.item_download_tv_size.setText(""
					+ Utils.getTotalSize(item.getTotalLength()));
			holder.item_download_iv_add.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The add icon requests the related-items menu for this row's dataid.
					doChoiceMore(item.getDataid() + "");
				}
			});
			return view;
		}

		class ViewHolder {
			TextView tv_name, item_download_tv_size, item_download_tv_tag1,
					item_download_tv_tag2, item_download_tv_tag3;
			ImageView item_download_iv_add;
			CheckBox item_hotlist_checkbox;
		}

	}

	/**
	 * Builds an entity for playing the local file. A non-zero dataid on the info picks the info's
	 * fields; zero picks the bean's, although the actor list always comes from the info. The file
	 * path is the download directory plus "/" and the dataid, so dataid 42 gives "<dir>/42", and
	 * the playing URL is set to that same path.
	 */
	private MusicEntity downloadToMusicEntity(DownloadInfo item) {
		DownLoadInfoBean bean = (DownLoadInfoBean) item.getData();
		MusicEntity entity = new MusicEntity();
		if (item.getDataid() != 0) {
			entity.setDataid(item.getDataid());
			entity.setImg(item.getImg());
			entity.setLyric(item.getLyric());
			entity.setActorlist(item.getExtraFielda());
			entity.setName(item.getOperaName());
			entity.setShareurl(item.getShareUrl());
			entity.setArtistname(item.getArtistname());
			entity.setFilePath(FileUtils.getPath("/evnovik/download/")
					.getAbsolutePath() + "/" + item.getDataid());

			entity.setHasDownloaded(true);

			entity.setIsDrm(item.isDrm());
			entity.setPlayingUrl(entity.getFilePath());
			entity.setDescdetail(item.getDesdetail());
			entity.setNetComplete(true);
			entity.setContentid(item.getContentid());
			entity.setCatename(item.getCatename());
			entity.setRuntime(item.getRuntime());
			entity.setTag(Utils.stringToArray(item.getTags()));
			KLog.e("............."+item.getTags()+"..............."+item.getCatename());
		}else {
			entity.setDataid(bean.getDataid());
			entity.setImg(bean.getImg());
			entity.setLyric(bean.getLyric());
			entity.setActorlist(item.getExtraFielda());
			entity.setName(bean.getName());
			entity.setShareurl(bean.getShareUrl());
			entity.setArtistname(bean.getArtistname());
			entity.setFilePath(FileUtils.getPath("/evnovik/download/")
					.getAbsolutePath() + "/" + bean.getDataid());

			entity.setHasDownloaded(true);
			entity.setIsDrm(bean.isDrm());
			entity.setPlayingUrl(entity.getFilePath());
			entity.setDescdetail(bean.getDesdetail());
			entity.setNetComplete(true);
			entity.setContentid(bean.getContentid());
			entity.setCatename(bean.getCatename());
			entity.setRuntime(bean.getRuntime());
			entity.setTag(Utils.stringToArray(bean.getTags()));
			KLog.e("............................"+item.getCatename());
		}
		
		return entity;

	}

	/**
	 * Uses the same field choice as downloadToMusicEntity, but leaves the file path and playing
	 * URL null, sets hasDownloaded to false and sets no tags. The player then treats the item as
	 * no longer stored locally.
	 */
	private MusicEntity delDownloadToMusicEntity(DownloadInfo item) {
		DownLoadInfoBean bean = (DownLoadInfoBean) item.getData();
		MusicEntity entity = new MusicEntity();
		if (item.getDataid() != 0) {
			entity.setDataid(item.getDataid());
			entity.setImg(item.getImg());
			entity.setLyric(item.getLyric());
			entity.setActorlist(item.getExtraFielda());
			entity.setName(item.getOperaName());
			entity.setShareurl(item.getShareUrl());
			entity.setArtistname(item.getArtistname());
			entity.setFilePath(null);
			entity.setHasDownloaded(false);
			entity.setIsDrm(item.isDrm());
			entity.setPlayingUrl(null);
			entity.setDescdetail(item.getDesdetail());
			entity.setNetComplete(true);
			entity.setContentid(item.getContentid());
			entity.setCatename(item.getCatename());
			entity.setRuntime(item.getRuntime());
		}else {
			entity.setDataid(bean.getDataid());
			entity.setImg(bean.getImg());
			entity.setLyric(bean.getLyric());
			entity.setActorlist(item.getExtraFielda());
			entity.setName(bean.getName());
			entity.setShareurl(bean.getShareUrl());
			entity.setArtistname(bean.getArtistname());
			entity.setFilePath(null);
			entity.setHasDownloaded(false);
			entity.setIsDrm(bean.isDrm());
			entity.setPlayingUrl(null);
			entity.setDescdetail(bean.getDesdetail());
			entity.setNetComplete(true);
			entity.setContentid(bean.getContentid());
			entity.setCatename(bean.getCatename());
			entity.setRuntime(bean.getRuntime());
		}
		return entity;
	}

	public void onEventMainThread(DownloadCompleteEventBus event) {
		Log.e("onEventMainThread", "DownloadCompleteEventBus");
		// The old list is emptied before the field is replaced with the manager's current finished
		// list.
		if (!downloads.isEmpty()) {
			downloads.clear();
		}

		downloads = downloadManager.getDownFinishList();
		// The empty view and delete bar follow the new count, as after a deletion.
		if (adapter != null) {// 适配器在成功页面创建后才存在
			adapter.notifyDataSetChanged();
			if (adapter.getCount() == 0) {
				downd_empt_view_rl.setVisibility(View.VISIBLE);
				layout_del.setVisibility(View.GONE);
			} else if (adapter.getCount() > 0) {
				downd_empt_view_rl.setVisibility(View.GONE);
			}
		}
		// Reloads the LoadingPage, which runs onLoad again and picks the success or empty page.
		mLayout.reLoadResultAndChangePage();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate, so no events reach this fragment after it is
		// destroyed.
		EventBus.getDefault().unregister(this);
	}

}
