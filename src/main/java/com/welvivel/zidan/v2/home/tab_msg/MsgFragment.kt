/*
 * Hosts the chat SDK's conversation list as a child fragment and sets white status and navigation
 * bars each time the tab becomes visible.
 */
package com.welvivel.zidan.v2.home.tab_msg

import com.android.baselib.base.fragment.BaseFragment
import com.gyf.immersionbar.ImmersionBar
import com.welvivel.zidan.R
import io.rong.imkit.conversationlist.ConversationListFragment

/**
 * 消息列表fragment
 */
class MsgFragment : BaseFragment<MsgFragment, MsgFragmentPresenter>() ,MsgFragmentContract.View{

    override fun initView() {

        // Each call creates a new list fragment and replaces whatever is in the container.
        var conversationListFragment = ConversationListFragment()
        var transaction = childFragmentManager.beginTransaction()
        transaction.replace(R.id.container,conversationListFragment)
        transaction.commit()
    }

    override fun getLayoutId(): Int = R.layout.fragment_msg

    // 创建fragment实例
    companion object {
        @JvmStatic fun newInstance() = MsgFragment()
    }

    // 可见时设置状态栏和导航栏
    override fun onSupportVisible() {
        // Styling is reapplied on each visibility change, since other tabs may set different bar
        // colors.
        super.onSupportVisible()

        // 状态栏白色模式
        ImmersionBar.with(this)
            .autoStatusBarDarkModeEnable(true)
            .titleBarMarginTop(mRootView)
            .statusBarColor(R.color.white)//顶部颜色
            .autoNavigationBarDarkModeEnable(true)
            .navigationBarColor(R.color.white)//底部颜色
            .init()
    }

}
