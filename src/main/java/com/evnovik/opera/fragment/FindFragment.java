/*
 * Runs the search screen: typing in the input field schedules a server lookup for suggestions 500
 * ms after the last edit, and the suggestions appear in a list popup. Submitting a keyword by the
 * Enter key, the Done button, a tapped suggestion or an event bus event posts the keyword to the
 * result page, adds it to the search history and switches the pager to its second page. The field
 * inputStatus is shared by the key listener, the click handlers, showSearchResultFragment and the
 * text watcher, and decides whether a text change starts a lookup. mHandler runs the delayed
 * lookup on the main thread, the lookup runs on a worker thread, and mmHandler takes the result
 * back to the main thread to show or hide the popup.
 */
package com.evnovik.opera.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.evnovik.opera.R;
import com.evnovik.opera.act.SeachActivity;
import com.evnovik.opera.bean.SearchBean;
import com.evnovik.opera.constant.AppConstants;
import com.evnovik.opera.controllor.AppInfoContorller;
import com.evnovik.opera.eventbus.bean.SearchKeyWordAndIndexEventBus;
import com.evnovik.opera.eventbus.bean.SearchKeyWordEventBus;
import com.evnovik.opera.eventbus.bean.ToShowSearchResultEventBus;
import com.evnovik.opera.eventbus.bean.ToShowSearchResultWithIndexEventBus;
import com.evnovik.opera.eventbus.core.EventBus;
import com.evnovik.opera.exception.TaskException;
import com.evnovik.opera.fragment.base.BaseFragment;
import com.evnovik.opera.utils.AsynchronousHandler;
import com.evnovik.opera.utils.HttpClients;
import com.evnovik.opera.utils.ToastUtils;
import com.evnovik.opera.utils.Utils;
import com.evnovik.opera.view.ViewPagerUnScroll;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;
import java.util.List;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

import org.apache.http.Header;

