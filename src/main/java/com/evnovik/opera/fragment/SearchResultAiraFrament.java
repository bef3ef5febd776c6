/*
 * Shows the film and opera section of search results inside SeachActivity, as a paged RecyclerView
 * list. A new keyword arrives through one of two EventBus events and triggers a reload. getUrl and
 * getRequestParams describe the first request, whose JSON goes through onLoad and checkInnerInfo
 * before createSuccessView builds the list. Scrolling to the end calls getListDataFromNet, and the
 * results come back through parserLoadMoreResult and processLoadMoreResult. Tapping a row plays it
 * or opens a popup. The open button fetches details on a worker thread and passes them to the
 * main-thread handler through the shared fields choiceType and choiceItems.
 */
package com.evnovik.opera.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnovik.opera.HOperaApp;
import com.evnovik.opera.R;
import com.evnovik.opera.act.SeachActivity;
import com.evnovik.opera.bean.FilmBean;
import com.evnovik.opera.bean.MusicEntity;
import com.evnovik.opera.bean.MusicEntityListBean;
import com.evnovik.opera.bean.SearchResultModel;
import com.evnovik.opera.constant.AppConstants;
import com.evnovik.opera.controllor.AppInfoContorller;
import com.evnovik.opera.eventbus.bean.SearchKeyWordAndIndexEventBus;
import com.evnovik.opera.eventbus.bean.SearchKeyWordEventBus;
import com.evnovik.opera.eventbus.core.EventBus;
import com.evnovik.opera.exception.TaskException;
import com.evnovik.opera.fragment.base.LazyLoadFragment;
import com.evnovik.opera.utils.AsynchronousHandler;
import com.evnovik.opera.utils.HttpClients;
import com.evnovik.opera.utils.PopWindowUtils;
import com.evnovik.opera.utils.StartActivityUtils;
import com.evnovik.opera.utils.ToastUtils;
import com.evnovik.opera.utils.UIUtils;
import com.evnovik.opera.utils.Utils;
import com.evnovik.opera.view.LinearLayoutView;
import com.evnovik.opera.view.LoadingPage;
import com.evnovik.opera.view.recycler.ExRecyclerView;
import com.evnovik.opera.view.recycler.adapter.CommonRecyclerAdapter;
import com.evnovik.opera.view.recycler.holder.RecyclerViewHolder;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.download.DownloadManager;
import com.lzy.okserver.download.DownloadService;
import com.sloop.utils.fonts.FontsManager;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 搜索结果-戏曲
 */
public class SearchResultAiraFrament extends LazyLoadFragment<FilmBean> {

	/**
	 * Assigned only in createSuccessView, so it is null until the success view exists.
	 */
	private ExRecyclerView mRecyclerView;

	private MyAdapter mAdapter;

	/**
	 * Film section of the result that built the current view.
	 */
	private SearchResultModel.SearchResultData.Film film;

	/**
	 * Latest parsed response; onLoad keeps the earlier one when a new response cannot be parsed.
	 */
	SearchResultModel searchResultModel;

	/**
	 * Set only by the two EventBus handlers; it is sent as the "s" parameter and highlighted in
	 * row names.
	 */
	private String searchKeyWord;

	private final String TAG = "SearchResultAiraFrament";

	/**
	 * Starting count sent as "limit" for the first request; nothing in this class changes it from
	 * 0.
	 */
	private int limit = 0;

	private LinearLayout seach_result_number_ll;

	/**
	 * Looked up again on each offline row tap.
	 */
	private DownloadManager downloadManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registered here and unregistered in onDestroy, so keyword events reach the fragment for
		// its whole life.
		EventBus.getDefault().register(this);

