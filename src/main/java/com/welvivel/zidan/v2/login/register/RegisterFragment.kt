/*
 * Runs the phone registration screen: it watches the phone, code and password fields and makes the
 * finish button selectable and clickable only while all three are non-empty. Tapping the code
 * button checks the phone, asks the presenter to send a code and shows a sending label. The
 * presenter's onSendSuccess or onSendFail then starts a countdown or restores the button. Finish
 * checks the phone and password before the presenter registers. The input subscription is stored
 * under TAG, and it and the countdown are cancelled in onDestroyView.
 */
package com.welvivel.zidan.v2.login.register

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.android.baselib.base.fragment.BaseFragment
import com.android.baselib.util.RxCountDown
import com.android.baselib.util.rxmanger.RxManger
import com.android.baselib.util.titlebar.OnTitleBarListener
import com.android.baselib.util.titlebar.TitleBar
import com.android.baselib.util.toast.ToastUtils
import com.jakewharton.rxbinding3.widget.textChangeEvents
import com.jakewharton.rxbinding3.widget.TextViewTextChangeEvent
import com.welvivel.zidan.R
import com.welvivel.zidan.avsdk.webview.WebViewActivity
import com.welvivel.zidan.config.Constant
import com.welvivel.zidan.v2.login.LoginActivityV2
import com.welvivel.zidan.v2.login.PageType
import com.welvivel.zidan.v2.utils.ext.validatorPassword
import com.welvivel.zidan.v2.utils.ext.validatorPhoneNumber

import io.reactivex.Observable
import io.reactivex.functions.Function3
import kotlinx.android.synthetic.main.fragment_register.*

class RegisterFragment : BaseFragment<RegisterFragment, RegisterFragmentPresenter>(), RegisterFragmentContract.View {

    companion object {
        fun newInstance(): RegisterFragment {
            return RegisterFragment()
        }

        fun toRegisterPage() {
            // The page is opened through the login activity with PageType.REGISTER, not by adding
            // this fragment directly.
            LoginActivityV2.toLoginActivity(PageType.REGISTER)
        }
    }

    // Shared countdown: sendVerificationCode checks it, onSendSuccess starts it, and onSendFail
    // and onDestroyView cancel it.
    private val mRxCountDown: RxCountDown = RxCountDown.newInstance()

    override fun initView() {
        titlebar.setOnTitleBarListener(this)

        bindNoDoubleClickListener(finishRegister, tvGetVerificationCode, tvPrivacyProtocol, tvRegisterProtocol)
        // Unclickable until the combined input stream first emits, so an empty form can't be
        // submitted.
        finishRegister.isClickable = false
        monitorInput()
    }

    private fun monitorInput() {
        // Stored under TAG so that RxManger.cancel(TAG) in onDestroyView disposes it; for example,
        // phone "138", code "" and password "x" give false, so the button is unselected.
        RxManger.getInstance().add(TAG,
                Observable.combineLatest(
                        inputPhoneNumber.textChangeEvents(),
                        inputVerificationCode.textChangeEvents(),
                        inputPassword.textChangeEvents(),
                        io.reactivex.functions.Function3<TextViewTextChangeEvent, TextViewTextChangeEvent, TextViewTextChangeEvent, Boolean> { phone, code, pwd ->
                            phone.text.toString().isNotEmpty() && code.text.toString().isNotEmpty() && pwd.text.toString().isNotEmpty()
                        })
                        .subscribe {
                            // Selected state and clickability always follow the same flag.
                            finishRegister.isSelected = it
                            finishRegister.isClickable = it
                        })
    }

    override fun onLeftClick(v: View) {
        // Hides the keyboard before leaving, so it doesn't stay open over the previous page.
        hideSoftInput()
        pop()
    }

    override fun singleClick(view: View) {
        when (view.id) {
            R.id.tvGetVerificationCode -> {
                sendVerificationCode()
            }
            R.id.finishRegister -> {
                // Invalid phone or password stops here with no request sent.
                if (!inputPhoneNumber.validatorPhoneNumber()) return
                if (!inputPassword.validatorPassword()) return
                val code = inputVerificationCode.text.toString()
                // The code is only checked for being non-empty; if it is empty, nothing is sent.
                if (code.isNotEmpty()) {
                    presenter.registerFinish(inputPhoneNumber.text.toString(), inputPassword.text.toString(), code)
                }
            }
            R.id.tvPrivacyProtocol -> {
                // Both protocol links open a web page with a Chinese title and the same third
                // argument.
                WebViewActivity.toWebViewPage(Constant.PrivacyProtocol, "隐私协议", false)
            }
            R.id.tvRegisterProtocol -> {
                WebViewActivity.toWebViewPage(Constant.RegisterProtocol, "注册协议", false)
            }
        }
    }

    /**
     * 发送验证码
     */
    private fun sendVerificationCode() {
        // Stops a resend while a countdown runs.
        if (mRxCountDown.isCountingDown) return
        if (!inputPhoneNumber.validatorPhoneNumber()) return
        presenter.sendVerificationCode(inputPhoneNumber.text.toString())
        // Disabled, with a sending label, until the presenter reports success or failure.
        tvGetVerificationCode.isClickable = false
        tvGetVerificationCode.text = "发送中..."
    }

    override fun onSendSuccess() {
        ToastUtils.show("验证码发送成功")
        // Counts from 60 in steps of 1, showing each value in brackets such as "(42)"; onFinish
        // gives the button back.
        mRxCountDown.start(60, 1, object : RxCountDown.RxCountDownCallback {
            override fun onFinish() {
                resetSendBtnState()
            }

            override fun onCount(time: Long) {
                tvGetVerificationCode.text = "(" + time + ")"
            }
        })
    }

    override fun onSendFail(msg: String) {
        ToastUtils.show(msg)
        // Cancels any countdown still running before the button is reset.
        mRxCountDown?.cancel()
        resetSendBtnState()
    }

    // Shared by the countdown's end and the failure path; puts back the resource label and makes
    // the button clickable.
    private fun resetSendBtnState() {
        tvGetVerificationCode.setText(R.string.get_verification_code_text)
        tvGetVerificationCode.isClickable = true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the countdown and the input subscription so their callbacks no longer touch this
        // fragment's views.
        mRxCountDown.cancel()
        RxManger.getInstance().cancel(TAG)
    }

    override fun getLayoutId(): Int {
        return  R.layout.fragment_register
    }
}
