/*
 * Empty view contract for the host switch screen; adds nothing to BaseView.
 */
package com.welvivel.zidan.paintedeggshell.config;

import com.android.baselib.mvp.BaseView;

public class SwitchHostContract {
    public interface View extends BaseView {
    }
}
