/*
 * Declares the view contract DefaultErrorActivity implements, adding nothing beyond BaseView.
 */
package com.android.baselib.util.crash;

import com.android.baselib.mvp.BaseView;

public class DefaultErrorContract {
    public interface View extends BaseView {

    }
}
