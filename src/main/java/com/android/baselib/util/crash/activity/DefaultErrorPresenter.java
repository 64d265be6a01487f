/*
 * Presenter paired with DefaultErrorActivity; its only behavior is reporting the HTTP tag
 * "DefaultError".
 */
package com.android.baselib.util.crash.activity;

import com.android.baselib.mvp.BasePresenter;

public class DefaultErrorPresenter extends BasePresenter<DefaultErrorActivity> {

    @Override
    public String getHttpTag() {
        return "DefaultError";
    }
}
