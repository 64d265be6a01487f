package com.android.baselib.util.toast.config;

/**
 * 吐司拦截器接口
 */
public interface IToastInterceptor {

    /**
     * 是否拦截
     */
    boolean intercept(CharSequence text);
}
