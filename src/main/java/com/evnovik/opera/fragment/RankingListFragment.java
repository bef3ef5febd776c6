/*
 * Shows a ranking list in a pull-to-refresh list view, loaded lazily from the RANKING_LIST
 * address. The base class passes a string to onLoad, which parses it into a RankingMod and copies
 * its entries into rankList. RankingAdapter reads rankList on every call, and each row shows an
 * image, a formatted play count and up to three item titles. Tapping a row opens HotListAct with
 * that entry's id, type and name.
 */
package com.evnovik.opera.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evnovik.opera.R;
import com.evnovik.opera.act.HotListAct;
import com.evnovik.opera.bean.RankingMod;
import com.evnovik.opera.bean.SubTrackEntity;
import com.evnovik.opera.constant.AppConstants;
import com.evnovik.opera.exception.TaskException;
import com.evnovik.opera.fragment.base.LazyLoadFragment;
import com.evnovik.opera.utils.AutoUtils;
import com.evnovik.opera.utils.PicassoUtils;
import com.evnovik.opera.utils.UIUtils;
import com.evnovik.opera.utils.Utils;
import com.evnovik.opera.view.LoadingPage;

import java.util.ArrayList;
import java.util.List;

public class RankingListFragment extends LazyLoadFragment<SubTrackEntity> {
    private PullToRefreshListView pullrefreshlist;
    private ListView listView;
    private View mRootView;
    RankingMod rankingMode;
    private List<RankingMod.Ranking> rankList = new ArrayList<RankingMod.Ranking>();

    @Override
    public boolean checkInnerInfo() {
        // Reports missing data when no model has been parsed yet or the parsed model has no entry
        // list.
        return rankingMode == null || rankingMode.getData() == null;
    }

    @Override
    protected List<SubTrackEntity> parserLoadMoreResult(String url) {
        // Returns no extra pages.
        return null;
    }

    @Override
    public boolean isNowLoad() {
        return true;
    }

    @Override
    public LoadingPage.LoadResult onLoad(String url) throws TaskException {
        // The string argument is parsed as the response body rather than used as an address.
        RankingMod tempRankingMode = Utils.parserData(url, RankingMod.class);
        // A failed parse (null) replaces the model only when there is no earlier model. Once data
        // exists, a null result keeps the old model and rows.
        if (tempRankingMode != null || rankingMode == null) {
            rankingMode = tempRankingMode;
            rankList.clear();
            // rankList is replaced with a new list. The adapter reads the field on each call, so
            // it sees the new list after the next redraw.
            rankList = new ArrayList<RankingMod.Ranking>();
            if (rankingMode != null && rankingMode.getData() != null) {
                rankList.addAll(rankingMode.getData());
            }
        }
        return check(rankingMode);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPageName = "推荐";

    }

    @Override
    public View createSuccessView() {
        super.createSuccessView();
        mRootView = UIUtils.inflate(R.layout.frag_rankinglist);
        pullrefreshlist = (PullToRefreshListView) mRootView.findViewById(R.id.pull_refresh_list);
        // Refresh is disabled on the list view, so the refresh listener below is not reached by a
        // pull gesture while this mode is set.
        pullrefreshlist.setMode(PullToRefreshBase.Mode.DISABLED);
        pullrefreshlist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getLayout().pullToRefreshLoadData();
            }
        });
        listView = pullrefreshlist.getRefreshableView();
        listView.setVerticalScrollBarEnabled(true);// 显示垂直滚动条
        listView.setDividerHeight(0);
        listView.setBackgroundColor(Color.parseColor("#F4F4F4"));
        listView.setAdapter(new RankingAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is one ahead of the rankList index, so position 1 opens entry
                // 0.
                RankingMod.Ranking ranking = rankList.get(position - 1);
                Intent intent = new Intent(getActivity(), HotListAct.class);
                intent.putExtra("id", ranking.getDataid());
                intent.putExtra("type", ranking.getType());
                intent.putExtra("title", ranking.getName());
                startActivity(intent);
            }
        });
        updateViews();
        return mRootView;
    }

    @Override
    public void refreshView() {
        updateViews();
        // Ends the refresh indicator of the pull-to-refresh view.
        pullrefreshlist.onRefreshComplete();
    }

    private void updateViews() {

    }

    @Override
    public String getUrl() {
        return AppConstants.RANKING_LIST;
    }

    public class RankingAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return rankList.size();
        }

        @Override
        public Object getItem(int position) {
            return rankList.get(position);
        }

        @Override
        public long getItemId(int position) {
            RankingMod.Ranking ranking = rankList.get(position);
            // The row id is the entry's dataid rather than its position.
            return ranking.getDataid();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Standard holder pattern: a new row inflates the layout, scales it with AutoUtils and
            // stores its views in a RankingHoder tag. A recycled row reuses the stored views.
            RankingHoder rankinHoder = null;
            if (convertView == null) {
                rankinHoder = new RankingHoder();
                convertView = View.inflate(getActivity(), R.layout.item_rankinglist, null);
                rankinHoder.paihang_imag = (ImageView) convertView.findViewById(R.id.paihang_image);
                rankinHoder.name_1 = (TextView) convertView.findViewById(R.id.name_1);
                rankinHoder.name_2 = (TextView) convertView.findViewById(R.id.name_2);
                rankinHoder.name_3 = (TextView) convertView.findViewById(R.id.name_3);
                rankinHoder.bofangliang = (TextView) convertView.findViewById(R.id.bofangliang);
                AutoUtils.auto(convertView);
                convertView.setTag(rankinHoder);
            } else {
                rankinHoder = (RankingHoder) convertView.getTag();
            }
            RankingMod.Ranking ranking = rankList.get(position);
            String img = ranking.getImg();
            if (img != null) {
                PicassoUtils.loadImageUrl(getActivity(), ranking.getImg(), 0, 0, rankinHoder.paihang_imag);
            }

            // Counts above 9999 go through Utils.geshihua and get the ten-thousand suffix string;
            // for example 12000 takes this branch. Counts up to 9999 are shown as plain digits, so
            // 9999 shows "9999".
            if (ranking.getPlaycount() > 9999) {
                int paka = ranking.getPlaycount();
                rankinHoder.bofangliang.setText(Utils.geshihua(paka) + getResources().getString(R.string.ten_thousand));
            } else {
                rankinHoder.bofangliang.setText("" + ranking.getPlaycount());
            }

            List<RankingMod.Ranking.RankingItem> rankItemList = ranking.getItem();
            // Without an item list the row keeps only its image and play count.
            if (rankItemList == null)
                return convertView;
            for (int i = 0; i < rankItemList.size(); i++) {
                RankingMod.Ranking.RankingItem rankingItem = rankItemList.get(i);
                // A null title leaves that slot with the text it already holds.
                if (rankingItem.getTitle() == null) {
                    continue;
                }
                
                // Only the first three items are shown, one per name field; items from index 3 on
                // are passed over.
                switch (i) {
                    case 0:
                        rankinHoder.name_1.setText(rankingItem.getTitle());
                        break;

                    case 1:
                        rankinHoder.name_2.setText(rankingItem.getTitle());
                        break;

                    case 2:
                        rankinHoder.name_3.setText(rankingItem.getTitle());
                        break;

                    default:
                        break;
                }
            }
            return convertView;
        }

    }

    /**
     * Holds the views of one ranking row so a recycled row can be filled without looking them up
     * again.
     */
    class RankingHoder {
        public ImageView paihang_imag;
        public TextView name_1, name_2, name_3, bofangliang;
    }
}