public class FindFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "FindFragment";
    private ViewPagerUnScroll mViewPager;
    private LinearLayout search_pop_ll;
    //返回按钮
    private ImageView act_find_img_back;
    //搜索提示框
    private ListView searchLv;
    private SearchAdapaterLV mAdapter;
    EditText edt_innput;
    //清空输入的×号
    ImageView frag_find_close_iv;
    TextView tv_titleSure;
    //输入状态：0 普通输入，1 外部跳转设置的关键字，2 点击提示项设置的关键字
    private int inputStatus;
    //搜索datalist
    private List<SearchBean.DataBean.ItemBean> searchList;
    /**
     * What code of the one delayed message on mHandler; the text watcher cancels and re-sends it
     * on each edit.
     */
    private static final int MSG_SEARCH = 1;
    /**
     * Last text submitted with Enter or Done, kept untrimmed; onTextChanged compares the field
     * against it to choose between the Cancel and Done labels, and it stays null until the first
     * such submission.
     */
    private String seachText=null;
    /**
     * Field text captured in beforeTextChanged and compared in afterTextChanged.
     */
    private String beforeTex = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with the unregister call in onDestroy; while registered, the
        // onEventMainThread methods receive the keyword events posted from elsewhere.
        EventBus.getDefault().register(this);
        mPageName = "发现";
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
        initViews();

    }

    public void initViews() {
        tv_titleSure = ((TextView) mRootView.findViewById(R.id.frag_find_title_tv_sure));
        tv_titleSure.setOnClickListener(this);
        tv_titleSure.setText(getResources().getString(R.string.cancel));
        edt_innput = ((EditText) mRootView.findViewById(R.id.frag_find_title_edt));
        frag_find_close_iv = (ImageView) mRootView.findViewById(R.id.frag_find_close_iv);
        frag_find_close_iv.setVisibility(View.GONE);
        frag_find_close_iv.setOnClickListener(this);
        act_find_img_back = ((ImageView) mRootView.findViewById(R.id.act_find_img_back));
        act_find_img_back.setOnClickListener(this);
        Drawable drawable = getActivity().getResources().getDrawable(R.drawable.new_search);
        //搜索图标大小设为15dp
        drawable.setBounds(0, 0, UIUtil.dip2px(getActivity(), 15), UIUtil.dip2px(getActivity(), 15));
        // setCompoundDrawables draws with the drawable's own bounds, so the 15dp bounds set just
        // above are what give the icon its size.
        edt_innput.setCompoundDrawables(drawable, null, null, null);
        edt_innput.addTextChangedListener(mTextWatcher);
        mViewPager = (ViewPagerUnScroll) mRootView.findViewById(R.id.frag_find_viewPager);
        // Swiping is turned off, so the page changes only through the setCurrentItem calls in this
        // class.
        mViewPager.setCanScroll(false);
        search_pop_ll = (LinearLayout) mRootView.findViewById(R.id.search_pop_ll);
        search_pop_ll.setVisibility(View.GONE);
        // Page 0 holds SearchFragment and page 1 SearchResultFragment; any other position would
        // return null, but getCount is fixed at 2, so the pager never asks for one.
        FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Fragment fragment = null;
                if (position == 0) {
                    fragment = new SearchFragment();
                } else if (position == 1) {
                    fragment = new SearchResultFragment();
                }
                return fragment;
            }

            @Override
            public int getCount() {
                int count = 2;
                return count;
            }
        };


        mViewPager.setAdapter(pagerAdapter);
        // Every callback is empty; no page change triggers any work.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }


            @Override
            public void onPageSelected(int arg0) {
            }


            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });//页面滑动监听器
        edt_innput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // The key action is not checked for Enter, so the submit branch is reached for
                // each Enter event the field delivers.
                if (i == KeyEvent.KEYCODE_ENTER) {
                    String s = edt_innput.getText().toString().trim();
                    // The check uses the untrimmed text, while the keyword s passed on below is
                    // trimmed.
                    if(TextUtils.isEmpty(edt_innput.getText())){
                        ToastUtils.showToast(getResources().getString(R.string.please_input_content));
                        return false;
                    }
                    // Saving the submitted text lets the watcher show Cancel instead of Done while
                    // the field still equals it.
                    seachText=edt_innput.getText().toString();
                    showSearchResultFragment(s);
                } else if (i == KeyEvent.KEYCODE_DEL && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    // Pressing Delete resets the status to 0, so the edit it causes counts as
                    // normal typing and schedules a lookup.
                    inputStatus = 0;
                }
                // Returning false leaves the key unconsumed, so the EditText still applies Enter
                // and Delete itself.
                return false;
            }
        });
        //搜索提示框
        searchLv = (ListView) mRootView.findViewById(R.id.search_list_lv);
        mAdapter = new SearchAdapaterLV();
        searchLv.setAdapter(mAdapter);
        //搜索提示框的监听事件
        searchLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //根据搜索提示框的目标位置返回结果集合
                showSearchResultFragment(searchList.get(i).getName());
                search_pop_ll.setVisibility(View.GONE);
                hintKeyBody(act_find_img_back);
                // showSearchResultFragment has just reset the status to 0; setting 2 after it and
                // before setText makes afterTextChanged skip the lookup for this programmatic
                // text, after which the watcher sets the status back to 0.
                inputStatus = 2;
                edt_innput.setText(searchList.get(i).getName());
            }
        });
        //弹出输入软键盘
        if (getBaseActivity() != null) {
            // The keyboard is requested 800 ms after layout, posted on the window's decor view;
            // the field gets focus first so the keyboard has a target.
            getBaseActivity().getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) getBaseActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (null != imm) {
                        edt_innput.requestFocus();
                        imm.showSoftInput(edt_innput, 0);
                    }
                }
            }, 800);
        }
    }

    //收键盘
    private void hintKeyBody(View v) {
        // A null view has no window token to hide the keyboard from, so nothing is done.
        if (v == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View view) {


        switch (view.getId()) {

            case R.id.frag_find_title_tv_sure:
                // Scrolling is switched on for the length of this case and switched off again at
                // its end.
                mViewPager.setCanScroll(true);
                String s1 = edt_innput.getText().toString().trim();
                // The branch depends on the button's current label: Done submits the trimmed text,
                // or shows a toast when the field is empty; Cancel with an empty field closes the
                // screen; Cancel with text goes back to page 0 and clears the field.
                if (tv_titleSure.getText().toString().equals(getResources().getString(R.string.done))) {
                    if(TextUtils.isEmpty(edt_innput.getText())){
                        ToastUtils.showToast(getResources().getString(R.string.please_input_content));
                    } else {
                        seachText=edt_innput.getText().toString();
                        showSearchResultFragment(s1);
                    }
                } else if((s1 == null || s1.equals("")) && tv_titleSure.getText().toString().equals(getResources().getString(R.string.cancel))){
                    // The activity is reached through a static reference on SeachActivity and is
                    // finished only when that reference is set.
                    if (SeachActivity.seachActivity!=null){
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                        SeachActivity.seachActivity.finish();
                    }
                }
                else {
                    // This branch is reached when the label reads Cancel while the field holds
                    // text, which the watcher produces when the text equals seachText.
                    mViewPager.setCurrentItem(0);
                    edt_innput.setText("");
                }
                mViewPager.setCanScroll(false);

                break;

            case R.id.frag_find_close_iv:
                // Clearing the text runs the watcher's empty branch, which relabels the button
                // Cancel, hides this × icon and hides the popup.
                edt_innput.setText("");
                search_pop_ll.setVisibility(View.GONE);
                inputStatus = 0;
                break;
            //返回
            case R.id.act_find_img_back:
                //收键盘
                hintKeyBody(act_find_img_back);
                // Finishes the hosting activity through the same static reference used by the
                // Cancel branch.
                SeachActivity.seachActivity.finish();
                break;

            default:
                break;
        }
    }

    //通过反射清空子FragmentManager
    public void onDetach() {
        // After the normal detach, the private field mChildFragmentManager of the support Fragment
        // is set to null by reflection; if the field is missing or not accessible, the error is
        // rethrown as a RuntimeException.
        super.onDetach();
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }


    public void onEventMainThread(ToShowSearchResultEventBus bus) {
        // Status 1 makes beforeTextChanged hide the popup and keeps afterTextChanged from
        // scheduling a lookup when the keyword is written into the field.
        showSearchResultFragment(bus.getKeyWord(), 1);
    }

    public void onEventMainThread(ToShowSearchResultWithIndexEventBus bus) {
        showSearchResultFragment(bus.getKeyWord(), 1, bus.getIndex());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    //显示搜索结果
    public void showSearchResultFragment(String keyWord, int inputStatus, int index) {
        // The status is assigned before the setText at the end, so the watcher sees it while
        // handling that programmatic change.
        this.inputStatus = inputStatus;
        tv_titleSure.setText(getResources().getString(R.string.cancel));
        // Unlike the two-argument overload, this event carries the index along with the keyword to
        // the result page.
        EventBus.getDefault().post(new SearchKeyWordAndIndexEventBus(keyWord, index));
        AppInfoContorller.getInstance().getSearchHistoryListDB().addItem(keyWord);
        mViewPager.setCurrentItem(1);
        //把提示框设置不显示
        search_pop_ll.setVisibility(View.GONE);
        // setText runs the watcher, which can relabel the button from the Cancel set above to Done
        // when the keyword differs from seachText.
        edt_innput.setText(keyWord);
    }

    public void showSearchResultFragment(String keyWord, int inputStatus) {
        this.inputStatus = inputStatus;
        tv_titleSure.setText(getResources().getString(R.string.cancel));
        EventBus.getDefault().post(new SearchKeyWordEventBus(keyWord));
        AppInfoContorller.getInstance().getSearchHistoryListDB().addItem(keyWord);
        mViewPager.setCurrentItem(1);
        //把提示框设置不显示
        search_pop_ll.setVisibility(View.GONE);
        edt_innput.setText(keyWord);
    }

    //显示搜索结果
    public void showSearchResultFragment(String keyWord) {
        // This overload is used by Enter, Done and suggestion taps; it leaves the field text alone
        // and resets the status to 0, which the suggestion tap then overrides with 2.
        inputStatus = 0;
        tv_titleSure.setText(getResources().getString(R.string.cancel));
        //发送关键字给搜索结果页
        EventBus.getDefault().post(new SearchKeyWordEventBus(keyWord));
        AppInfoContorller.getInstance().getSearchHistoryListDB().addItem(keyWord);
        mViewPager.setCurrentItem(1);
        //把提示框设置不显示
        search_pop_ll.setVisibility(View.GONE);
    }

    //在搜索框输入关键字
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // The old text is saved on every change; afterTextChanged reads it to tell a real
            // change from one that leaves the text the same.
            beforeTex = charSequence.toString();
            // A keyword set from outside hides any open popup before the new text arrives.
            if (inputStatus == 1) {
                search_pop_ll.setVisibility(View.GONE);
            }
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            //清空
            if (TextUtils.isEmpty(charSequence.toString())) {
                tv_titleSure.setText(getResources().getString(R.string.cancel));
                frag_find_close_iv.setVisibility(View.GONE);
            }
            else {
                if (!TextUtils.isEmpty(seachText)){
                    if (TextUtils.equals(seachText,charSequence.toString())){
                        tv_titleSure.setText(getResources().getString(R.string.cancel));
                        frag_find_close_iv.setVisibility(View.GONE);
                    }else{
                        tv_titleSure.setText(getResources().getString(R.string.done));
                        frag_find_close_iv.setVisibility(View.VISIBLE);
                    }
                }else{
                    tv_titleSure.setText(getResources().getString(R.string.done));
                    frag_find_close_iv.setVisibility(View.VISIBLE);
                }

            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Dropping the pending lookup means only the last of several quick edits fires: typing
            // "a" and then "ab" 200 ms apart runs one lookup, 500 ms after "ab".
            if (mHandler.hasMessages(MSG_SEARCH)) {
                mHandler.removeMessages(MSG_SEARCH);
            }
            if (TextUtils.isEmpty(s)){
                //服务器提示框
                search_pop_ll.setVisibility(View.GONE);
            }else {
                  if (!TextUtils.isEmpty(beforeTex)&&!beforeTex.equals(s.toString())){
                        if (inputStatus != 2 && inputStatus != 1) {
                            inputStatus = 0;
                        }
                    }
                    // Only normal typing (status 0) schedules a lookup; a keyword set by an event
                    // (1) or by a tapped suggestion (2) does not.
                    if (inputStatus == 0) {
                        mHandler.sendEmptyMessageDelayed(MSG_SEARCH, 500);
                    }
                    // The reset means a status of 1 or 2 suppresses the lookup for one non-empty
                    // change only.
                    inputStatus=0;
            }
        }
    };

    /**
     * The Handler is built without a Looper, so it runs on the thread that creates the fragment;
     * the lookup reads the field when the message fires, not when it was scheduled.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            search(String.valueOf(edt_innput.getText().toString()));
        }
    };

    /**
     * Gets the codes that search sends from its worker thread: 200 carries the suggestion list,
     * and 104, used for every failure or empty result, hides the popup.
     */
    private Handler mmHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                    // The new list replaces searchList, which both the adapter and the suggestion
                    // click listener read, before the adapter is told to redraw.
                    searchList = (List<SearchBean.DataBean.ItemBean>) msg.obj;
                    mAdapter.notifyDataSetChanged();
                    search_pop_ll.setVisibility(View.VISIBLE);
                    break;

                case 104:
                    //无搜索提示
                    search_pop_ll.setVisibility(View.GONE);
                    break;
            }
        }
    };


    /**
     * 根据输入的值查询关键字
     */
    private void search(final String searchContent) {
        // The request runs on the thread from AsynchronousHandler, and its callbacks touch no
        // views: each one only sends a message to mmHandler for the main thread.
        AsynchronousHandler.handlerUserThread().post(new Runnable() {
            @Override
            public void run() {
                try {
                    RequestParams params = new RequestParams();
                    // The query goes to the server as the form parameter "s".
                    params.add("s", searchContent);
                    //请求服务端
                    HttpClients.syncPost(AppConstants.ASSEARCHINDEX_URL, params, new TextHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            Message msg = new Message();
                            msg.what = 104;
                            mmHandler.sendMessage(msg);
                        }

                        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            Message msg = new Message();
                            try {
                                // Only a parsed response with a non-null data object and a
                                // non-empty item list sends code 200; a null bean, a missing data
                                // or item list, an empty list or a TaskException each send 104.
                                SearchBean searchBean = Utils.parserData(responseString, SearchBean.class);
                                if (searchBean != null) {
                                    if (searchBean.getData() != null && searchBean.getData().getItem() != null) {
                                        if (!searchBean.getData().getItem().isEmpty() && searchBean.getData().getItem().size() > 0) {
                                            msg.what = 200;
                                            msg.obj = searchBean.getData().getItem();
                                            mmHandler.sendMessage(msg);
                                        } else {
                                            msg.what = 104;
                                            mmHandler.sendMessage(msg);
                                        }
                                    } else {
                                        msg.what = 104;
                                        mmHandler.sendMessage(msg);
                                    }
                                } else {
                                    msg.what = 104;
                                    mmHandler.sendMessage(msg);
                                }
                            } catch (TaskException e) {
                                e.printStackTrace();
                                msg.what = 104;
                                mmHandler.sendMessage(msg);
                            }
                        }
                    });
                } catch (Exception e) {
                    // Any exception thrown while sending the request also ends in code 104, so the
                    // popup is hidden.
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 104;
                    mmHandler.sendMessage(msg);
                }
            }
        });

    }


    /**
     * 搜索适配器
     */
    class SearchAdapaterLV extends BaseAdapter {
        @Override
        public int getCount() {
            // Shows zero rows while searchList is null, which it is until the first code 200
            // result.
            return searchList == null ? 0 : searchList.size();
        }

        @Override
        public Object getItem(int i) {
            return searchList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int postion, View convertView, ViewGroup viewGroup) {
            ViewHolder mHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.search_pop_item, viewGroup, false);
                mHolder = new ViewHolder();
                mHolder.search_pop_image = ((ImageView) convertView.findViewById(R.id.search_pop_image));
                mHolder.search_pop_tv = ((TextView) convertView.findViewById(R.id.search_pop_tv));
                convertView.setTag(mHolder);
            } else {
                mHolder = ((ViewHolder) convertView.getTag());
            }
            // Each suggestion name is shown in quotation marks.
            mHolder.search_pop_tv.setText("“"+searchList.get(postion).getName()+"”");
            //1:曲目 2:专辑 3:演奏家 4:视频
            int type = searchList.get(postion).getType();
            //复用的条目可能已被隐藏图标
            mHolder.search_pop_image.setVisibility(View.VISIBLE);
            if (type == 1) {
                Picasso.with(getActivity()).load(R.drawable.search_dq).into(mHolder.search_pop_image);
            } else if (type == 2) {
                Picasso.with(getActivity()).load(R.drawable.search_zj).into(mHolder.search_pop_image);
            } else if (type == 3) {
                Picasso.with(getActivity()).load(R.drawable.search_ysj).into(mHolder.search_pop_image);
            } else if (type == 4) {
                Picasso.with(getActivity()).load(R.drawable.search_video).into(mHolder.search_pop_image);
            } else {
                // A type outside 1 to 4 gets no icon.
                mHolder.search_pop_image.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Holds the row's two views so a reused row skips findViewById.
         */
        class ViewHolder {
            private TextView search_pop_tv;
            private ImageView search_pop_image;
        }
    }

    @Override
    protected void immersionInit() {
        // The title view is looked up in the activity and handed to ImmersionBar as the bar that
        // sits under the status bar.
        View findTitle=getActivity().findViewById(R.id.frag_find_title);
        ImmersionBar.with(this)
                .titleBar(findTitle)
                .navigationBarColor(R.color.colorPrimary)
                .init();
    }

    @Override
    protected int inflateContentView() {
        // The layout holding the title bar, the pager and the suggestion popup that initViews
        // looks up.
        return R.layout.frag_find;
    }


}
