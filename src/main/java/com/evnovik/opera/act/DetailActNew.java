/*
 * Shows the track list for one detail item picked by the id, type and name extras of the starting
 * intent. onCreate stores the id, and the list URL derived from the type, in static fields. It
 * then adds DetailActFragment at most once and fetches the first page on the AsynchronousHandler
 * thread. The reply becomes a Message: 200 carries a parsed DetailBean, which mHandler posts on
 * EventBus as a DetailActEventBean, and 404 shows a no-data toast. Every activity result is also
 * handed to PopWindowUtils.
 */
package com.evnovik.opera.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.evnovik.opera.R;
import com.evnovik.opera.bean.DetailBean;
import com.evnovik.opera.constant.AppConstants;
import com.evnovik.opera.eventbus.bean.DetailActEventBean;
import com.evnovik.opera.eventbus.core.EventBus;
import com.evnovik.opera.fragment.DetailActFragment;
import com.evnovik.opera.utils.AsynchronousHandler;
import com.evnovik.opera.utils.AutoUtils;
import com.evnovik.opera.utils.HttpClients;
import com.evnovik.opera.utils.PopWindowUtils;
import com.evnovik.opera.utils.ToastUtils;
import com.evnovik.opera.utils.Utils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.sloop.utils.fonts.FontsManager;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 类型详情页（专辑、艺术家、分类、全剧的曲目列表），列表由 DetailActFragment 显示
 */
public class DetailActNew extends BaseActivity {

    /** 当前详情的 id，DetailActFragment 加载更多时读取 */
    public static int acId;
    /** 当前详情类型的列表地址，DetailActFragment 加载更多时读取 */
    public static String UrlByType;

    /**
     * Manager for the fragment_container slot that showFragment checks and fills.
     */
    private FragmentManager fm = getSupportFragmentManager();

    /**
     * Built while the activity is constructed, normally on the main thread, so handleMessage runs
     * there and can touch the UI and post events even though the reply is produced on another
     * thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 200: the Message obj holds the parsed DetailBean.
                case 200:
                    EventBus.getDefault().post(new DetailActEventBean((DetailBean) msg.obj));
                    break;
                // 404: empty data, a parse error or a failed request; any other what value is
                // ignored.
                case 404:
                    ToastUtils.showToast(getResources().getString(R.string.uncorrelated_data));
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FontsManager.initFormAssets(this, "fonts/PingFangRegular.ttf");
        setContentView(R.layout.video_list_act);
        AutoUtils.auto(this);
        Intent intent = getIntent();
        // id defaults to 0 when the extra is missing. The static copy outlives this activity, so a
        // second DetailActNew overwrites it.
        acId = intent.getIntExtra("id", 0);
        // The list URL is worked out once here and kept static for the later page loads.
        UrlByType = getUrlByType(intent.getIntExtra("type", 0));
        findViewById(R.id.individual_back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.individual_context_tv)).setText(intent.getStringExtra("name"));
        // showFragment skips the add when the container already holds a fragment, as after
        // recreation, but the first page is fetched every time onCreate runs.
        showFragment();
        doGetDetail();
    }

    /**
     * 详情类型对应的列表地址
     */
    private String getUrlByType(int type) {
        // Several types share a URL: both artist constants go to the artist tracks list, and
        // TYPE_ARIA_DETAIL and 11 go to the aria category list.
        switch (type) {
            case AppConstants.TYPE_ALBUM_DETAIL:// 专辑
                return AppConstants.URL_ALBUM_DETAIL;
            case AppConstants.TYPE_ARTISTS_LIST:
            case AppConstants.TYPE_ARTISET_DETAIL:// 艺术家
                return AppConstants.URL_ARTIST_TRACKS;
            case AppConstants.TYPE_ARIA_DETAIL:
            case 11:// 唱段分类
                return AppConstants.URL_ARIA_CATE_INFO;
            // Every other type, including unknown ones, uses the tracks URL.
            default:// 2 曲目列表、15 全剧
                return AppConstants.URL_TRACKS_INFO;
        }
    }

    public void showFragment() {
        // Returns early if the container already holds a fragment, such as one restored after
        // recreation, so a second copy is never stacked on top of it.
        if (fm.findFragmentById(R.id.fragment_container) != null) {
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();
        Fragment detail = DetailActFragment.newInstance();
        ft.add(R.id.fragment_container, detail);
        ft.show(detail);
        // commitAllowingStateLoss lets the add go through even after state has been saved, at the
        // cost of the add not being kept in that saved state.
        ft.commitAllowingStateLoss();
    }

    /**
     * 第一页，交给 DetailActFragment 显示
     */
    private void doGetDetail() {
        // Runs on the AsynchronousHandler thread; results go back to the UI only as Messages sent
        // to mHandler.
        AsynchronousHandler.handlerUserThread().post(new Runnable() {
            @Override
            public void run() {
                try {
                    RequestParams params = new RequestParams();
                    params.add("id", String.valueOf(acId));
                    // limit 0 is sent for this first page, while DetailActFragment reads acId and
                    // UrlByType for later pages.
                    params.add("limit", "0");
                    HttpClients.syncPost(UrlByType, params, new TextHttpResponseHandler() {
                        @Override
                        public void onSuccess(int i, Header[] headers, String s) {
                            Message msg = new Message();
                            try {
                                // getString throws when there is no data key, which ends in the
                                // catch as 404.
                                String data = new JSONObject(s).getString("data");
                                // An empty string or an empty JSON array counts as no data. For
                                // example, data "[]" gives 404, while a non-empty array leads to
                                // parsing the whole reply s as a DetailBean.
                                if (data.equals("") || data.equals("[]")) {
                                    msg.what = 404;
                                } else {
                                    msg.what = 200;
                                    msg.obj = Utils.parserData(s, DetailBean.class);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Parse failures from either JSON step are reported as 404, the
                                // same as empty data.
                                msg.what = 404;
                            }
                            // A new Message is sent on each path through this callback, so one
                            // success reply gives exactly one 200 or one 404.
                            mHandler.sendMessage(msg);
                        }

                        @Override
                        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                            // Transport or HTTP errors show the same no-data toast as empty data.
                            mHandler.sendEmptyMessage(404);
                        }
                    });
                } catch (Exception e) {
                    // Errors thrown while building or sending the request are only printed; no
                    // message is sent, so no toast appears.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is also handed to PopWindowUtils along with this activity.
        PopWindowUtils.onMineActivityResult(this, requestCode, resultCode, data);
    }
}
