package com.android.baselib.util.toast.config;

import android.app.Application;

/**
 * 吐司策略接口
 */
public interface IToastStrategy {

    /**
     * 初始化 Toast 框架
     */
    void registerStrategy(Application application);

    /**
     * 显示一个吐司
     */
    void showToast(CharSequence text);

    /**
     * 取消吐司的显示
     */
    void cancelToast();

    /**
     * 绑定 Toast 样式
     */
    void bindStyle(IToastStyle<?> style);

    /**
     * 创建 Toast 对象
     */
    IToast createToast(Application application);

}
