package com.android.baselib.base.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.fragment.app.Fragment;

import com.android.baselib.cache.Cache;
import com.android.baselib.util.loading.ILoadingStyle;

/**
 * Contract implemented by BaseActivity, whose onCreate calls getLayoutId before initView.
 */
public interface IBaseActivity {

    /**
     * 加载布局文件 xml
     *
     * @return
     */
    @LayoutRes int getLayoutId();

    /**
     * 初始化组件
     *
     * @param savedInstanceState
     */
    void initView(Bundle savedInstanceState);


    /**
     * 绑定非快速点击事件监听
     * 防止快速点击的 间隔时间默认为1000毫秒
     *
     * @param views
     */
    void bindNoDoubleClickListener(View... views);

    /**
     * 绑定非快速点击事件监听
     *
     * @param timeInterval 间隔时间
     * @param views
     */
    void bindNoDoubleClickListener(long timeInterval, View... views);

    /**
     * 某个view 单击事件
     *
     * @param view
     */
    void singleClick(View view);

    /**
     * 某个view快速点击事件，子类可进行重写
     *
     * @param view        触发事件的view
     * @param doubleCount 连击次数 双击为2， 三连击为3依此类推
     */
    void fastClick(View view, int doubleCount);

    /**
     * 描述：以替换方式把fragment显示到指定布局并加入回退栈，带切换动画
     *
     * @param resId    容器布局id
     * @param fragment 要显示的fragment
     * @param tag      回退栈名称
     */
    void startFragment(@IdRes int resId, Fragment fragment, String tag);

    /**
     * 描述：以替换方式填充页面到指定父view，不加入回退栈
     *
     * @param parentId 父view id
     * @param fragment 要显示的fragment
     * @param clazz    fragment的tag
     * @param next     是否显示切换动画
     */
    void replace(@IdRes int parentId, Fragment fragment, String clazz, boolean next);

    /**
     * The tagName is the back stack name passed to startFragment. Entries above it are removed.
     */
    void finishFragment(String tagName);
    /**
     * 页面加载之前调用
     *
     * @param loadingStyle 加载样式
     * @param isCancelable 能否被取消
     */
    void showLoading(ILoadingStyle loadingStyle, boolean isCancelable);

    /**
     * 页面加载之前调用
     *
     * @param isCancelable 能否被取消
     */
    void showLoading(boolean isCancelable);

    /**
     * 页面加载之前调用
     */
    void showLoading();


    /**
     * 页面加载完毕调用
     */
    void hideLoading();

    /**
     * Returns the same cache instance on every call for one activity.
     */
    Cache<String, Object> provideCache();
}
