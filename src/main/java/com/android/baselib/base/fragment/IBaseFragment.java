package com.android.baselib.base.fragment;

import android.content.Context;
import android.view.View;

import com.android.baselib.cache.Cache;

/**
 * Fragment 通用使用方法
 */
public interface IBaseFragment {

    /**
     * fragment 的布局
     */
    int getLayoutId();

    /**
     * 初始化视图
     */
    void initView();

    /**
     * 获取环境
     *
     * @return
     */
    Context getContext();

    /**
     * 按钮点击 防双击
     *
     * @param clickViews
     */
    void bindNoDoubleClickListener(View... clickViews);

    /**
     * Same as the one-argument form, but the caller picks the interval. In BaseFragment the
     * one-argument form passes 1000L.
     */
    void bindNoDoubleClickListener(long time, View... clickViews);

    /**
     * 单击事件
     *
     * @param v
     */
    void singleClick(View v);

    /**
     * 双击事件
     *
     * @param v
     */
    void fastClick(View v, int doubleCount);

    /**
     * 提供缓存
     *
     * @return
     */
    Cache<String, Object> provideCache();
}
