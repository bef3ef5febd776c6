/*
 * Shows the user's locally stored favourites of one stored type as a list, and lets them play one
 * entry or all of them. A selection mode lets them remove favourites, add them to the play list,
 * or queue downloads. onLoad reads the entries from StoreDBHelper, reverses them and marks the
 * ones already downloaded. createSuccessView then binds that same stores list to StoreAdapter, and
 * a store-status event reloads it. Selected entries collect in choiceItems, and choiceType records
 * the action to take. doChoiceMore posts the selected ids to the server from a background handler,
 * and the parsed reply comes back as message 1 to handler, which acts on choiceType.
 */
package com.evnovik.opera.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnovik.opera.HOperaApp;
import com.evnovik.opera.R;
import com.evnovik.opera.act.LoginRegisterAct;
import com.evnovik.opera.bean.MusicEntity;
import com.evnovik.opera.bean.MusicEntityListBean;
import com.evnovik.opera.bean.StoreBean;
import com.evnovik.opera.constant.AppConstants;
import com.evnovik.opera.controllor.AppInfoContorller;
import com.evnovik.opera.db.StoreDBHelper;
import com.evnovik.opera.download.DownLoadInfoBean;
import com.evnovik.opera.eventbus.bean.StoreStatusChangeEventBus;
import com.evnovik.opera.eventbus.core.EventBus;
import com.evnovik.opera.exception.TaskException;
import com.evnovik.opera.fragment.base.BaseFragment;
import com.evnovik.opera.utils.AsynchronousHandler;
import com.evnovik.opera.utils.FileUtils;
import com.evnovik.opera.utils.HttpClients;
import com.evnovik.opera.utils.PopWindowUtils;
import com.evnovik.opera.utils.StartActivityUtils;
import com.evnovik.opera.utils.ToastUtils;
import com.evnovik.opera.utils.UIUtils;
import com.evnovik.opera.utils.UserManager;
import com.evnovik.opera.utils.Utils;
import com.evnovik.opera.utils.ViewUtils;
import com.evnovik.opera.view.LoadingPage;
import com.evnovik.opera.view.QKDeleteDialog;
import com.evnovik.opera.view.recycler.ExRecyclerView;
import com.evnovik.opera.view.recycler.adapter.CommonRecyclerAdapter;
import com.evnovik.opera.view.recycler.holder.RecyclerViewHolder;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.download.DownloadManager;
import com.lzy.okserver.download.DownloadService;
import com.sloop.utils.fonts.FontsManager;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;

/**
 * 收藏-戏曲
 */
public class StoreAriaFrament extends BaseFragment implements LoadingPage.OnLoadingPageCallback, View.OnClickListener {

	private final String TAG = "StoreArtistFrament";

	private LoadingPage mLayout;
	private ExRecyclerView mRecyclerView;

