/*
 * Shows the user's paid orders of type "1" as a paged list, with loading, retry and empty states.
 * initdata posts a request on a background user thread, sending uid, type and the current pageNum.
 * Its response callback stores the parsed result in mVideoListMod and tempList, then signals the
 * fragment's handler with a message code. The handler appends rows, shows retry or empty states,
 * or shows a no-more toast. Load-more raises pageNum before requesting, and the retry button
 * resets it to 1.
 */
package com.evnovik.opera.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evnovik.opera.HOperaApp;
import com.evnovik.opera.R;
import com.evnovik.opera.adapter.VideoPayListAdapter;
import com.evnovik.opera.bean.UserPayOrderMod;
import com.evnovik.opera.constant.AppConstants;
import com.evnovik.opera.exception.TaskException;
import com.evnovik.opera.fragment.base.BaseFragment;
import com.evnovik.opera.utils.ACache;
import com.evnovik.opera.utils.AsynchronousHandler;
import com.evnovik.opera.utils.HttpClients;
import com.evnovik.opera.utils.StartActivityUtils;
import com.evnovik.opera.utils.ToastUtils;
import com.evnovik.opera.utils.UserManager;
import com.evnovik.opera.utils.Utils;
import com.evnovik.opera.view.loading.LoadingAndRetryManager;
import com.evnovik.opera.view.loading.OnLoadingAndRetryListener;
import com.evnovik.opera.view.recycler.ExRecyclerView;
import com.evnovik.opera.view.recycler.adapter.CommonRecyclerAdapter;
import com.evnovik.opera.view.recycler.holder.RecyclerViewHolder;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class VideoPayListFragment extends BaseFragment {
	private static final String TAG = "VideoPayListFragment";
	private VideoPayListAdapter simpleAdapter;
	private ACache mCache;
	private static final int MSG_LOAD_SUCCESS = 0;
	private static final int MSG_REFRESH_ARTISTS = 1;
	private static final int MSG_LOAD_SUCCESS_ONE = 3;
	private LoadingAndRetryManager mLoadingAndRetryManager;
	private ExRecyclerView listView;
	/**
	 * Last parsed response, written on the request thread and read by load-more to compare pageNum
	 * with the page total.
	 */
	UserPayOrderMod mVideoListMod;
	private int layoutSuccess;
	/**
	 * Passed to the adapter by reference, so new rows show only after the handler appends to this
	 * list and notifies the adapter; item clicks index into it.
	 */
	private List<UserPayOrderMod.DataBean.ItemBean> videoList = new ArrayList<UserPayOrderMod.DataBean.ItemBean>();

	private boolean isShow = false;
	private int pageNum = 1;
	/**
	 * Carries the newest page of items from the response callback to the handler.
	 */
	private List<UserPayOrderMod.DataBean.ItemBean> tempList;

	/**
	 * Not read by the code shown here.
	 */
	private boolean lgStatus = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCache = ACache.get(getActivity());
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.video_pay_list_fragment, container, false);
		createSuccessView(view);
		layoutSuccess = 1;
		initdata();
		return view;
	}


	@SuppressLint("NewApi")
	private void createSuccessView(View view) {
		// 下拉刷新，上拉加载
		listView = (ExRecyclerView) view.findViewById(R.id.pull_refresh_list);
		listView.setOnLoadMoreListener(new ExRecyclerView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// pageNum is raised before the check, so with a total of 3 and page 3 already
				// loaded, pageNum becomes 4, 4 > 3 sends 404, and the handler shows the no-more
				// toast; a null mVideoListMod (no parsed response yet) also ends loading this way.
				pageNum = pageNum + 1;
				if (mVideoListMod == null || pageNum > mVideoListMod.getData().getPageInfo().getTotal()) {
					Message msg = new Message();
					msg.what = 404;
					handler.sendMessage(msg);
				} else {
					initdata();
				}
			}
		});
		simpleAdapter = new VideoPayListAdapter(getActivity());
		listView.setNestedScrollingEnabled(false);
		listView.setLayoutManager(new LinearLayoutManager(getActivity()));
		listView
				.setComRecOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
					@Override
					public void onItemClick(RecyclerViewHolder viewHolder) {
						// When offline, only a toast is shown and the player is not started.
						if (HOperaApp.netWork) {
						} else {
							ToastUtils.showToast(getResources().getString(R.string.network_not_connected_tips));
							return;
						}
						// The holder position is shifted down by one, so position 1 maps to
						// videoList index 0.
						StartActivityUtils.startVideoPlayerActivity(getActivity(),videoList.get(viewHolder.getPosition()-1).getId());
					}
				});
		mLoadingAndRetryManager = LoadingAndRetryManager.generate(listView, new OnLoadingAndRetryListener() {
			public void setRetryEvent(View retryView) {
				retryRefreashTextView(retryView);

			}
		});
		simpleAdapter.setmDatas(videoList);
		listView.setAdapter(simpleAdapter);
		// The loading state stays until the first handler message replaces it.
		mLoadingAndRetryManager.showLoading();
	}

	/**
	 * Resetting pageNum to 1 means a later failure shows the full retry state again rather than a
	 * toast.
	 */
	public void retryRefreashTextView(View view) {
		// 点击重试
		View mRetryTv = view.findViewById(R.id.btn_refresh);
		mRetryTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mLoadingAndRetryManager.showLoading();
				pageNum = 1;
				initdata();
			}
		});
	}

	Handler handler = new Handler() {
		private String artistHistory;
		private RecyclerView.LayoutManager mLayoutManager;

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Messages arriving after the fragment is detached are dropped, since every branch
			// needs the activity or its resources.
			if (getActivity() == null) {
				return;
			}
			if (msg.what == MSG_REFRESH_ARTISTS) {
				mLoadingAndRetryManager.showRetry();
			} else if (msg.what == 505) {
				// 上拉加载停止状态
				listView.finishLoadingMore();
				// 505 means the response had no item list: on the first page that is an empty
				// list, and on later pages it means there are no more rows.
				if (pageNum == 1) {
					mLoadingAndRetryManager.showEmpty();
				} else {

					Log.e("wzl", "no more 2222");
					ToastUtils.showToast(getActivity().getResources().getString(R.string.no_more));
				}
			} else if (msg.what == 404) {
				// 上拉加载停止状态
				listView.finishLoadingMore();

				// 404 covers network failure, parse errors and a null response: the retry state on
				// the first page, only a toast after that.
				if (pageNum == 1) {
					mLoadingAndRetryManager.showRetry();
				} else {
					ToastUtils.showToast(getActivity().getResources().getString(R.string.no_more));
				}
			} else if (msg.what == MSG_LOAD_SUCCESS_ONE) {
				// Pages are appended, never replaced, and finishLoadingMore re-enables the next
				// load-more.
				videoList.addAll(tempList);
				mLoadingAndRetryManager.showContent();
				simpleAdapter.notifyDataSetChanged();
				listView.finishLoadingMore();
			} else if (msg.what == 66) {
				initdata();
			}
		}
	};

	@Override
	public void onStart() {
		super.onStart();
		// isShow is true only between onStart and onStop.
		isShow = true;
	}


	@Override
	public void onStop() {
		isShow = false;
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	private void initdata() {
		// The request runs on a separate user thread, and the callbacks run there too, so results
		// reach the UI only through handler messages.
		AsynchronousHandler.handlerUserThread().post(new Runnable() {

			@Override
			public void run() {
				RequestParams params = new RequestParams();
				// The uid is turned into a string by concatenation before being added.
				params.add("uid", (UserManager.getInstance().getUserUid() + ""));
				params.add("type", "1");
				params.add("page", "" + pageNum);
				try {
					HttpClients.syncPost(AppConstants.URL_PAY_ORDER_LIST,
							params, new TextHttpResponseHandler() {
								@Override
								public void onSuccess(int statusCode, Header[] headers, String responseString) {
									try {
										UserPayOrderMod mVideoListModTemp = Utils
												.parserData(
														responseString,
														UserPayOrderMod.class);
										// Stored before the null check, so a null result also
										// makes later load-more calls stop at the 404 branch.
										mVideoListMod = mVideoListModTemp;
										if (mVideoListMod == null) {
											Message msg = new Message();
											msg.what = 404;
											handler.sendMessage(msg);
										}else {
											// A present but empty item list still counts as
											// success and adds no rows; only a null list sends
											// 505.
											if (mVideoListMod.getData().getItem()!=null) {
												tempList = mVideoListMod.getData().getItem();
												handler.sendEmptyMessage(MSG_LOAD_SUCCESS_ONE);
											}else {
												Message msg = new Message();
												msg.what = 505;
												handler.sendMessage(msg);
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
										Message msg = new Message();
										msg.what = 404;
										handler.sendMessage(msg);
									}
								}

								@Override
								public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
									Message msg = new Message();
									msg.what = 404;
									handler.sendMessage(msg);
								}
							});
				} catch (TaskException e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = 404;
					handler.sendMessage(msg);
				}

			}
		});

	}
}
