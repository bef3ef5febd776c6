/*
 * Shows the user's play history as a list read from the local play-history database, with the rows
 * in the opposite order to what queryAll returns and each row enriched with details from finished
 * downloads. onLoad, the LoadingPage callback, fills playHistoryList and picks the empty or
 * success page. createSuccessView builds the list and binds the adapter to that same list.
 * Becoming visible again or returning from the player re-queries the database and notifies the
 * adapter. A row's menu button fetches details over the network on a worker thread and hands the
 * result to the main-thread handler as message 11, while play-all replaces the current play list
 * with the whole history.
 */
package com.evnovik.opera.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnovik.opera.HOperaApp;
import com.evnovik.opera.R;
import com.evnovik.opera.act.MusicActivityNew;
import com.evnovik.opera.bean.MineListenNumber;
import com.evnovik.opera.bean.MusicEntity;
import com.evnovik.opera.bean.MusicEntityListBean;
import com.evnovik.opera.bean.PlayHistroyBean;
import com.evnovik.opera.constant.AppConstants;
import com.evnovik.opera.controllor.AppInfoContorller;
import com.evnovik.opera.db.PlayHistoryHelper;
import com.evnovik.opera.eventbus.core.EventBus;
import com.evnovik.opera.exception.TaskException;
import com.evnovik.opera.utils.AsynchronousHandler;
import com.evnovik.opera.utils.FileUtils;
import com.evnovik.opera.utils.HttpClients;
import com.evnovik.opera.utils.PopWindowUtils;
import com.evnovik.opera.utils.StartActivityUtils;
import com.evnovik.opera.utils.ToastUtils;
import com.evnovik.opera.utils.UIUtils;
import com.evnovik.opera.utils.Utils;
import com.evnovik.opera.utils.ViewUtils;
import com.evnovik.opera.view.DialogClickListener;
import com.evnovik.opera.view.LoadingPage;
import com.evnovik.opera.view.PromptDialog;
import com.evnovik.opera.view.recycler.ExRecyclerView;
import com.evnovik.opera.view.recycler.adapter.CommonRecyclerAdapter;
import com.evnovik.opera.view.recycler.holder.RecyclerViewHolder;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.download.DownloadManager;
import com.lzy.okserver.download.DownloadService;
import com.sloop.utils.fonts.FontsManager;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;

public class PlayHistoryFragment extends com.evnovik.opera.fragment.base.BaseFragment implements LoadingPage.OnLoadingPageCallback, View.OnClickListener{

	/**
	 * Set in onStop and checked in onStart, and never reset, so every start after the first stop
	 * reloads the page.
	 */
	private boolean isNeedReload = false;
	/**
	 * Given to the adapter through setmDatas. setUserVisibleHint refills this list in place, while
	 * onActivityResult assigns a new list; both then call notifyDataSetChanged.
	 */
	private List<PlayHistroyBean> playHistoryList;

	private PlayHistoryAdapter mAdapter;
	private TextView tv_playhistory_count;

	private View rl_subtracks_content;

	private TextView tv_playhistory_playall;
	private TextView tv_playhistory_clear;

	private ImageView act_detail_iv_play;
	private LoadingPage mLayout;

	private ExRecyclerView mRecyclerView;

	private DownloadManager downloadManager;
	private Dialog loadingDialog;

	// 请求网络
	@Override
	public String requestNet() {
		// No URL is needed, because onLoad reads only the local database.
		return null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPageName = "播放历史";
		// Used by setDownStus to find history entries that have finished downloads.
		downloadManager = DownloadService.getDownloadManager();
		
	}
	
	
	@Override
	protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
		super.layoutInit(inflater, savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		KLog.e("onCreateViewonCreateViewonCreateView");
		// mLayout survives view recreation. When it is reused it is first detached from its old
		// parent, because Android refuses to add a view that already has a parent.
		if (mLayout == null) {
			mLayout = new LoadingPage(getActivity(), getActivity().getString(R.string.no_play_lately));
			mLayout.init(getActivity().getResources().getString(R.string.no_play_lately), R.drawable.ic_empty_page_all);
			mLayout.setOnLoadingPageCallback(this);
		} else {
			ViewUtils.removeSelfFromParent(mLayout);
		}
		layoutInit(inflater, savedInstanceState);
		// Reloads the data every time the view is created, not only the first time.
		mLayout.loadDatabaseResultAndChangePage();
		return mLayout;
	}

