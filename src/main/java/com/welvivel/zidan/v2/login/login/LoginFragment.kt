/*
 * Login page for phone number and password, with WeChat, QQ and Sina authorization, links to the
 * two agreement pages, and routes to register and reset password through LoginActivityV2. initView
 * registers the clickable views through bindNoDoubleClickListener, and singleClick handles them by
 * id. It restores the agreement checkbox from SPUtils and starts an input stream that makes the
 * login button usable only while both fields have text; that stream is registered under TAG and
 * cancelled in onDestroyView. Every login path first requires the agreement checkbox, then hands
 * off to the presenter.
 */
package com.welvivel.zidan.v2.login.login

import android.view.View
import android.view.animation.AnimationUtils
import android.widget.CheckBox
import com.android.baselib.base.fragment.BaseFragment
import com.android.baselib.util.SPUtils
import com.android.baselib.util.rxmanger.RxManger
import com.android.baselib.util.toast.ToastUtils
import com.jakewharton.rxbinding3.widget.textChangeEvents
import com.jakewharton.rxbinding3.widget.TextViewTextChangeEvent
import com.welvivel.zidan.R
import com.welvivel.zidan.avsdk.webview.WebViewActivity
import com.welvivel.zidan.config.Constant
import com.welvivel.zidan.config.SPConstant
import com.welvivel.zidan.v2.login.LoginActivityV2
import com.welvivel.zidan.v2.login.PageType
import com.welvivel.zidan.v2.utils.ext.validatorPassword
import com.welvivel.zidan.v2.utils.ext.validatorPhoneNumber
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import io.reactivex.Observable
import kotlinx.android.synthetic.main.fragment_login.*

class LoginFragment : BaseFragment<LoginFragment, LoginFragmentPresenetr>(), LoginContract.View {

