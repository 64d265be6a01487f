/*
 * Shows the user's own short-video posts by hosting a DynamicFragment in the Self view type. A
 * publish button opens the publish screen, and the title bar's back action closes the screen.
 */
package com.welvivel.zidan.v2.home.tab_mine.dynamic

import android.os.Bundle
import android.view.View
import com.android.baselib.AppManger
import com.android.baselib.base.activity.BaseActivity
import com.android.baselib.mvp.BaseView
import com.gyf.immersionbar.ImmersionBar
import com.welvivel.zidan.R
import com.welvivel.zidan.v2.home.tab_find.dynamic.DynamicFragment
import com.welvivel.zidan.v2.home.tab_find.dynamic.publish.PublishDynamicActivity
import kotlinx.android.synthetic.main.activity_mine_dynamic.*

/**
 * 我的动态(短视频)
 */
class MineDynamicActivity : BaseActivity<MineDynamicActivity, MineDynamicActivityPresenter>(), BaseView {

    companion object {
        fun toMineDynamicPage() {
            AppManger.getAppManger().startActivity(MineDynamicActivity::class.java)
        }
    }


    override fun setImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).titleBar(titlebar).init()
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Bound through the base class's no-double-click helper, so taps arrive in singleClick
        // below rather than through a plain click listener.
        bindNoDoubleClickListener(ivPublishShortVideo)
        titlebar.setOnTitleBarListener(this)

        // The fragment is created with the Self view type. Which posts that selects is decided
        // inside DynamicFragment.
        loadRootFragment(R.id.contentLayout, DynamicFragment.newInstance(DynamicFragment.ViewDynamicType.Self))
    }

    override fun getLayoutId() = R.layout.activity_mine_dynamic

    override fun onLeftClick(v: View?) {
        finish()
    }

    override fun singleClick(view: View?) {
        when (view?.id) {
            R.id.ivPublishShortVideo -> {
                PublishDynamicActivity.toPublishDynamicPage()
            }
        }
    }

}