	@Override
	public LoadingPage.LoadResult onLoad(String urlString) throws TaskException {
		KLog.e("onLoadonLoadonLoadonLoad");
		playHistoryList = PlayHistoryHelper.getHelper(getActivity()).queryAll();
		// A null or empty result gives STATE_EMPTY, which shows the no_play_lately page. Otherwise
		// the rows are reversed, so database rows A, B, C display as C, B, A.
		if (playHistoryList != null && playHistoryList.size() > 0) {
			Collections.reverse(playHistoryList);
			setDownStus(playHistoryList);
			return LoadingPage.LoadResult.STATE_SUCCESS;
		} else {
			return LoadingPage.LoadResult.STATE_EMPTY;
		}
	}

	/**
	 * Works on the playHistoryList field, and each caller passes that same list. Every history
	 * entry is compared by dataid against every finished download. On a match the entry is marked
	 * downloaded and its metadata is overwritten from the download. If several downloads share an
	 * id, the last one wins.
	 */
	private void setDownStus(List<PlayHistroyBean> historyBeans){
		if (playHistoryList == null) {
			return;
		}
		List<DownloadInfo> downFinishList = downloadManager.getDownFinishList();
		for(int i=0;i<playHistoryList.size();i++){
			for(int j = 0; j < downFinishList.size(); j ++){
				if (playHistoryList.get(i).getDataid() == downFinishList.get(j).getDataid()) {
					playHistoryList.get(i).setDownStatus(true);
					// The local path is the download directory plus "/" plus the dataid, so dataid
					// 42 gives ".../evnovik/download/42".
					playHistoryList.get(i).setFilePath(FileUtils.getPath("/evnovik/download/").getAbsolutePath()+"/"+downFinishList.get(j).getDataid());
					playHistoryList.get(i).setArtistname(downFinishList.get(j).getArtistname());
					playHistoryList.get(i).setDescdetail(downFinishList.get(j).getDesdetail());
					playHistoryList.get(i).setImg(downFinishList.get(j).getImg());
					playHistoryList.get(i).setLyric(downFinishList.get(j).getLyric());
					playHistoryList.get(i).setActorlist(downFinishList.get(j).getExtraFielda());
					playHistoryList.get(i).setName(downFinishList.get(j).getOperaName());
				}
			}
		}
	}

	@Override
	public boolean checkInnerInfo() {
		// Returns true while nothing is loaded yet (null) or when entries exist, and false only
		// for a loaded empty list.
		return playHistoryList != null ? playHistoryList.size() > 0 : true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs for any request code. Here it rebuilds the list after the player started with
		// request code 1 returns, so new plays appear.
		playHistoryList = new ArrayList<PlayHistroyBean>();
		playHistoryList.addAll(PlayHistoryHelper.getHelper(getActivity()).queryAll());
		Collections.reverse(playHistoryList);
		setDownStus(playHistoryList);
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		Log.e("getUserVisibleHint", "getUserVisibleHint=="+getUserVisibleHint());
		// Skips the refresh until onLoad has created the list, since before that there is nothing
		// bound to refresh.
		if(getUserVisibleHint() && playHistoryList != null){
			playHistoryList.clear();
			playHistoryList.addAll(PlayHistoryHelper.getHelper(getActivity()).queryAll());
			Collections.reverse(playHistoryList);
			setDownStus(playHistoryList);
			if(mAdapter != null){
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * new Handler() binds to the Looper of the thread that creates the fragment. The only message
	 * it handles is 11, sent by doChoiceMore with a parsed MusicEntityListBean.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 11:
				// The dialog is dismissed before the detach check, so it closes even when the
				// fragment is no longer attached.
				loadingDialog.dismiss();
				if (getActivity() == null) {
					return;
				}
				MusicEntityListBean musicBeanList = (MusicEntityListBean) msg.obj;
				List<MusicEntity> datas = musicBeanList.getData();
				if (datas != null && datas.size() > 0) {
					// When offline only a tip is shown. Otherwise the menu pop-up opens for the
					// first entity, whether the response held one entry or several.
					if(!HOperaApp.netWork){
						ToastUtils.showToast(getActivity().getResources().getString(R.string.network_not_connected_tips));
					}else if(datas.size() > 1){
						MusicEntity entity = datas.get(0);
						PopWindowUtils.showMenuPopWindow(getActivity(), getActivity().getWindow(), mRecyclerView,entity);
					} else{
						MusicEntity entity = datas.get(0);
						PopWindowUtils.showMenuPopWindow(getActivity(), getActivity().getWindow(), mRecyclerView,entity);
					}
				} else {
					ToastUtils.showToast(getActivity().getResources().getString(R.string.operation_failed));
				}
				break;
			}
		};

	};

