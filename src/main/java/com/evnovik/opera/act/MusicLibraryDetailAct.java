/*
 * Shows the items of one library, identified by the "bid" extra, and lets the user play them, open
 * a per-item menu, or select and delete items. Every list request goes through initData, which
 * posts on a background thread and turns each reply into a Message for mHandler on the main
 * thread. The shared field mType picks the request kind ("4" loads the list, "2" deletes ids) and
 * is read again when the reply is handled, so it must hold the same value until then. choiceItems
 * and needCheckbox carry the edit-mode selection between the adapter, the toolbar clicks and the
 * delete request.
 */
package com.evnovik.opera.act;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnovik.opera.HOperaApp;
import com.evnovik.opera.R;
import com.evnovik.opera.bean.MusicEntity;
import com.evnovik.opera.bean.MusicEntityListBean;
import com.evnovik.opera.bean.MusicLibraryDetailActBean;
import com.evnovik.opera.constant.AppConstants;
import com.evnovik.opera.controllor.AppInfoContorller;
import com.evnovik.opera.eventbus.MineListen;
import com.evnovik.opera.eventbus.bean.SongSheetChangeEventBus;
import com.evnovik.opera.eventbus.core.EventBus;
import com.evnovik.opera.exception.TaskException;
import com.evnovik.opera.utils.AsynchronousHandler;
import com.evnovik.opera.utils.AutoUtils;
import com.evnovik.opera.utils.HttpClients;
import com.evnovik.opera.utils.PopWindowUtils;
import com.evnovik.opera.utils.StartActivityUtils;
import com.evnovik.opera.utils.ToastUtils;
import com.evnovik.opera.utils.UIUtils;
import com.evnovik.opera.utils.Utils;
import com.evnovik.opera.view.LoadingPage;
import com.evnovik.opera.view.loading.LoadingAndRetryManager;
import com.evnovik.opera.view.loading.OnLoadingAndRetryListener;
import com.evnovik.opera.view.recycler.ExRecyclerView;
import com.evnovik.opera.view.recycler.adapter.CommonRecyclerAdapter;
import com.evnovik.opera.view.recycler.holder.RecyclerViewHolder;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.lzy.okserver.download.DownloadManager;
import com.sloop.utils.fonts.FontsManager;
import com.socks.library.KLog;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 
  *@Description: 选择乐库Act
 */
public class MusicLibraryDetailAct extends BaseActivity implements View.OnClickListener {

	/**
	 * Stored in choiceType before doChoiceMore so that the reply's what == 1 branch shows the menu
	 * pop-up.
	 */
	private static final int TYPE_MENU = 5;// menu菜单

	/**
	 * Holds the rows being shown. Replaced by a new list on each successful load, so the listeners
	 * read this field at click time rather than keeping their own copy.
	 */
	private List<MusicLibraryDetailActBean.DataBean.ItemBean> stores = new ArrayList<>();
	private StoreAdapter mAdapter;
	private LoadingAndRetryManager mLoadingAndRetryManager;
	/**
	 * True while edit mode is on. Rows then show checkboxes, and row and menu clicks are ignored.
	 * It is read in StoreAdapter.convert, so each change is followed by notifyDataSetChanged.
	 */
	private boolean needCheckbox = false;
	private String bid;
	private LoadingPage mLayout;

	private TextView tv_act_hotlist_done;
	private RelativeLayout rl_act_hotlist_playall, rl_act_hotlist_selectall;
	private TextView act_detail_tv_playAll;
	private ImageView act_detail_iv_play;
	private CheckBox cb_act_hotlist_selectall;
	private LinearLayout ll_delete;
	private ExRecyclerView mRecyclerView;
	private TextView act_detail_tv_select;

	Dialog loadingDialog;
	/**
	 * Holds the rows picked in edit mode, or the single row whose menu icon was tapped. It is
	 * cleared before each of these uses, and the menu icon does nothing in edit mode, so the two
	 * uses never mix.
	 */
	ArrayList<MusicLibraryDetailActBean.DataBean.ItemBean> choiceItems = new ArrayList<MusicLibraryDetailActBean.DataBean.ItemBean>();// 选中项的list
	int choiceType;
	private RelativeLayout music_detail_rl;
	private ImageView music_library_img_back;

