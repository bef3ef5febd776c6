/*
 * A FrameLayout that shows one of a loading, empty, error or success child view according to a
 * LoadResult state held in currentStatus. The constructors build the loading, empty and error
 * views straight away, while the success view is created through OnLoadingPageCallback the first
 * time the state becomes STATE_SUCCESS. Each trigger method adjusts the state, starts
 * ExecuteResponseTask (requestNet then onLoad) or ExecuteDataBaseTask (onLoad only), and calls
 * changeShowPage. The task callbacks write the result back into currentStatus and redraw. The
 * callback must be set before any task runs, since the delegating helpers throw RuntimeException
 * when it is null.
 */
package com.evnovik.opera.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnovik.opera.R;
import com.evnovik.opera.exception.TaskException;
import com.evnovik.opera.utils.UIUtils;
import com.evnovik.opera.utils.Utils;
import com.evnovik.opera.utils.WorkTask;
import com.sloop.utils.fonts.FontsManager;

import java.util.List;

public class LoadingPage extends FrameLayout {

	private LoadResult currentStatus = LoadResult.STATE_NONE;
	private View loadingView, successView, errorView, emptyView;
	private ImageView iv_error, iv_empty;
	private TextView tv_error, tv_empty, btn_empty;
	private OnLoadingPageCallback onLoadingPageCallback = null;
	/**
	 * Field initializers run after the FrameLayout super constructor, so getResources is usable
	 * here; every constructor then overwrites this default through init.
	 */
	String emptyText = getResources().getString(R.string.uncorrelated_data);
	int emptyDrawableRes;



	/**
	 * STATE_REFRESING marks a reload that keeps the success view on screen, STATE_REFRESH_VIEW
	 * makes changeShowPage refresh the existing success view instead of creating one, and
	 * STATE_RE_LOADING shows the loading view over a hidden success view.
	 */
	public enum LoadResult {
		STATE_NONE, STATE_LOADING, STATE_EMPTY, STATE_ERROR, STATE_SUCCESS , STATE_REFRESING, STATE_REFRESH_VIEW, STATE_RE_LOADING
	}

	public LoadingPage(Context context, AttributeSet attrs, String emptyText) {
		super(context, attrs);
		init(emptyText);
	}

	public LoadingPage(Context context, String emptyText) {
		super(context);
		init(emptyText);
	}
	
	/**
	 * Fonts are loaded before the views are inflated so that FontsManager.changeFonts in
	 * createErrorView and createEmptyView can apply them. The two-argument init must run first so
	 * that emptyDrawableRes is already set when createEmptyView reads it.
	 */
	public LoadingPage(Context context, String emptyText, int emptyDrawableRes) {
		super(context);
		FontsManager.initFormAssets(UIUtils.getContext(), "fonts/PingFangRegular.ttf");
		init(emptyText, emptyDrawableRes);
		init(emptyText);
	}

	public LoadingPage(Context context, AttributeSet attrs, int defStyle, String emptyText) {
		super(context, attrs, defStyle);
		init(emptyText);
	}

	public void setOnLoadingPageCallback(OnLoadingPageCallback onLoadingPageCallback) {
		this.onLoadingPageCallback = onLoadingPageCallback;
	}

	/**
	 * 初始化
	 * @param emptyText
	 */
	protected void init(String emptyText) {
		this.emptyText = emptyText;
		// 初始化数据
		initShowView(emptyText);
		// 状态切换
		changeShowPage();
	}
	/**
	 * Only stores the values and builds no views, so the empty view picks them up on the next
	 * createEmptyView or changeShowPage.
	 */
	public void init(String emptyText, int emptyDrawableRes) {
		this.emptyText = emptyText;
		this.emptyDrawableRes = emptyDrawableRes;
	}

	/**
	 * Later children draw above earlier ones in a FrameLayout, so the error view sits above the
	 * empty view, which sits above the loading view; the success view is added later still.
	 */
	public void initShowView(String emptyText) {
		loadingView = createLoadingView();
		errorView = createErrorView();
		emptyView = createEmptyView(emptyText);
		this.addView(loadingView);
		this.addView(emptyView);
		this.addView(errorView);
	}
	
	public void showEmptyText(String emptyText){
		if(emptyView != null && tv_empty != null){
			tv_empty.setText(emptyText);
		}
	}

