/*
 * Gives fragments an optional layout-inflation path, an immersion hook and page statistics. When
 * inflateContentView returns a positive id, onCreateView inflates it into mRootView and calls
 * _layoutInit and then layoutInit. immersionInit runs after the activity is created and again from
 * showAgain and reselect. onResume and onPause pair MobclickAgent page start and end calls
 * whenever mPageName is set.
 */
package com.evnovik.opera.fragment.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evnovik.opera.act.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * Fragment 基类：inflateContentView 给出布局时自动创建 mRootView 并回调 _layoutInit、layoutInit；
 * mPageName 用于页面统计；immersionInit 设置沉浸式状态栏
 */
public abstract class BaseFragment extends Fragment {

    protected View mRootView;

    /** 页面统计名称 */
    protected String mPageName;

    /** 布局 id；返回 0 时子类自己创建 View */
    protected int inflateContentView() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (inflateContentView() > 0) {
            // attachToRoot is false: the container's LayoutParams are applied, but the fragment
            // manager attaches the view itself.
            mRootView = inflater.inflate(inflateContentView(), container, false);
            _layoutInit(inflater, savedInstanceState);
            layoutInit(inflater, savedInstanceState);
            return mRootView;
        }
        // A layout id of 0 falls back to Fragment's own view creation.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /** 布局创建后最先调用，子类按需重写 */
    protected void _layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
    }

    /** 布局创建后初始化，子类按需重写 */
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        immersionInit();
    }

    /** 沉浸式状态栏，子类按需重写 */
    protected void immersionInit() {
    }

    public BaseActivity getBaseActivity() {
        // The host activity must be a BaseActivity, or the cast throws ClassCastException.
        return (BaseActivity) getActivity();
    }

    /** 主界面切回本页时调用：重新应用本页的状态栏 */
    public void showAgain() {
        immersionInit();
    }

    /** 再次点击本页的底部标签时调用 */
    public void reselect() {
        immersionInit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped when mPageName is null, which keeps the start and end calls paired.
        if (mPageName != null) {
            MobclickAgent.onPageStart(mPageName);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPageName != null) {
            MobclickAgent.onPageEnd(mPageName);
        }
    }
}