	private DownloadManager downloadManager;
	/**
	 * "4" loads the list and "2" deletes the ids passed to initData. Any other value would send no
	 * message from the success callback.
	 */
	private String mType;
	private RelativeLayout layoutContent;
	private RelativeLayout layoutEmpty;
	private ImageView imgAdd;// 添加
	/**
	 * The retry view's button restarts a full list load. mType is forced to "4" so the reply fills
	 * the list again.
	 */
	private void setRetryEvent(View retryView) {
		retryView.findViewById(R.id.btn_refresh).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mLoadingAndRetryManager.showLoading();
						mType = "4";
						initData("");
					}
				});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.music_library_detailact);
		AutoUtils.auto(this);
		// Registered here and unregistered in onDestroy, so onEventMainThread can reload the list
		// while the activity is alive.
		EventBus.getDefault().register(this);
		bid = getIntent().getStringExtra("bid");
		initView();
		// Must run after initView, because music_detail_rl is only assigned there. The manager
		// overlays loading, retry and content states on that layout.
		mLoadingAndRetryManager = LoadingAndRetryManager.generate(
				music_detail_rl, new OnLoadingAndRetryListener() {
					@Override
					public void setRetryEvent(View retryView) {
						MusicLibraryDetailAct.this.setRetryEvent(retryView);
					}
				});
		// The first load uses the manager's loading view instead of loadingDialog, because
		// initData only shows the dialog when mType is not "4".
		mLoadingAndRetryManager.showLoading();
		mType="4";
		initData("");

	}

	private void initView() {
		layoutContent=(RelativeLayout) findViewById(R.id.music_detail_layout_content);
		layoutEmpty=(RelativeLayout) findViewById(R.id.music_detail_layout_empty);
		imgAdd = (ImageView) findViewById(R.id.music_detail_img_add);
		imgAdd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MusicLibraryDetailAct.this,SeachActivity.class);
				intent.putExtra("bid", bid);
				startActivity(intent);		
			}
		});
		music_library_img_back = (ImageView) findViewById(R.id.music_library_img_back);
		music_library_img_back.setOnClickListener(this);
		music_detail_rl = (RelativeLayout) findViewById(R.id.music_detail_rl);
		mRecyclerView = (ExRecyclerView) findViewById(R.id.recycler_view);
		rl_act_hotlist_playall = (RelativeLayout) findViewById(R.id.rl_act_hotlist_playall);
		rl_act_hotlist_selectall = (RelativeLayout) findViewById(R.id.rl_act_hotlist_selectall);
		act_detail_tv_playAll = (TextView) findViewById(R.id.act_detail_tv_playAll);
		act_detail_tv_playAll.setOnClickListener(this);
		act_detail_iv_play = (ImageView) findViewById(R.id.act_detail_iv_play);
		act_detail_iv_play.setOnClickListener(this);
		tv_act_hotlist_done = (TextView) findViewById(R.id.tv_act_hotlist_done);
		tv_act_hotlist_done.setOnClickListener(this);
		cb_act_hotlist_selectall = (CheckBox) findViewById(R.id.cb_act_hotlist_selectall);
		cb_act_hotlist_selectall
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						KLog.e("storesstores==" + stores.size());
						// Checking copies every current row into choiceItems, and unchecking
						// empties it. Rebinding the rows then makes each row checkbox match
						// through setChecked(choiceItems.contains(item)).
						if (isChecked) {
							choiceItems.clear();
							choiceItems.addAll(stores);
						} else {
							choiceItems.clear();
						}
						mAdapter.notifyDataSetChanged();
					}
				});
		act_detail_tv_select = (TextView) findViewById(R.id.act_detail_tv_select);
		act_detail_tv_select.setOnClickListener(this);
		ll_delete = (LinearLayout) findViewById(R.id.ll_store_aria_delete);
		ll_delete.setOnClickListener(this);
		findViewById(R.id.frag_stroe_tv_menu_cancel).setOnClickListener(this);
		mRecyclerView.setComRecOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(RecyclerViewHolder holder) {
				if (mAdapter.getmDatas() != null
						&& holder.getPosition() - 1 < mAdapter.getmDatas()
						.size()) {
					holder.getPosition();
				}
			}
		});

		LinearLayoutManager manager = new LinearLayoutManager(this);
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		mRecyclerView.setLayoutManager(manager);
		mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

		mRecyclerView
				.setOnLoadMoreListener(new ExRecyclerView.OnLoadMoreListener() {
					@Override
					public void onLoadMore() {

					}
				});

		mAdapter = new StoreAdapter(this,R.layout.item_hotlist);
		// The adapter starts with the empty stores list. The handler later passes it the loaded
		// list.
		mAdapter.setmDatas(stores);
		mRecyclerView.setAdapter(mAdapter);
		mRecyclerView.setOnScrollListener(null);
		mAdapter.setCustomFooterView(null);
		mAdapter.setCustomHeaderView(null);
		loadingDialog = UIUtils.createLoadingDialog(this);

	}
	private void initData(final String id) {	
		// The dialog is shown only for deletes. It stays open through the reload that follows a
		// successful delete and is dismissed by that reload's CONTENT or EMPTY message.
		if (!mType.equals("4")){
			loadingDialog.show();
		}
		new Thread(){
			@Override
			public void run() {
				super.run();
				// One Message per request. Each path below sends it at most once; the other paths
				// send empty messages instead.
				final Message msg = new Message();
				RequestParams params = new RequestParams();
				params.add("type", mType);
				params.add("bid", bid);
				// A delete sends the comma-separated dataids as "id"; a load sends only type and
				// bid.
				if (!mType.equals("4")){
					params.add("id", id);
				}
				try {
					HttpClients.syncPost(AppConstants.BOOKINFO_URL, params,
							new TextHttpResponseHandler() {
								@Override
								public void onSuccess(int i, Header[] headers, String s) {
									KLog.e("MusicLibraryDetailAct===" + s);
									try {
										MusicLibraryDetailActBean bean = Utils.parserData(
												s, MusicLibraryDetailActBean.class);
										if(mType.equals("4")){
											// A null bean or data, or an empty item list, shows
											// the empty layout. A null item list throws inside
											// this try and becomes FAILURE.
											if (bean != null && bean.getData()!=null&&!bean.getData().getItem().isEmpty()){
												msg.what = CONTENT;
												msg.obj = bean.getData().getItem();
												mHandler.sendMessage(msg);
											}else{
												msg.what = EMPTY;
												mHandler.sendMessage(msg);
											}
										}
										// Any parsable delete reply counts as success; its content
										// is not checked.
										if(mType.equals("2")){
											msg.what = CONTENT;
											mHandler.sendMessage(msg);
										}
									} catch (Exception e) {
										e.printStackTrace();
										// A parse error, or an exception while reading the bean,
										// is reported as FAILURE, which shows retry for loads.
										mHandler.sendEmptyMessage(FAILURE);
									}
								}

								@Override
								public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
									mHandler.sendEmptyMessage(FAILURE);

								}
							});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		UMShareAPI.get(this).release();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result both to the share SDK and to PopWindowUtils, whose menu pop-ups may
		// start activities for a result.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		PopWindowUtils.onMineActivityResult(this,requestCode,resultCode,data);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.music_library_img_back:
				finish();
				break;

			case R.id.act_detail_iv_play:
			case R.id.act_detail_tv_playAll:
				// Converts every shown row to a MusicEntity in list order. An empty list only
				// shows a toast.
				List<MusicEntity> entitys = new ArrayList<MusicEntity>();
				for (MusicLibraryDetailActBean.DataBean.ItemBean bean:stores) {
					MusicEntity entity = new MusicEntity();
					entity = StartActivityUtils.MusicLibraryDetailActBean2MusicEntity(bean);
					entitys.add(entity);
				}
				if (entitys.size() == 0) {
					ToastUtils.showToast(getResources().getString(R.string.no_play_aria));
				} else {
					// The current playlist is cleared before the rows are inserted, so playback
					// then starts from index 0, the first row.
					if(AppInfoContorller.getInstance().getPlayListController().getPlayList() != null && AppInfoContorller.getInstance().getPlayListController().getPlayList().size() > 0){
						AppInfoContorller.getInstance().getPlayListController().removeAllPlaylist();
					}
					AppInfoContorller.getInstance().getPlayListController().instertPlayList(entitys);
					AppInfoContorller.getInstance().getPlayListController().playMusicEntity(0, true, false);
					StartActivityUtils.startMusicActivity(this, null);
				}

				break;
			case R.id.tv_act_hotlist_done:// 取消
				// Leaving edit mode restores the play-all bar and drops any selection.
				// setChecked(false) also triggers the select-all listener, which clears and
				// rebinds again.
				tv_act_hotlist_done.setVisibility(View.GONE);
				act_detail_tv_select.setVisibility(View.VISIBLE);
				needCheckbox = false;
				mAdapter.notifyDataSetChanged();
				rl_act_hotlist_playall.setVisibility(View.VISIBLE);
				rl_act_hotlist_selectall.setVisibility(View.GONE);
				choiceItems.clear();
				cb_act_hotlist_selectall.setChecked(false);
				ll_delete.setVisibility(View.GONE);
				break;
			case R.id.act_detail_tv_select:// 编辑
				act_detail_tv_select.setVisibility(View.GONE);
				tv_act_hotlist_done.setVisibility(View.VISIBLE);
				// Entering edit mode keeps choiceItems as it is. Rows rebind to show checkboxes
				// ticked for items already in it.
				needCheckbox = true;
				mAdapter.notifyDataSetChanged();
				rl_act_hotlist_selectall.setVisibility(View.VISIBLE);
				ll_delete.setVisibility(View.VISIBLE);
				break;
			case R.id.frag_stroe_tv_menu_cancel:// 删除
				// Builds a leading-comma list and then strips the first comma. For dataids 7 and
				// 9: ",7" then ",7,9" then "7,9".
				String ids ="";
				if (choiceItems.size() > 0) {
					for (MusicLibraryDetailActBean.DataBean.ItemBean bean:choiceItems) {
						ids = ids + "," +bean.getDataid();
					}
					ids = ids.replaceFirst(",", "");
					// mType must be "2" before initData so that the request carries the ids and
					// the reply takes the delete branch.
					mType="2";
					initData(ids);
				} else {
					ToastUtils.showToast(getResources().getString(R.string.please_delete_aria));
				}
				break;
		}
	}
	private static final int CONTENT = 100;
	private static final int EMPTY = 101;
	private static final int FAILURE = 102;
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs on the
	 * UI thread and may touch views.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
				case CONTENT:
					KLog.e("333");
					mLoadingAndRetryManager.showContent();
					layoutEmpty.setVisibility(View.GONE);
					layoutContent.setVisibility(View.VISIBLE);
					if (mType.equals("4")) {
						loadingDialog.dismiss();
						// For loads, msg.obj is the parsed item list. It becomes the new stores
						// list and the adapter's data.
						List<MusicLibraryDetailActBean.DataBean.ItemBean> newStores=(List<MusicLibraryDetailActBean.DataBean.ItemBean>) msg.obj;
						stores = newStores;
						mAdapter.setmDatas(stores);
						KLog.e(stores.size()+"===33322==="+mAdapter.getItemCount());

					}
					// After a delete the screen leaves edit mode, clears the selection and sets
					// mType back to "4". It then reloads the list and posts MineListen(true) for
					// other listeners.
					if (mType.equals("2")) {
						ToastUtils.showToast(getResources().getString( R.string.delete_success));
						tv_act_hotlist_done.setVisibility(View.GONE);
						act_detail_tv_select.setVisibility(View.VISIBLE);
						needCheckbox = false;
						mAdapter.notifyDataSetChanged();
						rl_act_hotlist_playall.setVisibility(View.VISIBLE);
						rl_act_hotlist_selectall.setVisibility(View.GONE);
						choiceItems.clear();
						cb_act_hotlist_selectall.setChecked(false);
						ll_delete.setVisibility(View.GONE);
						mType = "4";
						initData("");
						EventBus.getDefault().post(new MineListen(true));
					}
					break;
				// Reply from doChoiceMore carrying a MusicEntityListBean. A null or empty data
				// list shows "operation failed".
				case 1:
					loadingDialog.dismiss();
					MusicEntityListBean musiclistbean = ((MusicEntityListBean) msg.obj);
					List<MusicEntity> musicEntity=musiclistbean.getData();
					if(musicEntity != null && musicEntity.size() > 0){
						if (choiceType == TYPE_MENU) {
							// Several entities open the list menu; exactly one opens the
							// single-item menu with that entity.
							if(musicEntity.size() > 1){
								PopWindowUtils.showMenuPopWindow(MusicLibraryDetailAct.this,getWindow(),mRecyclerView,musicEntity);
							}else{
								MusicEntity entity = musicEntity.get(0);
								PopWindowUtils.showMenuPopWindowqk(MusicLibraryDetailAct.this,getWindow(),mRecyclerView,entity);
							}
						}
					}else{
						ToastUtils.showToast(getResources().getString(R.string.operation_failed));
					}
					break;
				case FAILURE:
					loadingDialog.dismiss();
					// A failed load shows the retry view. A failed delete keeps the current list
					// visible.
					if (mType.equals("4")) {
						mLoadingAndRetryManager.showRetry();
					} else {
						mLoadingAndRetryManager.showContent();
					}
					ToastUtils.showToast(getResources().getString(R.string.operation_failed));
					break;
				// The manager still switches to content so that its loading overlay goes away, and
				// then only the empty layout is made visible.
				case EMPTY:
					loadingDialog.dismiss();
					mLoadingAndRetryManager.showContent();
					layoutEmpty.setVisibility(View.VISIBLE);
					layoutContent.setVisibility(View.GONE);
					break;
			}
		};
	};

	/**
	 * Binds each row and wires its menu icon, checkbox and click. It reads needCheckbox and
	 * choiceItems from the activity, so rows change look whenever the adapter is notified.
	 */
	public class StoreAdapter extends CommonRecyclerAdapter<MusicLibraryDetailActBean.DataBean.ItemBean>{
		public StoreAdapter(Context context, int layoutId){
			super(layoutId);
		}
		@Override
		public void convert(final RecyclerViewHolder holder,
							final MusicLibraryDetailActBean.DataBean.ItemBean item) {
			holder.getView(R.id.item_hotlist_tv_index).setVisibility(View.GONE);
			holder.getView(R.id.item_hotlist_tv_desc).setVisibility(View.GONE);

			// An empty name leaves the recycled view's previous text in place.
			if (!TextUtils.isEmpty(item.getName()))
				holder.setText(R.id.item_hotlist_tv_name, item.getName());
			holder.getView(R.id.item_hotlist_tv_playCount).setVisibility(View.GONE);
			holder.getView(R.id.item_hotlist_iv_qj).setVisibility(View.GONE);
			TextView tag1 = (TextView) holder.getView(R.id.item_hotlist_tv_tag1);
			TextView tag2 = (TextView) holder.getView(R.id.item_hotlist_tv_tag2);
			FontsManager.changeFonts((View) holder.getView(R.id.item_hotlist_tv_name));
			FontsManager.changeFonts(tag1);
			FontsManager.changeFonts(tag2);
			holder.getView(R.id.item_hotlist_tv_tag3).setVisibility(View.GONE);
			Utils.setTag(item.getTag(), tag1, null,null);
			Utils.setprefixTag(item.getTag(),null, tag2,  null);
			final ImageView open = (ImageView) holder.getView(R.id.item_hotlist_iv_open);
			open.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The menu needs the network and is disabled in edit mode. It asks the server
					// about just this one row.
					if (!HOperaApp.netWork) {
						ToastUtils.showToast(getResources()
								.getString(R.string.network_not_connected_tips));
						return;
					}
					if (needCheckbox)
						return;
					choiceType = TYPE_MENU;
					choiceItems.clear();
					choiceItems.add(item);
					doChoiceMore();
				}
			});
			CheckBox checkBox = (CheckBox) holder
					.getView(R.id.item_hotlist_checkbox);
			if (needCheckbox) {
				checkBox.setVisibility(View.VISIBLE);
				open.setVisibility(View.INVISIBLE);
				// The new listener is set before setChecked, so the state change fired by a
				// recycled checkbox updates this item, not the row it last showed. The contains
				// checks keep duplicates out of choiceItems.
				checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
												 boolean isChecked) {
						if (isChecked) {
							if (!choiceItems.contains(item))
								choiceItems.add(item);
						} else {
							if (choiceItems.contains(item))
								choiceItems.remove(item);
						}
					}
				});
				checkBox.setChecked(choiceItems.contains(item));
			} else {
				checkBox.setVisibility(View.GONE);
				open.setVisibility(View.VISIBLE);
			}
			// A row tap in normal mode adds the item to the playlist and opens the player. With no
			// network the player is given the entity itself; otherwise it is given null.
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(needCheckbox){
						return;
					}
					MusicEntity entity = StartActivityUtils.musicLibraryBean2MusicEntity(item);
					AppInfoContorller.getInstance().getPlayListController().instertPlayItem(entity, true, false);
					if (!HOperaApp.netWork) {																	//无网络播放下载列表中歌曲
						StartActivityUtils.startMusicActivity(MusicLibraryDetailAct.this,entity);
					}else{
						StartActivityUtils.startMusicActivity(MusicLibraryDetailAct.this, null);	//有网络播放配置文件中列表歌曲
					}
				}
			});
		}
	}
	/**
	 * 点选多项
	 */
	private void doChoiceMore() {
		// Joins the dataids of choiceItems with trailing commas and cuts the last one off: one row
		// with dataid 7 gives "7," and then "7". choiceItems must not be empty, and its only
		// caller adds exactly one item.
		loadingDialog.show();
		AsynchronousHandler.handlerUserThread().post(new Runnable() {
			@Override
			public void run() {
				try {
					StringBuffer buffer = new StringBuffer();
					for (MusicLibraryDetailActBean.DataBean.ItemBean bean : choiceItems) {
						buffer.append(bean.getDataid());
						buffer.append(",");
					}
					RequestParams params = new RequestParams();
					params.add("id", buffer.substring(0, buffer.length() - 1));
					HttpClients.syncPost(AppConstants.URL_CHOICE_MORE, params,
							new TextHttpResponseHandler() {

								@Override
								public void onSuccess(int i, Header[] headers, String json) {
									try {
										MusicEntityListBean musicEntityListBean = Utils.parserData(json, MusicEntityListBean.class);
										Message msg = new Message();
										// 1 is the what value handled by the menu branch of
										// mHandler. A parse error sends nothing, so the dialog
										// stays open.
										msg.what = 1;
										msg.obj = musicEntityListBean;
										mHandler.sendMessage(msg);
									} catch (TaskException e) {
										e.printStackTrace();
									}
								}

								@Override
								public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
									// Called from the HTTP callback instead of through mHandler,
									// unlike the success path.
									loadingDialog.dismiss();
									ToastUtils.showToast(s);
								}
							});
				} catch (Exception e) {

				}
			}
		});

	}

	/**
	 * Any song-sheet change reloads the list with the current mType and an empty id.
	 */
	public void onEventMainThread(SongSheetChangeEventBus event) {																//添加乐库歌曲
		initData("");
	}
}