	@SuppressLint("NewApi")
	@Override
	public View createSuccessView() {
		KLog.e("createSuccessViewcreateSuccessView");
		View view = UIUtils.inflate(R.layout.frag_playhistory);
		// The loading dialog is created here, and doChoiceMore and the handler both use it.
		loadingDialog = UIUtils.createLoadingDialog(getContext());
		tv_playhistory_count = (TextView) view.findViewById(R.id.tv_playhistory_count);
		tv_playhistory_playall = (TextView) view.findViewById(R.id.tv_playhistory_playall);
		FontsManager.changeFonts(tv_playhistory_playall);
		tv_playhistory_playall.setOnClickListener(this);
		tv_playhistory_clear = (TextView) view.findViewById(R.id.tv_playhistory_clear);
		FontsManager.changeFonts(tv_playhistory_clear);
		tv_playhistory_clear.setOnClickListener(this);
		act_detail_iv_play = (ImageView) view.findViewById(R.id.act_detail_iv_play);
		act_detail_iv_play.setOnClickListener(this);

		rl_subtracks_content = view.findViewById(R.id.rl_subtracks_content);
		mRecyclerView = (ExRecyclerView) view.findViewById(R.id.recycler_view);
		mRecyclerView.setComRecOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(RecyclerViewHolder recyclerViewHolder) {
				// Holder positions are offset by one from data indexes, so position 1 maps to
				// entry 0. Positions outside 1..size are ignored.
				if (mAdapter.getmDatas() != null && recyclerViewHolder.getPosition()-1 < mAdapter.getmDatas().size() && recyclerViewHolder.getPosition()-1>=0) {
					
					PlayHistroyBean historyBean = (PlayHistroyBean) mAdapter.getmDatas().get(recyclerViewHolder.getPosition()-1);
					// A row can be played when it is downloaded or the app is online. Otherwise
					// the nodown_noplay toast is shown, matching the grey name colour set in
					// convert.
					if(historyBean.isDownStatus() || HOperaApp.netWork){
						MusicEntity musicEntity;
						// historyBean2MusicEntityNet is used only for a downloaded entry while
						// offline. Every other playable case uses historyBean2MusicEntity.
						if(!historyBean.isDownStatus() || HOperaApp.netWork){
							musicEntity = StartActivityUtils.historyBean2MusicEntity(historyBean);
						} else{
							musicEntity = StartActivityUtils.historyBean2MusicEntityNet(historyBean);
						}
						if (musicEntity == null) {
							return;
						}
						// The entry is inserted into the shared play list before any player screen
						// opens, so the player finds it.
						AppInfoContorller.getInstance().getPlayListController().instertPlayItem(musicEntity, true, true);
						if(!HOperaApp.netWork){
							StartActivityUtils.startMusicActivity(getActivity(), musicEntity);
						} else{
							// When HOperaApp.musicVoice equals 66, StartActivityUtils.musicVioce
							// handles playback instead of opening MusicActivityNew.
							if(HOperaApp.musicVoice == 66){
								StartActivityUtils.musicVioce(getActivity());
							} else{
								Intent in = new Intent(getActivity(), MusicActivityNew.class);
								in.putExtra("continue", true);
								// Request code 1 leads back to onActivityResult, which refreshes
								// the history when the player closes.
								startActivityForResult(in, 1);
								getActivity().overridePendingTransition(R.anim.push_bottom_in, R.anim.base_stay_orig);
							}
							
						}
					}else {
						ToastUtils.showToast(getActivity().getResources().getString(R.string.nodown_noplay));
					}

				}
			}
		});
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mRecyclerView.setLayoutManager(layoutManager);
		// 2 is View.OVER_SCROLL_NEVER, so the list shows no overscroll glow.
		mRecyclerView.setOverScrollMode(2);
		mAdapter = new PlayHistoryAdapter(getActivity());
		// Binds the list filled by onLoad, so later in-place changes to playHistoryList show after
		// notifyDataSetChanged.
		mAdapter.setmDatas(playHistoryList);
		mRecyclerView.setAdapter(mAdapter);

		return view;
	}

	class PlayHistoryAdapter extends CommonRecyclerAdapter<PlayHistroyBean> {
		int picWidth;
		boolean showJing;
		boolean isSinglePic = false;

		public PlayHistoryAdapter(Context context) {
			super(R.layout.item_playhistory);
		}

		@Override
		public void convert(RecyclerViewHolder holder, final PlayHistroyBean item) {
			
			holder.setText(R.id.item_playhistory_tv_name, item.getName());
			FontsManager.changeFonts(((TextView)holder.getView(R.id.item_playhistory_tv_name)));
			View endTime = holder.getView(R.id.item_playhistory_tv_endTime);
			// The end-time view is hidden on every row.
			endTime.setVisibility(View.GONE);
			
			TextView tag1 = (TextView) holder.getView(R.id.tag1);
			TextView tag2 = (TextView) holder.getView(R.id.tag2);
			TextView tag3 = (TextView) holder.getView(R.id.tag3);
			FontsManager.changeFonts(((TextView)holder.getView(R.id.tag1)));
			FontsManager.changeFonts(((TextView)holder.getView(R.id.tag2)));
			// Tags are stored comma-separated, so "a,b" becomes ["a","b"]. The array feeds tag1
			// through setTag and tag2 through setprefixTag, and tag3 is left as it is.
			if (item.getTags()!=null) {
				String[] split = item.getTags().split(",");
				Utils.setTag(split, tag1, null, null);
				Utils.setprefixTag(split, null, tag2, null);
			}
			
			
			
			// Uses the same playable test as the item click: a black name when playable, grey
			// otherwise.
			if (item.isDownStatus() || HOperaApp.netWork) {
				holder.setTextColor(R.id.item_playhistory_tv_name, UIUtils.getColor(R.color.black));
			} else {
				holder.setTextColor(R.id.item_playhistory_tv_name, UIUtils.getColor(R.color.grey));
			}

			ImageView menuView = (ImageView) holder.getView(R.id.item_playhistory_img_menu);
			menuView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The numeric dataid is turned into a string, which is what the request
					// parameter takes.
					doChoiceMore(item.getDataid()+"");
				}
			});
		}
	}
	
	/**
	 * Shows the loading dialog, then posts the request to the user thread. syncPost calls the
	 * handler methods there, and a successful parse is passed to the main thread as message 11. A
	 * failure response dismisses the dialog and toasts the server's response text.
	 */
	private void doChoiceMore(final String id) {
		loadingDialog.show();
		AsynchronousHandler.handlerUserThread().post(new Runnable() {
			@Override
			public void run() {
				try {
					RequestParams params = new RequestParams();
					params.add("id", id);
					HttpClients.syncPost(AppConstants.URL_CHOICE_MORE, params, new TextHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, String responseStr) {
							MusicEntityListBean musicList;
							try {
								musicList = (MusicEntityListBean) Utils.parserData(responseStr, MusicEntityListBean.class);
								Message msg = new Message();
								msg.what = 11;
								msg.obj = musicList;
								handler.sendMessage(msg);
							} catch (TaskException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, String responseStr, Throwable error) {
							loadingDialog.dismiss();
							ToastUtils.showToast(responseStr);
						}
					});
				} catch (Exception e) {
					loadingDialog.dismiss();
				}
			}
		});
	}

	private void reload() {
		// Asks the LoadingPage to run onLoad again and switch to the matching page.
		mLayout.reLoadResultAndChangePage();
	}

	@Override
	public void refreshView() {
	}

	@Override
	public void onStart() {
		super.onStart();
		if (isNeedReload) {
			reload();
		}
	}

	@Override
	public void onStop() {
		// The flag is set before super.onStop, so the next onStart reloads from the database.
		isNeedReload = true;
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_playhistory_playall:
		case R.id.act_detail_iv_play:
			List<MusicEntity> datas  = new ArrayList<MusicEntity>();
			// Converts every history entry in display order, clears any existing play list,
			// inserts the converted list and starts playing index 0. The player then opens with no
			// single entity passed.
			for (PlayHistroyBean historyBean : playHistoryList) {
				MusicEntity musicEntity = new MusicEntity ();
				musicEntity = StartActivityUtils.historyBean2MusicEntity(historyBean);
				datas.add(musicEntity);
			}
			if(AppInfoContorller.getInstance().getPlayListController().getPlayList() != null && AppInfoContorller.getInstance().getPlayListController().getPlayList().size() >0){
				AppInfoContorller.getInstance().getPlayListController().removeAllPlaylist();
			}
			AppInfoContorller.getInstance().getPlayListController().instertPlayList(datas);
			AppInfoContorller.getInstance().getPlayListController().playMusicEntity(0,true, false);
			StartActivityUtils.startMusicActivity(getActivity(), null);
			break;
		case R.id.tv_playhistory_clear:
			// Clearing is offered only when there are entries, and it asks for confirmation. The
			// confirm button empties the database and reloads the page, which now shows the empty
			// state. It then posts MineListenNumber(true) on the EventBus so its subscribers can
			// update.
			if(playHistoryList != null && playHistoryList.size() > 0){
				new PromptDialog(getActivity(), getActivity().getResources().getString(R.string.cancel), getActivity().getResources().getString(R.string.done), new DialogClickListener() {
					@Override
					public void onClickRight() {
						PlayHistoryHelper.getHelper(getActivity()).clear();
						mLayout.loadDatabaseResultAndChangePage();
						EventBus.getDefault().post(new MineListenNumber(true));
					}
					@Override
					public void onClickLeft() {
					}
				}).show(getActivity().getResources().getString(R.string.clear_histery), null, true);
			}				
			break;
			
		}

	}

}