	private StoreAdapter mAdapter;
	// 底部播放操作
	private RelativeLayout rl_act_hotlist_playall, rl_act_hotlist_selectall;
	private TextView act_detail_tv_playAll, tv_act_hotlist_done,act_detail_tv_select,act_detail_tv_count;
	private CheckBox cb_act_hotlist_selectall;
	private ImageView act_detail_iv_play;
	/**
	 * True while selection mode is on. The adapter then shows checkboxes, and row taps and the
	 * open icon do nothing.
	 */
	private boolean needCheckbox = false;
	/**
	 * Entries currently picked by the user. In menu mode it holds only the row whose open icon was
	 * tapped. doChoiceMore sends the data ids of these entries to the server.
	 */
	ArrayList<StoreBean> choiceItems = new ArrayList<StoreBean>();
	private static final int TYPE_DOWNLOAD = 2;
	private static final int TYPE_ADD = 3;
	private static final int TYPE_MENU = 5;
	/**
	 * Set to TYPE_DOWNLOAD, TYPE_ADD or TYPE_MENU just before doChoiceMore runs. The handler reads
	 * it to decide what to do with the server reply.
	 */
	int choiceType ;
	private LinearLayout ll_delete ;
	private RelativeLayout fsa_empt_view_rl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration lasts from onCreate to onDestroy, longer than the view, so
		// onEventMainThread checks mAdapter and act_detail_tv_count for null before using them.
		EventBus.getDefault().register(this);
		mPageName = "收藏-戏曲";
		// 获取下载管理器
		downloadManager = DownloadService.getDownloadManager();
	}

	@Override
	protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
		super.layoutInit(inflater, savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The LoadingPage is built once and reused when the view is recreated. On reuse it is
		// detached from its old parent first, since Android refuses to add a view that already has
		// a parent.
		if (mLayout == null) {
			mLayout = new LoadingPage(UIUtils.getContext(), getResources().getString(R.string.collection_opera_empty_detail));
			mLayout.init(getResources().getString(R.string.collection_opera_empty_detail), R.drawable.ic_empty_page_all);
			mLayout.setOnLoadingPageCallback(this);
		} else {
			ViewUtils.removeSelfFromParent(mLayout);
		}
		layoutInit(inflater, savedInstanceState);
		// 运行改方法后，会在LoadingPage中先执行本地线程处理本地缓存的下载线程，然后执行本地线程获得网络数据
		mLayout.loadDatabaseResultAndChangePage();
		return mLayout;
	}

	@Override
	public String requestNet() {
		// No network URL is used. onLoad ignores its url argument and reads only the local
		// database.
		return null;
	}

	List<StoreBean> stores;

	@Override
	public LoadingPage.LoadResult onLoad(String url) throws TaskException {
		// 在此处处理结果集并返回状态常量
		Log.e("onLoad", "onLoad");
		// Reads the favourites stored under type 2, the same type that the delete path and the
		// event handler reload.
		stores = StoreDBHelper.getHelper(getActivity()).queryByType(2);
		if (null != stores && stores.size() > 0) {
			// Reverses the order the database returns them in, so rows A, B, C are shown as C, B,
			// A.
			Collections.reverse(stores);
			setDownStus(stores);
			return LoadingPage.LoadResult.STATE_SUCCESS;
		} else {
			return LoadingPage.LoadResult.STATE_EMPTY;
		}
	}

	@Override
	public boolean checkInnerInfo() {
		// 去判断结果集stores的值是否是当前页要显示的类型，这个结果集是由本地线程和网络线程可以获取到的
		return null == stores || stores.size() > 0;
	}

	Dialog loadingDialog;
	@Override
	public View createSuccessView() {
		Log.e("createSuccessView", "createSuccessView");
		View view = UIUtils.inflate(R.layout.frag_store_aira);
		mRecyclerView = (ExRecyclerView) view.findViewById(R.id.recycler_view);
		// 底部播放操作
		rl_act_hotlist_playall = (RelativeLayout) view.findViewById(R.id.rl_act_hotlist_playall);
		rl_act_hotlist_selectall = (RelativeLayout) view.findViewById(R.id.rl_act_hotlist_selectall);
		act_detail_tv_playAll = (TextView) view.findViewById(R.id.act_detail_tv_playAll);
		FontsManager.changeFonts(act_detail_tv_playAll);
		act_detail_tv_playAll.setOnClickListener(this);
		act_detail_iv_play = (ImageView) view.findViewById(R.id.act_detail_iv_play);
		act_detail_iv_play.setOnClickListener(this);
		tv_act_hotlist_done = (TextView) view.findViewById(R.id.tv_act_hotlist_done);
		FontsManager.changeFonts(tv_act_hotlist_done);
		tv_act_hotlist_done.setOnClickListener(this);
		fsa_empt_view_rl = (RelativeLayout) view.findViewById(R.id.fsa_empt_view_rl);

		cb_act_hotlist_selectall = (CheckBox) view.findViewById(R.id.cb_act_hotlist_selectall);
		FontsManager.changeFonts(cb_act_hotlist_selectall);
		// Checking the box copies every stored entry into choiceItems, and unchecking it empties
		// the selection. The adapter refresh then rebinds each row checkbox from choiceItems.
		// Calling setChecked(false) elsewhere fires this same listener when the box was checked.
		cb_act_hotlist_selectall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					choiceItems.clear();
					choiceItems.addAll(stores);
				} else {
					choiceItems.clear();
				}
				mAdapter.notifyDataSetChanged();
			}
		});
		act_detail_tv_select = (TextView) view.findViewById(R.id.act_detail_tv_select);
		FontsManager.changeFonts(act_detail_tv_select);
		act_detail_tv_select.setOnClickListener(this);
		act_detail_tv_count = (TextView) view.findViewById(R.id.act_detail_tv_count);
		// Count label in the form "(" + prefix + count + unit + ")". With 5 entries it reads
		// "(<prefix>5<unit>)", the two strings coming from resources.
		act_detail_tv_count.setText("("+getResources().getString(R.string.hotlist_act_left_unit)+stores.size()+getResources().getString(R.string.aira_unit)+")");
		FontsManager.changeFonts(act_detail_tv_count);
		ll_delete = (LinearLayout) view.findViewById(R.id.ll_store_aria_delete);
		ll_delete.setOnClickListener(this);
		view.findViewById(R.id.frag_stroe_tv_menu_cancel).setOnClickListener(this);
		view.findViewById(R.id.frag_stroe_tv_menu_add).setOnClickListener(this);
		view.findViewById(R.id.frag_stroe_tv_menu_download).setOnClickListener(this);
		mRecyclerView.setComRecOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(RecyclerViewHolder holder) {
				StoreBean storeBean = mAdapter.getmDatas().get(holder.getPosition());
				// When offline, an entry that is not downloaded cannot play. This check runs
				// before the selection-mode check, so the toast can also appear in selection mode.
				if (storeBean.isDownStatus() == false && !HOperaApp.netWork) {
					ToastUtils.showToast(getResources().getString(R.string.nodown_noplay));
					return;
				}
				if(needCheckbox){
					return;
				}
				MusicEntity musicDowns = null;
				// Offline with a downloaded entry, the entry is converted with
				// storeItem2MusicEntityNet. In every other case storeItem2MusicEntity is used.
				if (storeBean.isDownStatus() == true && !HOperaApp.netWork) {
					musicDowns = StartActivityUtils.storeItem2MusicEntityNet(storeBean);
				} else {
					musicDowns = StartActivityUtils.storeItem2MusicEntity(storeBean);
				}
				// The entry is inserted into the play list before the player opens. When online
				// the player is opened with null; when offline it is given the converted entity.
				AppInfoContorller.getInstance().getPlayListController().instertPlayItem(musicDowns, true, false);
				if (HOperaApp.netWork) {
					StartActivityUtils.startMusicActivity(getActivity(), null);
				} else {
					StartActivityUtils.startMusicActivity(getActivity(), musicDowns);
				}
			}
		});
		LinearLayoutManager mManager = new LinearLayoutManager(getActivity());
		mManager.setOrientation(LinearLayoutManager.VERTICAL);
		mRecyclerView.setLayoutManager(mManager);
		mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// Load-more does nothing, because onLoad reads every entry from the database in one pass.
		mRecyclerView.setOnLoadMoreListener(new ExRecyclerView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
			}

		});
		mAdapter = new StoreAdapter(getBaseActivity(), R.layout.item_hotlist);
		// The adapter gets the stores list here. The delete and event paths later refill stores in
		// place and call notifyDataSetChanged rather than passing a new list.
		mAdapter.setmDatas(stores);
		mRecyclerView.setAdapter(mAdapter);

		mRecyclerView.setOnScrollListener(null);
		mAdapter.setCustomFooterView(null);
		mAdapter.setCustomHeaderView(null);
		// Created once per success view. doChoiceMore shows it, and the handler or onFailure
		// dismisses it.
		loadingDialog = UIUtils.createLoadingDialog(getActivity());
		return view;
	}

	@Override
	public void refreshView() {
		mAdapter.setmDatas(stores);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes activity results on to UMShareAPI so that share callbacks can finish.
		UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.act_detail_tv_playAll:
		case R.id.act_detail_iv_play:// 播放全部
			// Play all converts every stored entry, replaces the current play list and starts at
			// index 0.
			List<MusicEntity> listSong = new ArrayList<>();
			for (StoreBean bean : stores) {
				MusicEntity entity = new MusicEntity();
				listSong.add(StartActivityUtils.storeItem2MusicEntity(bean));
			}

			// An empty favourites list gives a toast, and the play list is left as it was.
			if (listSong.size() == 0) {
				ToastUtils.showToast(getResources().getString(R.string.no_play_aria));
				return;
			}

			// The existing play list is cleared only when it has items, so play all replaces the
			// list rather than adding to it.
			if (AppInfoContorller.getInstance().getPlayListController().getPlayList() != null && AppInfoContorller.getInstance().getPlayListController().getPlayList().size() > 0) {
				AppInfoContorller.getInstance().getPlayListController().removeAllPlaylist();
			}
			AppInfoContorller.getInstance().getPlayListController().instertPlayList(listSong);
			AppInfoContorller.getInstance().getPlayListController().playMusicEntity(0, true, false);

			StartActivityUtils.startMusicActivity(getActivity(), null);
			break;
		case R.id.act_detail_tv_select://选择
			// Enters selection mode. The bottom bar swaps play-all for select-all, the delete
			// panel appears, and the rebind shows a checkbox in each row.
			needCheckbox = true;
			mAdapter.notifyDataSetChanged();
			rl_act_hotlist_playall.setVisibility(View.GONE);
			rl_act_hotlist_selectall.setVisibility(View.VISIBLE);
			ll_delete.setVisibility(View.VISIBLE);
			break;
		case R.id.frag_stroe_tv_menu_cancel://取消收藏
			// Deletes each selected entry by its data id. The list is then reread from the
			// database and reversed, as onLoad does, and the count label is redrawn.
			if (choiceItems.size() > 0) {
				// 选中删除
				for (StoreBean bean : choiceItems) {
					StoreDBHelper.getHelper(getActivity()).deleteByDataId(bean.getDataid());
				}
				ToastUtils.showToast(getResources().getString(R.string.cancel_collection_success));
				stores.clear();
				stores.addAll(StoreDBHelper.getHelper(getActivity()).queryByType(2));
				Collections.reverse(stores);
				if(null != stores && stores.size()>0){
					act_detail_tv_count.setText("("+getResources().getString(R.string.hotlist_act_left_unit)+stores.size()+getResources().getString(R.string.aira_unit)+")");
				}else{
					act_detail_tv_count.setText("("+getResources().getString(R.string.hotlist_act_left_unit)+"0"+getResources().getString(R.string.aira_unit)+")");
				}
				// If select-all was checked, unchecking it clears choiceItems through its
				// listener.
				cb_act_hotlist_selectall.setChecked(false);
				mAdapter.notifyDataSetChanged();
				// When no rows remain, the empty view appears and the delete panel is hidden.
				// Otherwise the empty view is hidden.
				if (mAdapter.getCount() == 0) {
					fsa_empt_view_rl.setVisibility(View.VISIBLE);
					ll_delete.setVisibility(View.GONE);
				} else if (mAdapter.getCount() > 0) {
					fsa_empt_view_rl.setVisibility(View.GONE);
				}
			} else {
				ToastUtils.showToast(getResources().getString(R.string.please_delete_aria));
			}
			break;
		case R.id.frag_stroe_tv_menu_add://添加
			// Adding needs at least one selected entry. The selected ids are sent through
			// doChoiceMore, and the handler appends the returned entries to the play list.
			if (choiceItems.size() > 0) {
				choiceType = TYPE_ADD;
				doChoiceMore();
			} else {
				ToastUtils.showToast(getResources().getString(R.string.please_select_add_qm));
			}
			break;
		case R.id.frag_stroe_tv_menu_download://下载
			// Downloading asks for three things in turn. When logged out, a dialog offers the
			// login screen on its right button. When offline, a toast appears. Otherwise at least
			// one entry must be selected.
			if(!UserManager.getInstance().isLogin()) {
				new QKDeleteDialog(getActivity(), getActivity().getResources().getString(R.string.is_logging), new QKDeleteDialog.QKDialogClickListener() {

					@Override
					public void onClickRight(String transData) {
						startActivity(new Intent(getActivity(),LoginRegisterAct.class));
					}
					
					@Override
					public void onClickLeft() {
						
					}
				}).show(true);
			} else if (!HOperaApp.netWork) {
				ToastUtils.showToast(getResources().getString(R.string.network_not_connected_tips));
			} else {
				if (choiceItems.size() > 0) {
					choiceType = TYPE_DOWNLOAD;
					doChoiceMore();
				} else {
					ToastUtils.showToast(getResources().getString(R.string.please_select_down_qm));
				}
			}
			
			break;
		case R.id.tv_act_hotlist_done://完成
			// Done leaves selection mode, restores the play-all bar, empties the selection and
			// hides the delete panel.
			needCheckbox = false;
			mAdapter.notifyDataSetChanged();
			rl_act_hotlist_playall.setVisibility(View.VISIBLE);
			rl_act_hotlist_selectall.setVisibility(View.GONE);
			choiceItems.clear();
			cb_act_hotlist_selectall.setChecked(false);
			ll_delete.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the loading dialog and then runs the id request on the background user-thread handler.
	 * The reply reaches handler as message 1, carrying a MusicEntityListBean.
	 */
	private void doChoiceMore() {
		loadingDialog.show();
		AsynchronousHandler.handlerUserThread().post(new Runnable() {
			@Override
			public void run() {
				try {
					// Joins the data ids with commas, for example ids 12 and 34 give "12,34,". The
					// substring then drops the trailing comma, giving "12,34". Every caller makes
					// sure choiceItems is not empty first.
					StringBuffer sb = new StringBuffer();
					for (StoreBean bean : choiceItems) {
						sb.append(bean.getDataid());
						sb.append(",");
					}
					RequestParams params = new RequestParams();
					params.add("id", sb.substring(0, sb.length() -1));
					// A synchronous post made on the background thread. On success the reply is
					// parsed and handed to handler, so that the UI work happens on the handler's
					// thread. If parsing throws TaskException, only the stack trace is printed.
					HttpClients.syncPost(AppConstants.URL_CHOICE_MORE, params, new TextHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers, String responseString) {
							try {
								MusicEntityListBean bean = Utils.parserData(responseString, MusicEntityListBean.class);
								Message msg = new Message();
								msg.what = 1;
								msg.obj = bean;
								handler.sendMessage(msg);
							} catch (TaskException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
							// On failure the dialog is dismissed and the raw response string is
							// shown as a toast.
							loadingDialog.dismiss();
							ToastUtils.showToast(responseString);
						}
					});
				} catch (final Exception e) {

				}
			}
		});
	}

	/**
	 * Acts only on message 1, which carries the parsed server reply from doChoiceMore.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				loadingDialog.dismiss();
				MusicEntityListBean bean = (MusicEntityListBean) msg.obj;
				List<MusicEntity> items = bean.getData();
				if (null != items && items.size() > 0) {
					// For the menu, more than one returned item uses the list form of the popup,
					// and exactly one item uses the single-entity form.
					if(choiceType == TYPE_MENU){
						if (items.size() > 1) {
							PopWindowUtils.showMenuPopWindow(getActivity(), getActivity().getWindow(), mRecyclerView, items);
						} else {
							MusicEntity entity = items.get(0);
							PopWindowUtils.showMenuPopWindow(getActivity(), getActivity().getWindow(), mRecyclerView, entity);
						}
					}else if(choiceType == TYPE_ADD){
						// The returned items are added to the play list. When the play list then
						// holds exactly as many items as were added, playback starts at index 0;
						// for example, 3 added to an empty list gives a size of 3.
						AppInfoContorller.getInstance().getPlayListController().instertPlayList(items);
						if(AppInfoContorller.getInstance().getPlayListController().getPlayList().size() == items.size()){
							AppInfoContorller.getInstance().getPlayListController().playMusicEntity(0, true, false);
						}
						ToastUtils.showToast(getResources().getString(R.string.add_success));
					}else if(choiceType == TYPE_DOWNLOAD){
						// The network is checked again because it can drop between the request and
						// the reply.
						if (!HOperaApp.netWork) {
							ToastUtils.showToast(getResources().getString(R.string.network_not_connected_tips));
							return;
						}
						// Each entity with a non-empty URL is queued as a download task. The first
						// empty URL sets flag to false and stops the loop. For example, with 3
						// items where the second has no URL, the first is queued and the failure
						// toast is shown.
						boolean flag = false;
						for (MusicEntity entity : items) {
							DownLoadInfoBean infoBean = StartActivityUtils.musicEntity2DownloadInfoBean(entity);
							downloadManager = DownloadService.getDownloadManager();
							GetRequest request = OkGo.get(infoBean.getUrl()).headers("headerKey1", "headerValue1").headers("headerKey2", "headerValue2")
									.params("paramKey1", "paramValue1", new boolean[0]).params("paramKey2", "paramValue2", new boolean[0]);
							if (!TextUtils.isEmpty(infoBean.getUrl())) {
								downloadManager.addTask(infoBean.getUrl(), infoBean, request, null);
								flag = true;
							} else {
								flag = false;
								break;
							}
						}
						if(flag){
							ToastUtils.showToast(getResources().getString(R.string.add_mine_down));
						}else{
							ToastUtils.showToast(getResources().getString(R.string.operation_failed));
						}
					}
				} else {
					// A reply with null or empty data shows the failure toast, whatever the
					// choiceType.
					ToastUtils.showToast(getResources().getString(R.string.operation_failed));
				}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Binds each entry to the item_hotlist row. The index, description, play count and qj views
	 * are hidden, and the name, tags, checkbox and open icon are set.
	 */
	public class StoreAdapter extends CommonRecyclerAdapter<StoreBean> {

		public StoreAdapter(Context context, int layoutId) {
			super(layoutId);
		}

		@Override
		public void convert(RecyclerViewHolder holder, final StoreBean item) {
			holder.getView(R.id.item_hotlist_tv_index).setVisibility(View.GONE);
			holder.getView(R.id.item_hotlist_tv_desc).setVisibility(View.GONE);
			// The name is set only when it is non-empty.
			if (!TextUtils.isEmpty(item.getName())) {
				holder.setText(R.id.item_hotlist_tv_name, item.getName());
			}
			FontsManager.changeFonts((View) holder.getView(R.id.item_hotlist_tv_name));
			holder.getView(R.id.item_hotlist_tv_playCount).setVisibility(View.GONE);
			holder.getView(R.id.item_hotlist_iv_qj).setVisibility(View.GONE);
			TextView tvTag1 = holder.getView(R.id.item_hotlist_tv_tag1);
			FontsManager.changeFonts((View) holder.getView(R.id.item_hotlist_tv_tag1));
			TextView tvTag2 = holder.getView(R.id.item_hotlist_tv_tag2);
			FontsManager.changeFonts((View) holder.getView(R.id.item_hotlist_tv_tag2));
			TextView tvTag3 = holder.getView(R.id.item_hotlist_tv_tag3);
			if(!Utils.isEmpty(item.getTags())){
				// Tags are split on commas. Utils.setTag fills tvTag1 and Utils.setprefixTag fills
				// tvTag2; tvTag3 is not filled here.
				String[] itemTags = item.getTags().split(",");
				if(null != itemTags){
					Utils.setTag(itemTags,tvTag1,null,null);
					Utils.setprefixTag(itemTags,null,tvTag2,null);
				}
			}
			ImageView ivOpen = holder.getView(R.id.item_hotlist_iv_open);
			// When online and not in selection mode, the open icon makes this row the only choice
			// and asks the server for its menu data.
			ivOpen.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(!HOperaApp.netWork){
						ToastUtils.showToast(getResources().getString(R.string.network_not_connected_tips));
					}else{
						if(needCheckbox){
							return;
						}
					    choiceType = TYPE_MENU;
						choiceItems.clear();
						choiceItems.add(item);
						doChoiceMore();
					}
				}
			});
			final CheckBox ckItem = holder.getView(R.id.item_hotlist_checkbox);
			FontsManager.changeFonts((View) holder.getView(R.id.item_hotlist_checkbox));
			// In selection mode the checkbox is shown and the open icon is hidden but keeps its
			// space (INVISIBLE).
			if(needCheckbox){//编辑状态
				ckItem.setVisibility(View.VISIBLE);
				ivOpen.setVisibility(View.INVISIBLE);
				// The listener is replaced before setChecked runs. That way, on a recycled row,
				// the check change is applied to this row's item rather than the previously bound
				// one.
				ckItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) {// 选中添加到choiceitems
							// The contains check keeps an entry from being added to the selection
							// twice.
							if(!choiceItems.contains(item))
							choiceItems.add(item);
						} else {// 取消选中 -- 从choiceItems删除item
							if(choiceItems.contains(item))
							choiceItems.remove(item);
						}

					}
				});
				// The checkbox state is rebuilt from choiceItems on every bind, so it stays
				// correct after scrolling and select-all.
				ckItem.setChecked(choiceItems.contains(item));
			}else{
				ckItem.setVisibility(View.GONE);
				ivOpen.setVisibility(View.VISIBLE);
			}
			
			// 是否已经下载
			if (item.isDownStatus() == false && !HOperaApp.netWork) {
				// 字体变灰
				holder.setTextColor(R.id.item_hotlist_tv_name, UIUtils.getColor(R.color.grey));
			} else {
				// The name turns grey when offline and the entry is not downloaded, matching the
				// rule for row taps, and black otherwise. The colour is set in both cases because
				// rows are recycled.
				holder.setTextColor(R.id.item_hotlist_tv_name, UIUtils.getColor(R.color.black));
			}

		}

	}

	/**
	 * On a store-status change, stores is reloaded from the database and reversed. The list and
	 * count label are refreshed only when they exist.
	 */
	public void onEventMainThread(StoreStatusChangeEventBus eventBus) {
		stores.clear();
		stores.addAll(StoreDBHelper.getHelper(getActivity()).queryByType(2));
		Collections.reverse(stores);
		if (null != mAdapter)
			mAdapter.notifyDataSetChanged();
		if (null != act_detail_tv_count) {
			if(null != stores && stores.size()>0){
				act_detail_tv_count.setText("("+getResources().getString(R.string.hotlist_act_left_unit)+stores.size()+getResources().getString(R.string.aira_unit)+")");
			}else{
				act_detail_tv_count.setText("("+getResources().getString(R.string.hotlist_act_left_unit)+"0"+getResources().getString(R.string.aira_unit)+")");
			}
		}
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * First set in onCreate, then fetched again before each download task is added.
	 */
	private DownloadManager downloadManager ;
	/**
	 * 设置是否已经下载
	 * 
	 * @param items
	 */
	private void setDownStus(List<StoreBean> items) {
		if (null != items) {
			List<DownloadInfo> downFinishList = downloadManager.getDownFinishList();
			for (int i = 0; i < items.size(); i++) {
				for (int j = 0; j < downFinishList.size(); j++) {
					if (items.get(i).getDataid() == downFinishList.get(j).getDataid()) {
						items.get(i).setDownStatus(true);
						items.get(i).setFilePath(FileUtils.getPath("/evnovik/download/").getAbsolutePath() + "/" + downFinishList.get(j).getDataid());
						items.get(i).setArtistname(downFinishList.get(j).getArtistname());
						items.get(i).setDescdetail(downFinishList.get(j).getDesdetail());
						items.get(i).setImg(downFinishList.get(j).getImg());
						items.get(i).setLyric(downFinishList.get(j).getLyric());
						items.get(i).setName(downFinishList.get(j).getOperaName());
					}
				}
			}
		}
	}

}