    companion object {

        /**
         * Static entry for Java callers; opens or switches to the login page.
         */
        @JvmStatic
        fun toLoginPage() {
            LoginActivityV2.toLoginActivity(PageType.LOGIN)
        }

        fun newInstance(): LoginFragment {
            return LoginFragment()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_login
    }

    override fun initView() {

        bindNoDoubleClickListener(
            tvResetPassword,
            btnLogin,
            ivWechatLogin,
            ivQQLogin,
            ivSinaLogin,
            tvPrivacyProtocol,
            tvRegisterProtocol,
            tvRegister,
            cbProtocol
        )
        monitorInput()
        val cbProtocol: CheckBox = cbProtocol
        // The saved agreement choice, false when never stored.
        val b = SPUtils.get(SPConstant.KEY_AGREE_CHECK, false) as Boolean
        cbProtocol.isChecked = b
        // Login starts unclickable; only the input stream from monitorInput turns it back on, once
        // both fields hold text.
        btnLogin.isClickable = false
        // Each toggle is saved at once, so the next visit restores it.
        cbProtocol.setOnCheckedChangeListener { buttonView, isChecked ->
                SPUtils.put(SPConstant.KEY_AGREE_CHECK, isChecked)
        }
    }

    // combineLatest emits once both fields have reported text, then on every change to either:
    // "138" with "" gives false, and "138" with "a" gives true. isSelected switches the button's
    // look and isClickable lets clicks through.
    private fun monitorInput() {
        RxManger.getInstance().add(
            TAG,
            Observable.combineLatest<TextViewTextChangeEvent, TextViewTextChangeEvent, Boolean>(
                inputUserName.textChangeEvents(),
                inputPassword.textChangeEvents(),
                io.reactivex.functions.BiFunction { t1, t2 ->
                    return@BiFunction t1.text.toString()
                        .isNotEmpty() && t2.text.toString()
                        .isNotEmpty()
                }).subscribe {
                btnLogin.isSelected = it
                btnLogin.isClickable = it

            })
    }

    override fun singleClick(view: View) {
        when (view.id) {
            R.id.btnLogin -> { //登录
                doLogin()
            }
            R.id.ivWechatLogin -> { //微信登录
                // Social logins need the agreement checked; otherwise a toast asks for it and the
                // checkbox shakes.
                if (!cbProtocol.isChecked) {
                    ToastUtils.show("请您同意用户协议后继续")
                    cbProtocol.startAnimation(
                        AnimationUtils.loadAnimation(
                            _mActivity,
                            R.anim.shake
                        )
                    )
                    return
                }
                // The outcome arrives at mUMAuthListener only if the activity forwards
                // onActivityResult to UMShareAPI.
                UMShareAPI.get(_mActivity)
                    .getPlatformInfo(_mActivity, SHARE_MEDIA.WEIXIN, mUMAuthListener);
            }
            R.id.ivQQLogin -> {  //QQ登录
                if (!cbProtocol.isChecked) {
                    ToastUtils.show("请您同意用户协议后继续")
                    cbProtocol.startAnimation(
                        AnimationUtils.loadAnimation(
                            _mActivity,
                            R.anim.shake
                        )
                    )
                    return
                }
                UMShareAPI.get(_mActivity)
                    .getPlatformInfo(_mActivity, SHARE_MEDIA.QQ, mUMAuthListener);
            }
            R.id.ivSinaLogin -> {  // 微博登录
                if (!cbProtocol.isChecked) {
                    ToastUtils.show("请您同意用户协议后继续")
                    cbProtocol.startAnimation(
                        AnimationUtils.loadAnimation(
                            _mActivity,
                            R.anim.shake
                        )
                    )
                    return
                }
                UMShareAPI.get(_mActivity)
                    .getPlatformInfo(_mActivity, SHARE_MEDIA.SINA, mUMAuthListener);
            }
            R.id.tvPrivacyProtocol -> {

                WebViewActivity.toWebViewPage(Constant.PrivacyProtocol, "隐私协议", false)
            }
            // Through toLoginActivity the current activity is reused, so the page is switched
            // inside it.
            R.id.tvResetPassword -> {
                LoginActivityV2.toLoginActivity(PageType.RESETPASSWORD)
            }
            R.id.tvRegister -> {
                LoginActivityV2.toLoginActivity(PageType.REGISTER)
            }

            R.id.tvRegisterProtocol -> {
                WebViewActivity.toWebViewPage(Constant.RegisterProtocol, "注册协议", false)
            }

        }
    }


    // onStart shows the loading view and each of the three endings hides it; onComplete passes the
    // platform and its returned user data to the presenter, which is skipped if no presenter is
    // attached.
    private val mUMAuthListener: UMAuthListener = object : UMAuthListener {
        override fun onComplete(platform: SHARE_MEDIA, action: Int, data: Map<String, String>) {
            hideLoading()
            getPresenter()?.platformLogin(platform, data)
        }

        override fun onError(platform: SHARE_MEDIA?, action: Int, t: Throwable) {
            // A null message is shown as the text "null".
            ToastUtils.show(t.message.toString())
            hideLoading()
        }

        override fun onCancel(platform: SHARE_MEDIA?, action: Int) {
            ToastUtils.show("登录取消")
            hideLoading()
        }

        override fun onStart(platform: SHARE_MEDIA?) {
            showLoading()
        }
    }

    /***
     * 手机登录
     */
    private fun doLogin() {
        // Checks run in order, and the first failure returns before phoneLogin: agreement, then
        // phone number, then password.
        hideSoftInput()
        if (!cbProtocol.isChecked) {
            ToastUtils.show("请您同意用户协议后继续")
            cbProtocol.startAnimation(AnimationUtils.loadAnimation(_mActivity, R.anim.shake))
            return
        }
        if (!inputUserName.validatorPhoneNumber())
            return

        if (!inputPassword.validatorPassword())
            return
        getPresenter()?.phoneLogin(
        inputUserName.text.toString(),
        inputPassword.text.toString()
        )
    }


    // Hides any loading view left by a pending authorization and disposes the input stream, whose
    // views go away with this view.
    override fun onDestroyView() {
        super.onDestroyView()
        hideLoading()
        RxManger.getInstance().cancel(TAG)
    }
}