	/**
	 * Derives each child's visibility from currentStatus. For example, STATE_EMPTY leaves the
	 * loading view INVISIBLE, the empty view VISIBLE, the error view INVISIBLE and the success
	 * view GONE.
	 */
	public void changeShowPage() {

		if (loadingView != null) {
			if (currentStatus == LoadResult.STATE_RE_LOADING) {
				if (successView != null) {
					successView.setVisibility(View.GONE);
				}
				loadingView.setVisibility(View.VISIBLE);
			} else {
				// The loading view is visible only for STATE_NONE and STATE_LOADING, so during
				// STATE_REFRESING the success view stays in sight.
				loadingView.setVisibility(currentStatus == LoadResult.STATE_NONE || currentStatus == LoadResult.STATE_LOADING ? VISIBLE : INVISIBLE);
				loadingView.findViewById(R.id.progress_image).setVisibility(currentStatus == LoadResult.STATE_NONE || currentStatus == LoadResult.STATE_LOADING ? VISIBLE : INVISIBLE);
			}
		}

		if (emptyView != null) {
			emptyView.setVisibility(currentStatus == LoadResult.STATE_EMPTY ? VISIBLE : INVISIBLE);
			// With no network, the empty view shows the network error text instead of emptyText,
			// whatever the caller supplied.
			if (Utils.isNetValid()) {
				tv_empty.setText(emptyText);
				if (emptyDrawableRes > 0) {
					iv_empty.setImageResource(emptyDrawableRes);
				}
			}else {
				tv_empty.setText(getResources().getString(R.string.network_error)+"......");
			}
		}

		if (errorView != null && emptyView != null) {
			errorView.setVisibility(currentStatus == LoadResult.STATE_ERROR ? VISIBLE : INVISIBLE);
			if (Utils.isNetValid()) {
				getTvError().setText(getResources().getString(R.string.the_server_deserted));
			}else {
				getTvError().setText(getResources().getString(R.string.network_error)+"......");
			}
		}

		if (currentStatus == LoadResult.STATE_ERROR || currentStatus == LoadResult.STATE_EMPTY) {
			if (successView != null) {
				successView.setVisibility(View.GONE);
			}
		}


		if (currentStatus == LoadResult.STATE_SUCCESS) {
			if (successView == null) {
				successView = createSuccessView();
				this.addView(successView);
				successView.setVisibility(VISIBLE);
			} else {
				// On a repeat success the existing view is kept and refreshed through the callback
				// instead of being inflated again.
				onLoadingPageCallback.refreshView();
				successView.setVisibility(VISIBLE);
			}
		} else if (currentStatus == LoadResult.STATE_REFRESH_VIEW) {
			refreshView();
			if (successView != null) {
				successView.setVisibility(VISIBLE);
			}
		}
	}

	/**
	 * Maps the state before loading. From EMPTY, ERROR or NONE it goes to LOADING, and from
	 * REFRESH_VIEW to REFRESING; both start the network task. From STATE_SUCCESS, nothing starts
	 * and nothing is redrawn.
	 */
	public void baseLoadResultToChangeStatusAndPage() {

		if (currentStatus == LoadResult.STATE_EMPTY || currentStatus == LoadResult.STATE_ERROR || currentStatus == LoadResult.STATE_NONE) {
			currentStatus = LoadResult.STATE_LOADING;
		}

		if (currentStatus == LoadResult.STATE_REFRESH_VIEW) {
			currentStatus = LoadResult.STATE_REFRESING;
		}

		if (currentStatus == LoadResult.STATE_LOADING || currentStatus == LoadResult.STATE_REFRESING) {
			new ExecuteResponseTask().execute();
		}

		if (currentStatus == LoadResult.STATE_SUCCESS) {
			return;
		}

		changeShowPage();
	}

