/*
 * Shows hot search keywords as tappable tags and a list of past searches, and turns a tap on
 * either into a search request. Hot keywords are read once from the app info model during layout
 * setup. History is reloaded from the search history store each time the fragment becomes visible.
 * Both click paths check the network flag, hide the soft keyboard, then post a
 * ToShowSearchResultEventBus carrying the keyword. The clear button empties the store and the
 * on-screen list together.
 */
package com.evnovik.opera.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evnovik.opera.HOperaApp;
import com.evnovik.opera.R;
import com.evnovik.opera.bean.AppInfoModel;
import com.evnovik.opera.bean.ArtistsMod;
import com.evnovik.opera.bean.SearchHotKeysEntity;
import com.evnovik.opera.controllor.AppInfoContorller;
import com.evnovik.opera.eventbus.bean.ToShowSearchResultEventBus;
import com.evnovik.opera.eventbus.core.EventBus;
import com.evnovik.opera.fragment.base.BaseFragment;
import com.evnovik.opera.utils.AutoUtils;
import com.evnovik.opera.utils.ToastUtils;
import com.evnovik.opera.view.MultipleTextView;
import com.sloop.utils.fonts.FontsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现
 */
public class SearchFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "FindFragment";
    ListView lv_history;
    ArtistsMod artistsMod;
    TextView tv_clearCache;
    MultipleTextView multipleTextView;
    /**
     * Filled once by initSearchData; index i matches the i-th tag, which the tag click handler
     * relies on.
     */
    private List<String> hotList = new ArrayList<>();
    /**
     * Backing list read directly by MyAdapter, so every change here must be followed by
     * notifyDataSetChanged.
     */
    private List<String> historyList = new ArrayList<>();
    private MyAdapter mMyAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPageName = "发现";
    }

    /*
     * 初始化布局之后，再初始化相关数据
     */
    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
        // initViews looks views up on mRootView, so it runs only after the base layout setup.
        initViews();
    }


    public void initViews() {
        // The font is loaded here before changeFonts below applies it to the tag view.
        FontsManager.initFormAssets(getActivity(), "fonts/PingFangRegular.ttf");

        // Must run before the size check below; otherwise hotList is still empty and no tags or
        // click listener are set.
        initSearchData();

        tv_clearCache = (TextView) mRootView.findViewById(R.id.frag_find_tv_clearCache);
        tv_clearCache.setOnClickListener(this);
        multipleTextView = (MultipleTextView) mRootView.findViewById(R.id.frag_find_multipleTvs);
        FontsManager.changeFonts(multipleTextView);

        if(hotList.size() > 0) {
            multipleTextView.setTextViews(hotList);
            multipleTextView.setOnMultipleTVItemClickListener(new MultipleTextView.OnMultipleTVItemClickListener() {
                @Override
                public void onMultipleTVItemClick(View view, int position) {
                    // When offline, only a toast is shown and no search event is posted.
                    if(!HOperaApp.netWork){
                        ToastUtils.showToast(getResources().getString(R.string.network_not_connected_tips));
                        return;
                    }
                    hintKeyBody(multipleTextView);
                    if(hotList != null && hotList.size() > position){
                        String keyword = hotList.get(position);
                        // Posted the same way as history clicks, so both paths lead to the same
                        // result display.
                        EventBus.getDefault().post(new ToShowSearchResultEventBus(keyword));
                    }
                }
            });
        }

        lv_history = (ListView) mRootView.findViewById(R.id.frag_find_lv_history);
        mMyAdapter = new MyAdapter();
        lv_history.setAdapter(mMyAdapter);

        lv_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(!HOperaApp.netWork){
                    ToastUtils.showToast(getResources().getString(R.string.network_not_connected_tips));
                    return;
                }
                hintKeyBody(lv_history);

                // ListView positions match historyList indices because the adapter reads this same
                // list.
                String keyword = historyList.get(position);
                EventBus.getDefault().post(new ToShowSearchResultEventBus(keyword));
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean showHint) {
        super.setUserVisibleHint(showHint);
        if (showHint){
            // Clearing before addAll keeps repeated visibility changes from duplicating entries.
            historyList.clear();
            if (historyList == null) {
                historyList = new ArrayList<>();
            }
            // Any exception from the history store is printed and swallowed, leaving whatever was
            // added so far.
            try {
                if (AppInfoContorller.getInstance().getSearchHistoryListDB() != null
                        && AppInfoContorller.getInstance().getSearchHistoryListDB()
                        .getSearchList() != null) {
                    historyList.addAll(AppInfoContorller.getInstance()
                            .getSearchHistoryListDB().getSearchList());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // mMyAdapter is null until initViews has run.
            if (mMyAdapter != null)
                mMyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 一开始给的数据
     */
    private void initSearchData() {
        AppInfoModel appInfoModel = AppInfoContorller.getAppInfoModel();
        if (appInfoModel != null && appInfoModel.getData() != null) {
            // Names are appended in the model's order, which becomes the tag order. For example,
            // three entries give tags at positions 0, 1 and 2.
            for (SearchHotKeysEntity entity : appInfoModel.getData().getSearchdata()) {
                hotList.add(entity.getName());
            }
        }
    }

    /**
     * 隐藏键盘
     */
    private void hintKeyBody(View view) {
        // A null view is ignored rather than passed to the input method manager.
        if (view == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            // Flags 0 hides the keyboard with no extra conditions, using the window token of the
            // tapped view.
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return historyList.size();
        }

        @Override
        public Object getItem(int position) {
            return historyList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHoder viewHoder;
            // Rows are inflated once and then recycled. The holder is stored as the view's tag,
            // and AutoUtils.auto runs only on newly inflated rows.
            if (convertView == null) {
                viewHoder = new ViewHoder();
                convertView = View.inflate(getActivity(), R.layout.item_find_history, null);
                viewHoder.tv_searchTxt = (TextView) convertView.findViewById(R.id.itemFindHistory_tv_txt);
                AutoUtils.auto(convertView);
                convertView.setTag(viewHoder);
            } else {
                viewHoder = (ViewHoder) convertView.getTag();
            }
            viewHoder.tv_searchTxt.setText(historyList.get(position));
            return convertView;
        }

        class ViewHoder {
            public TextView tv_searchTxt;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.frag_find_tv_clearCache) {
            // The store is cleared first, then the in-memory list, then the adapter is told to
            // redraw the now empty list.
            AppInfoContorller.getInstance().getSearchHistoryListDB().clearAll();
            historyList.clear();
            mMyAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int inflateContentView() {
        // Layout resource this fragment uses as its content view.
        return R.layout.frag_search;
    }
}
