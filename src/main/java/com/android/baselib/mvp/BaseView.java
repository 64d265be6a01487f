package com.android.baselib.mvp;

/**
 * MVP 视图层标记接口，每个 Contract 的 View 都继承它
 */
public interface BaseView {
}