	private View createErrorView() {
		View errorView = UIUtils.inflate(R.layout.loading_page_error);
		tv_error = (TextView) errorView.findViewById(R.id.tv_error);
		FontsManager.changeFonts(errorView);
		RelativeLayout btnError = (RelativeLayout) errorView.findViewById(R.id.btn_refresh);
		// The error view's refresh button restarts the network load through the same state
		// mapping.
		btnError.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 开始调用接口
				// 重新开始下载数据
				baseLoadResultToChangeStatusAndPage();
			}
		});
		
		return errorView;
	}

	private View createEmptyView(String emptyText) {
		View emptyView = UIUtils.inflate(R.layout.loading_page_empty);
		 tv_empty = (TextView) emptyView.findViewById(R.id.tv_empty);
		 FontsManager.changeFonts(emptyView);
		 tv_empty.setText(this.emptyText);
		 iv_empty = (ImageView) emptyView.findViewById(R.id.iv_empty);
		 if (emptyDrawableRes > 0) {
			iv_empty.setImageResource(emptyDrawableRes);
		}
		 // Tapping anywhere on the empty page also retries the network load.
		 emptyView.findViewById(R.id.empty_page_rl).setOnClickListener(new OnClickListener() {
			 @Override
			 public void onClick(View v) {
				 baseLoadResultToChangeStatusAndPage();
			 }
		 });
		return emptyView;
	}

	private View createLoadingView() {
		View loadingView = UIUtils.inflate(R.layout.loading_page_loading);
		return loadingView;
	}

	/**
	 * These delegating helpers all throw RuntimeException if no callback was set.
	 */
	private void refreshView() {
		if (onLoadingPageCallback == null) {
			throw new RuntimeException("onLoadingPageCallBack must be set");
		} else {
			onLoadingPageCallback.refreshView();
		}
	}

	private LoadResult onLoad(String response) throws TaskException {
		if (onLoadingPageCallback == null) {
			throw new RuntimeException("onLoadingPageCallBack must be set");
		} else {
			return onLoadingPageCallback.onLoad(response);
		}
	}

	private View createSuccessView() {
		if (onLoadingPageCallback == null) {
			throw new RuntimeException("onLoadingPageCallBack must be set");
		} else {
			return onLoadingPageCallback.createSuccessView();
		}
	}

	private boolean checkInnerInfo(){
		if (onLoadingPageCallback == null) {
			throw new RuntimeException("onLoadingPageCallBack must be set");
		} else {
			return onLoadingPageCallback.checkInnerInfo();
		}
	}

	private String requestNet(){
		if (onLoadingPageCallback == null) {
			throw new RuntimeException("onLoadingPageCallBack must be set");
		} else {
			return onLoadingPageCallback.requestNet();
		}
	}

	public TextView getTvError() {
		return tv_error;
	}

	public TextView getTvEmpty() {
		return tv_empty;
	}
	
	public TextView getBtnEmpty() {
		return btn_empty;
	}
	
	public ImageView getIvEmpty() {
		return iv_empty;
	}
	
	public LoadResult getCurrentStatus(){
		return currentStatus;
	}

	public interface OnLoadingPageCallback {

		LoadResult onLoad(String response) throws TaskException;

		View createSuccessView();

		void refreshView();

		boolean checkInnerInfo();

		String requestNet();
	}

	class ExecuteResponseTask extends WorkTask<Void, Void, LoadResult> {

		@Override
		public LoadResult workInBackground(Void... progresses) throws TaskException {
			String response = requestNet();
			// A response that contains the noneNetwork code is turned into a TaskException, so
			// onFailure shows the error view instead of passing the text to onLoad.
			if (!TextUtils.isEmpty(response) && response.contains(TaskException.TaskError.noneNetwork.toString())) {
				throw new TaskException(TaskException.TaskError.noneNetwork.toString());
			} else {
				return onLoad(response);
			}
		}

		@Override
		protected void onSuccess(LoadResult result) {
			super.onSuccess(result);
			currentStatus = result;
			changeShowPage();
		}

		@Override
		protected void onFailure(TaskException error) {
			super.onFailure(error);
			// Only resultIllegal and noneNetwork codes switch to STATE_ERROR; any other code
			// leaves currentStatus and the views as they were.
			if (error.getCode().equals(TaskException.TaskError.resultIllegal.toString())) {
				currentStatus = LoadResult.STATE_ERROR;
				changeShowPage();
			} else if (error.getCode().equals(TaskException.TaskError.noneNetwork.toString())) {
				currentStatus = LoadResult.STATE_ERROR;
				changeShowPage();
			}
		}
	}


	/**
	 * Helper for onLoad implementations. A null list gives STATE_ERROR and an empty one
	 * STATE_EMPTY. Otherwise it gives STATE_REFRESH_VIEW while a refresh is running, or else
	 * STATE_SUCCESS.
	 */
	public <T> LoadResult check(List<T> list) {

		if (list == null ){
			return LoadResult.STATE_ERROR;
		}
		if (list.size() == 0) {
			return LoadResult.STATE_EMPTY;
		} else {
			if (getCurrentStatus() == LoadResult.STATE_REFRESING ) {
				return LoadResult.STATE_REFRESH_VIEW;
			} else {
				return LoadResult.STATE_SUCCESS; //返回后 直接showSuccess
			}
		}
	}
	
	/**
	 * Same as the list version, but emptiness is decided by the callback's checkInnerInfo, where
	 * true means empty.
	 */
	public <T> LoadResult check(T t) {
		
		if (t == null ){
			return LoadResult.STATE_ERROR;
		}
		if (checkInnerInfo()) {
			return LoadResult.STATE_EMPTY;
		} else {
			if (getCurrentStatus() == LoadResult.STATE_REFRESING ) {
				return LoadResult.STATE_REFRESH_VIEW;
			} else {
				return LoadResult.STATE_SUCCESS; 
			}
		}
	}

	public View getSuccessView() {
		return successView;
	}


	/**
	 * Unlike the network variant, STATE_SUCCESS also becomes STATE_REFRESING here, so a shown page
	 * reloads from the database. changeShowPage runs in every case.
	 */
	public void loadDatabaseResultAndChangePage() {

		if (currentStatus == LoadResult.STATE_EMPTY || currentStatus == LoadResult.STATE_ERROR || currentStatus == LoadResult.STATE_NONE) {
			currentStatus = LoadResult.STATE_LOADING;
		}

		if (currentStatus == LoadResult.STATE_REFRESH_VIEW || currentStatus == LoadResult.STATE_SUCCESS) {
			currentStatus = LoadResult.STATE_REFRESING;
		}

		if (currentStatus == LoadResult.STATE_LOADING || currentStatus == LoadResult.STATE_REFRESING) {
			new ExecuteDataBaseTask().execute();
		}
		changeShowPage();
	}


	/**
	 * Because currentStatus is STATE_RE_LOADING at this point, the network task always starts, and
	 * changeShowPage hides the success view behind the loading view.
	 */
	public void reLoadResultAndChangePage() {

		currentStatus = LoadResult.STATE_RE_LOADING;

		if (currentStatus == LoadResult.STATE_REFRESH_VIEW || currentStatus == LoadResult.STATE_SUCCESS) {
			currentStatus = LoadResult.STATE_REFRESING;
		}

		if (LoadResult.STATE_RE_LOADING == currentStatus || currentStatus == LoadResult.STATE_LOADING || currentStatus == LoadResult.STATE_REFRESING) {
			new ExecuteResponseTask().execute();
		}

		changeShowPage();
	}

	/**
	 * 下拉刷新拿数据
	 */
	public void pullToRefreshLoadData() {
		// Setting STATE_REFRESING hides the loading view and keeps the success view. When the task
		// returns, check yields STATE_REFRESH_VIEW, and changeShowPage then calls refreshView.
		currentStatus = LoadResult.STATE_REFRESING;

		if (currentStatus == LoadResult.STATE_REFRESH_VIEW || currentStatus == LoadResult.STATE_SUCCESS) {
			currentStatus = LoadResult.STATE_REFRESING;
		}

		if (LoadResult.STATE_RE_LOADING == currentStatus || currentStatus == LoadResult.STATE_LOADING || currentStatus == LoadResult.STATE_REFRESING) {
			new ExecuteResponseTask().execute();
		}

		changeShowPage();
	}


	/**
	 * Database counterpart of reLoadResultAndChangePage: the task always starts and the loading
	 * view replaces the success view.
	 */
	public void reLoadDBResultAndChangePage() {
		currentStatus = LoadResult.STATE_RE_LOADING;

		if (currentStatus == LoadResult.STATE_REFRESH_VIEW || currentStatus == LoadResult.STATE_SUCCESS) {
			currentStatus = LoadResult.STATE_REFRESING;
		}

		if (LoadResult.STATE_RE_LOADING == currentStatus || currentStatus == LoadResult.STATE_LOADING || currentStatus == LoadResult.STATE_REFRESING) {
			new ExecuteDataBaseTask().execute();
		}

		changeShowPage();
	}



	class ExecuteDataBaseTask extends WorkTask<Void, Void, LoadResult> {

		@Override
		public LoadResult workInBackground(Void... progresses) throws TaskException {
			// Passes an empty string as the response, so the callback's onLoad must fetch its own
			// data in this path.
			return onLoad("");
		}

		@Override
		protected void onSuccess(LoadResult result) {
			super.onSuccess(result);
			currentStatus = result;
			changeShowPage();
		}

		@Override
		protected void onFailure(TaskException error) {
			super.onFailure(error);
			if (error.getCode().equals(TaskException.TaskError.resultIllegal.toString())) {
				currentStatus = LoadResult.STATE_ERROR;
				changeShowPage();
			} else if (error.getCode().equals(TaskException.TaskError.noneNetwork.toString())) {
				currentStatus = LoadResult.STATE_ERROR;
				changeShowPage();
			}
		}
	}


}
