/*
 * Hosts the login, register and reset-password pages as fragments in R.id.contentLayout and moves
 * between them by PageType. toLoginActivity switches the page in place when this activity is
 * already on top. Otherwise it starts a new instance with the page name as an extra, which
 * initView reads back to load the first fragment. Authorization results from LoginFragment come
 * back through onActivityResult and are passed on to UMShareAPI.
 */
package com.welvivel.zidan.v2.login

import android.content.Intent
import android.os.Bundle
import com.android.baselib.AppManger
import com.android.baselib.base.activity.BaseActivity
import com.android.baselib.config.AppConfig
import com.gyf.immersionbar.ImmersionBar
import com.welvivel.zidan.R
import com.welvivel.zidan.v2.login.login.LoginFragment
import com.welvivel.zidan.v2.login.register.RegisterFragment
import com.welvivel.zidan.v2.login.reset.ResetPasswordFragment
import com.umeng.socialize.UMShareAPI
import me.yokeyword.fragmentation.SupportFragment

class LoginActivityV2 : BaseActivity<LoginActivityV2, LoginActivityV2Presenetr>(),
    LoginActivityV2Contract.View {


    companion object {
        private const val PAGE_TYPE = "PAGE_TYPE"

        /**
         * Kept in the companion, so one nullable map is shared by every instance and outlives any
         * single activity; it starts as null.
         */
        var mReportParams: HashMap<String, Any>? = null

        @JvmStatic
        @JvmOverloads
        fun toLoginActivity(type: PageType = PageType.LOGIN) {
            val topActivity = AppManger.getAppManger().topActivity
            topActivity?.let {
                // Reusing the open activity keeps a second login activity off the stack; the
                // requested page is switched inside it instead.
                if (it is LoginActivityV2) {
                    it.switchFragment(type)
                    return
                }
            }

            val login: Intent = Intent(AppConfig.getApplicationContext(), LoginActivityV2::class.java)
            // The enum name is stored, e.g. REGISTER becomes "REGISTER", so initView can rebuild
            // it with PageType.valueOf.
            login.putExtra(PAGE_TYPE, type.name)
            AppManger.getAppManger().startActivity(login)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_login_v2
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes the result on so that authorization started by LoginFragment's getPlatformInfo
        // calls can reach its UMAuthListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }


    override fun setImmersionBar() {

        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .autoStatusBarDarkModeEnable(true)
            .statusBarColor(R.color.white)
            .init()
    }

    override fun initView(savedInstanceState: Bundle?) {
        getOpenInstallParameter()
        // A missing extra leaves the page empty; a string that is not an enum name makes valueOf
        // throw IllegalArgumentException.
        val string = intent.getStringExtra(PAGE_TYPE)
        val pageType: PageType? =
            string?.let { PageType.valueOf(it) }

        if (pageType == null) {
            return
        }
        // With no fragment yet, the page becomes the root; when fragments already exist, as after
        // restored state, the page is switched instead.
        if (getTopFragment() == null) {
            loadFragment(pageType)
        } else {
            switchFragment(pageType)
        }
    }

    private fun getOpenInstallParameter() {
    }

    private fun loadFragment(pageType: PageType) {
        when (pageType) {
            PageType.LOGIN -> loadRootFragment(R.id.contentLayout, LoginFragment.newInstance())
            PageType.REGISTER -> loadRootFragment(R.id.contentLayout, RegisterFragment.newInstance())
            PageType.RESETPASSWORD -> loadRootFragment(
                R.id.contentLayout,
                ResetPasswordFragment.newInstance()
            )
        }
    }

    /**
     * First hides the keyboard, then returns early if the requested page is already the top
     * fragment, compared by class name. LOGIN replaces the current top through startWithPop, so
     * going back skips it; REGISTER and RESETPASSWORD are pushed with start, so going back returns
     * to the page that opened them.
     */
    private fun switchFragment(pageType: PageType) {

        hideKeyboard()

        when (pageType) {
            PageType.LOGIN -> {

                if (getTopFragment().javaClass.name == LoginFragment::class.java.name)
                    return

                findFragment(LoginFragment::class.java)
                (getTopFragment() as SupportFragment).startWithPop(LoginFragment.newInstance())
            }
            PageType.REGISTER -> {
                if (getTopFragment().javaClass.name == RegisterFragment::class.java.name)
                    return
                start(RegisterFragment.newInstance())
            }
            PageType.RESETPASSWORD -> {
                if (getTopFragment().javaClass.name == ResetPasswordFragment::class.java.name)
                    return
                start(ResetPasswordFragment.newInstance())
            }
        }
    }


    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
