/*
 * Presenter for the host switch screen; it sends no requests, so getHttpTag returns null.
 */
package com.welvivel.zidan.paintedeggshell.config;

import com.android.baselib.mvp.BasePresenter;

public class SwitchHostPresenter extends BasePresenter<SwitchHost> {
    @Override
    public String getHttpTag() {
        return null;
    }
}
