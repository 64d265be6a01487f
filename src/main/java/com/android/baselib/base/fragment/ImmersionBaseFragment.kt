/*
 * Abstract fragment base that satisfies SimpleImmersionOwner but turns immersion off:
 * initImmersionBar does nothing and immersionBarEnabled always returns false.
 */
package com.android.baselib.base.fragment

import com.android.baselib.mvp.BasePresenter
import com.android.baselib.mvp.BaseView
import com.gyf.immersionbar.components.SimpleImmersionOwner

/**
 * 沉浸式fragment基类
 */
abstract class ImmersionBaseFragment<V : BaseView, P : BasePresenter<V>> : BaseFragment<V, P>(),
    SimpleImmersionOwner {


    override fun initImmersionBar() {
    }

    override fun immersionBarEnabled(): Boolean {
        return false
    }
}