		mPageName = "搜索结果-戏曲";
	}

	String qkid;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The cast requires the host to be a SeachActivity, otherwise a ClassCastException is
		// thrown; qkid later chooses which menu popup to show.
		qkid = ((SeachActivity) context).getQkId();
	}

	@Override
	protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
		super.layoutInit(inflater, savedInstanceState);

		// Sets the text and image of the empty-result page.
		getLayout().init(getResources().getString(R.string.search_result_aira), R.drawable.ic_empty_page_all);
	}

	@Override
	public LoadingPage.LoadResult onLoad(String json) throws TaskException {
		SearchResultModel model = Utils.parserData(json, SearchResultModel.class);
		Log.e("onLoad", "onLoad");
		// keep the previous result when the new response could not be parsed
		if (model != null || searchResultModel == null) {
			searchResultModel = model;

			if (searchResultModel != null && searchResultModel.getData() != null
					&& searchResultModel.getData().getFilm() != null) {
				// Stores the film count as text in an app-wide field, so a count of 37 becomes
				// "37".
				HOperaApp.xiqNumber = searchResultModel.getData().getFilm().getCount() + "";
			}
		}

		return check(searchResultModel);
	}

	@Override
	public boolean checkInnerInfo() {
		// Returns true when there is nothing to show: a null model, data, film or item list, or an
		// empty list.
		return !(searchResultModel != null && searchResultModel.getData() != null
				&& searchResultModel.getData().getFilm() != null
				&& searchResultModel.getData().getFilm().getItem() != null
				&& searchResultModel.getData().getFilm().getItem().size() != 0);
	}

	@SuppressLint("NewApi")
	@Override
	public View createSuccessView() {
		super.createSuccessView();
		View view = null;
		try {
			status = 1;
			Log.e("createSuccessView", "createSuccessView");
			// Any null in this chain throws, the catch below swallows it, and the method returns a
			// null view.
			film = searchResultModel.getData().getFilm();
			view = UIUtils.inflate(R.layout.frag_search_result_item);
			mRecyclerView = (ExRecyclerView) view.findViewById(R.id.recycler_view);
			seach_result_number_ll = (LinearLayout) view.findViewById(R.id.seach_result_number_ll);
			LinearLayoutView recycleviewHead = (LinearLayoutView) LayoutInflater.from(getBaseActivity())
					.inflate(R.layout.linearlayout_view, null);

			recycleviewHead.setOrientation(LinearLayout.VERTICAL);

			mRecyclerView.setComRecOnItemClickListener(new Item_search_result_aira_OnItemClickListen());

			LinearLayoutManager manager = new LinearLayoutManager(getActivity());
			manager.setOrientation(LinearLayoutManager.VERTICAL);
			mRecyclerView.setLayoutManager(manager);
			mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
			mRecyclerView.setOnLoadMoreListener(new ExRecyclerView.OnLoadMoreListener() {
				@Override
				public void onLoadMore() {
					// Reaching the end of the list requests the next page.
					getListDataFromNet();
				}
			});

			// The adapter receives the current keyword for highlighting.
			mAdapter = new MyAdapter(getBaseActivity(), searchKeyWord);
			mAdapter.setmDatas(film.getItem());
			mRecyclerView.setAdapter(mAdapter);
			mRecyclerView.finishLoadingMore();
			// doChoiceMore shows this dialog, so the open button depends on this view having been
			// built first.
			loadingDialog = UIUtils.createLoadingDialog(getActivity());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;

	}

	/**
	 * Handles row taps. Offline, it plays only finished downloads; online, it opens a popup or
	 * plays the item.
	 */
	class Item_search_result_aira_OnItemClickListen implements CommonRecyclerAdapter.OnItemClickListener {

		private List<DownloadInfo> downList;

		@Override
		public void onItemClick(RecyclerViewHolder recyclerViewHolder) {

			final FilmBean mFilmBean;
			final MusicEntity mMusicEntity;

			// One is subtracted from the holder position to index the data list, so position 1
			// maps to the first film.
			mFilmBean = mAdapter.getmDatas().get(recyclerViewHolder.getPosition() - 1);
			// offline: only finished downloads can be played
			if (!HOperaApp.netWork) {
				downloadManager = DownloadService.getDownloadManager();
				downList = downloadManager.getDownFinishList();
				if (!HOperaApp.netWork && downList == null) {
					ToastUtils.showToast(getResources().getString(R.string.network_not_connected_tips));
					return;
				} else if (!HOperaApp.netWork && downList != null) {
					int dataid;
					int listSize = downList.size();
					int count = 0;
					// Scans every finished download for the tapped film's id, parsed from text on
					// each pass. Each match queues and starts the player, and each miss raises
					// count. With 3 downloads and no match, count reaches 3, equals listSize, and
					// the offline toast shows. An empty list gives 0 == 0 and also shows the
					// toast.
					for (int i = 0; i < listSize; i++) {
						dataid = Integer.parseInt(mFilmBean.getDataid());
						if (downList.get(i).getDataid() == dataid) {
							MusicEntity musicEntity = StartActivityUtils
									.filmItem2MusicEntityNet(StartActivityUtils.downloadTofilmItem(downList.get(i)));
							AppInfoContorller.getInstance().getPlayListController()
									.instertPlayItem(musicEntity, true, false);
							StartActivityUtils.startMusicActivityWithQkId(getActivity(), musicEntity, qkid);
						} else {
							count++;
						}
					}
					if (count == listSize) {
						ToastUtils.showToast(getResources().getString(R.string.network_not_connected_tips));
					}
					return;
				}
			}

			// Filmtype 2 opens the list popup anchored to the list, with the item's tags; other
			// types are converted and played. A non-numeric filmtype throws NumberFormatException.
			if (Integer.parseInt(mFilmBean.getFilmtype()) == 2) {
				PopWindowUtils.showListPopWindow(getActivity(), getActivity().getWindow(), mRecyclerView,
						mFilmBean.getDataid(), mFilmBean.getName());
				PopWindowUtils.setTagList(mFilmBean.getTag());
			} else {
				mMusicEntity = StartActivityUtils.filmItem2MusicEntity(mFilmBean);
				// The two branches differ only in the second argument to instertPlayItem, chosen
				// by whether the connection is Wi-Fi. The player then starts with a null entity
				// and relies on the play list.
				if (!Utils.isWIFI(SeachActivity.seachActivity)) {
					AppInfoContorller.getInstance().getPlayListController().instertPlayItem(mMusicEntity, false, false);
				} else {
					AppInfoContorller.getInstance().getPlayListController().instertPlayItem(mMusicEntity, true, false);
				}
				StartActivityUtils.startMusicActivityWithQkId(SeachActivity.seachActivity, null, qkid);
			}
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * 刷新视图
	 */
	@Override
	public void refreshView() {
		Log.e("refreshView", "refreshView");
		// Reuses the adapter, so createSuccessView must have run first, or mAdapter is null.
		mAdapter.setmDatas(searchResultModel.getData().getFilm().getItem());
		mAdapter.setSearchKeyWord(searchKeyWord);
		mAdapter.notifyDataSetChanged();
	}

	private int status = 0;

	/**
	 * Requests the next page: "limit" is the number of rows already shown and "offset" is the page
	 * size constant. With 20 rows shown, limit is 20.
	 */
	private void getListDataFromNet() {

		RequestParams params = new RequestParams();
		params.put("s", searchKeyWord);
		params.put("limit", mAdapter.getCount());
		params.put("offset", AppConstants.DATA_LOAD_SIZE);
		onLoadMoreData(getUrl(), params);
	}

	@Override
	protected void processLoadMoreResult(List<FilmBean> filmItemList) {
		super.processLoadMoreResult(filmItemList);
		// A non-empty page replaces the data when the adapter is empty and is appended otherwise,
		// then the page number advances. A null or empty page shows the "no more" toast. The
		// loading footer is always reset.
		if (filmItemList != null && filmItemList.size() > 0) {
			if (mAdapter.getCount() == 0) {
				mAdapter.setmDatas(filmItemList);
			} else {
				mAdapter.addmDatas(filmItemList);
			}
			increasePageNum();
		} else {
			ToastUtils.showToast(getResources().getString(R.string.prompt_error_no_more));
		}
		mRecyclerView.finishLoadingMore();
	}

	@Override
	protected void processLoadMoreResultError(TaskException e) {
		super.processLoadMoreResultError(e);
		// The check is needed because an error can arrive before the view, and so the
		// RecyclerView, exists.
		if (mRecyclerView != null) {
			mRecyclerView.finishLoadingMore();
		}
	}

	@Override
	public String getUrl() {
		return AppConstants.URL_SEARCH_LIST;
	}

	@Override
	public RequestParams getRequestParams() {
		RequestParams params = new RequestParams();
		Log.e("SearchResultAiraFrament", "getRequestParams:" + searchKeyWord);
		params.put("s", searchKeyWord);
		params.put("limit", limit);
		params.put("offset", AppConstants.DATA_LOAD_SIZE);
		return params;
	}

	@Override
	protected List<FilmBean> parserLoadMoreResult(String result) {
		try {
			// A null anywhere in the chain throws and is caught. An empty list also returns null,
			// which processLoadMoreResult reports as "no more".
			List<FilmBean> itemList = Utils.parserData(result, SearchResultModel.class).getData().getFilm().getItem();
			if (!itemList.isEmpty()) {
				return itemList;
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		return null;
	}

	/**
	 * Both handlers only replace the keyword and reload; the index carried by the second event is
	 * not read.
	 */
	public void onEventMainThread(SearchKeyWordEventBus event) {
		searchKeyWord = event.getKeyWord();
		getLayout().reLoadResultAndChangePage();
	}

	public void onEventMainThread(SearchKeyWordAndIndexEventBus event) {
		searchKeyWord = event.getKeyWord();
		getLayout().reLoadResultAndChangePage();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Binds FilmBean rows and keeps its own copy of the keyword, updated by refreshView.
	 */
	class MyAdapter extends CommonRecyclerAdapter<FilmBean> {
		private String searchKeyWord;

		public MyAdapter(Context context, String searchKeyWord) {
			super(R.layout.item_search_result_aira);
			this.searchKeyWord = searchKeyWord;
		}

		public void setSearchKeyWord(String searchKeyWord) {
			this.searchKeyWord = searchKeyWord;
		}

		@Override
		public void convert(RecyclerViewHolder holder, final FilmBean item) {
			TextView tag1 = holder.getView(R.id.tag1);
			TextView tag2 = holder.getView(R.id.tag2);
			TextView tag3 = holder.getView(R.id.tag3);
			FontsManager.changeFonts(holder.getView(R.id.tag1));
			FontsManager.changeFonts(holder.getView(R.id.tag2));
			FontsManager.changeFonts(holder.getView(R.id.tag3));

			// The VIP badge shows only when is_vip is exactly "1".
			if (item.getIs_vip().equals("1")) {
				holder.getView(R.id.video_vip_iv).setVisibility(View.VISIBLE);
			} else {
				holder.getView(R.id.video_vip_iv).setVisibility(View.GONE);
			}
			ImageView image_qj = holder.getView(R.id.image_qj);

			// tag1 and tag3 are passed to setTag and tag2 to setprefixTag, with null in the other
			// slots.
			Utils.setTag(item.getTag(), tag1, null, tag3);
			Utils.setprefixTag(item.getTag(), null, tag2, null);
			// highlight the search keyword in the name
			if (!TextUtils.isEmpty(item.getName())) {
				// Wraps every literal occurrence of the keyword in a red font tag and renders it
				// with Html.fromHtml. Name "Foo Bar" with keyword "Bar" becomes "Foo <font
				// color=#e72e17>Bar</font>". String.replace throws if the keyword is null.
				holder.setText(R.id.text_name, Html.fromHtml(item.getName().replace(searchKeyWord,
						"<font color=#e72e17>" + searchKeyWord + "</font>")));
			}
			FontsManager.changeFonts(holder.getView(R.id.text_name));

			// Only filmtype "2" rows show this button, which opens the list popup anchored to the
			// button itself.
			if ("2".equals(item.getFilmtype())) {
				image_qj.setVisibility(View.VISIBLE);
				image_qj.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (!HOperaApp.netWork) {
							ToastUtils.showToast(getResources().getString(R.string.network_not_connected_tips));
							return;
						}
						PopWindowUtils.showListPopWindow(getActivity(), getActivity().getWindow(), arg0,
								item.getDataid(), item.getName());
						PopWindowUtils.setTagList(item.getTag());
					}
				});
			} else {
				holder.getView(R.id.image_qj).setVisibility(View.GONE);
			}
			((ImageView) holder.getView(R.id.image_open)).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// load the item's details and show the menu popup
					if (!HOperaApp.netWork) {
						ToastUtils.showToast(getActivity().getResources().getString(R.string.network_not_connected_tips));
						return;
					}
					// Marks the request as a menu request and makes this item the only choice
					// before the background fetch.
					choiceType = TYPE_MENU;
					choiceItems.clear();
					choiceItems.add(item);
					doChoiceMore();
				}
			});

		}
	}

	Dialog loadingDialog;

	/**
	 * Shared between the open-button click, the worker thread and the handler; the handler clears
	 * choiceItems when the response arrives.
	 */
	private static final int TYPE_MENU = 5;
	int choiceType;

	ArrayList<FilmBean> choiceItems = new ArrayList<FilmBean>();

	/**
	 * Runs on the thread that created the fragment and receives what == 1 with the parsed
	 * MusicEntityListBean. More than one entity shows the list menu. Exactly one shows the
	 * single-item menu, or the add-to-qk variant when qkid is not empty. A null or empty list
	 * shows "operation failed".
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				loadingDialog.dismiss();
				choiceItems.clear();
				MusicEntityListBean datalist = (MusicEntityListBean) msg.obj;
				List<MusicEntity> list = datalist == null ? null : datalist.getData();
				if (list != null && list.size() > 0) {
					if (choiceType == TYPE_MENU) {
						if (list.size() > 1) {
							PopWindowUtils.showMenuPopWindow(getActivity(), getActivity().getWindow(), mRecyclerView,
									list);
						} else {
							MusicEntity me = list.get(0);
							if (StringUtils.isEmpty(qkid)) {
								PopWindowUtils.showMenuPopWindow(getActivity(), getActivity().getWindow(),
										mRecyclerView, me);
							} else {
								PopWindowUtils.showMenuPopWindowToAddQk(getActivity(), getActivity().getWindow(),
										mRecyclerView, me, qkid);
							}
						}
					}
				} else {
					ToastUtils.showToast(getResources().getString(R.string.operation_failed));
				}

			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Shows the loading dialog, then on the user thread joins the chosen ids with commas and
	 * strips the last comma: ids 12 and 34 give "12,34," and then "12,34". The parsed response
	 * reaches the handler as a message. An empty choiceItems makes substring(0, -1) throw, and the
	 * outer catch swallows it.
	 */
	private void doChoiceMore() {
		loadingDialog.show();
		AsynchronousHandler.handlerUserThread().post(new Runnable() {

			@Override
			public void run() {
				try {
					StringBuffer sb = new StringBuffer();
					for (FilmBean filmItem : choiceItems) {
						sb.append(filmItem.getDataid() + ",");

					}
					RequestParams params = new RequestParams();
					params.add("id", sb.substring(0, sb.length() - 1));
					HttpClients.syncPost(AppConstants.URL_CHOICE_MORE, params, new TextHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers, String responseString) {
							try {
								MusicEntityListBean datalist = Utils.parserData(responseString,
										MusicEntityListBean.class);
								Message msg = new Message();
								msg.what = 1;
								msg.obj = datalist;
								handler.sendMessage(msg);
							} catch (TaskException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString,
								Throwable throwable) {
							loadingDialog.dismiss();
							ToastUtils.showToast(responseString);
						}
					});

				} catch (Exception e) {
				}
			}
		});
	}

	@Override
	public boolean isNowLoad() {
		return false;
	}



	class ViewHoldler {
		public TextView tag1;
		public TextView tag2;
		public TextView text_name;
		public ImageView image_open;
	}

}
