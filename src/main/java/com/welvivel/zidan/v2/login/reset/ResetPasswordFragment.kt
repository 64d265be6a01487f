/*
 * Lets a user reset a password with a phone number, an SMS verification code and a new password.
 * Text-change streams from the three inputs control whether the reset button can be tapped. The
 * code link asks the presenter to send a code, and the presenter answers through onSendSuccess or
 * onSendFail, which either start the countdown or restore the link. The reset button passes all
 * three fields to the presenter. The input subscription is held in RxManger under TAG, and it is
 * disposed along with the countdown in onDestroyView.
 */
package com.welvivel.zidan.v2.login.reset

import android.view.View
import com.android.baselib.base.fragment.BaseFragment
import com.android.baselib.util.RxCountDown
import com.android.baselib.util.rxmanger.RxManger
import com.android.baselib.util.toast.ToastUtils
import com.jakewharton.rxbinding3.widget.textChangeEvents
import com.jakewharton.rxbinding3.widget.TextViewTextChangeEvent
import com.welvivel.zidan.R
import com.welvivel.zidan.v2.login.LoginActivityV2
import com.welvivel.zidan.v2.login.PageType
import com.welvivel.zidan.v2.utils.ext.validatorPhoneNumber
import io.reactivex.Observable
import io.reactivex.functions.Function3
import kotlinx.android.synthetic.main.fragment_reset_password.*

class ResetPasswordFragment : BaseFragment<ResetPasswordFragment, ResetPasswordFragmentPresenter>(),
    ResetPasswordContract.View {

    companion object {
        fun newInstance(): ResetPasswordFragment {
            return ResetPasswordFragment()
        }

        /**
         * Builds no fragment itself; it opens LoginActivityV2 on the RESETPASSWORD page type.
         */
        fun toResetPasswordFragment() {
            LoginActivityV2.toLoginActivity(PageType.RESETPASSWORD)
        }
    }

    // A single countdown serves the whole fragment: its isCountingDown flag blocks repeat sends,
    // and it is cancelled on send failure and in onDestroyView.
    private val mRxCountDown: RxCountDown = RxCountDown.newInstance()

    override fun getLayoutId(): Int = R.layout.fragment_reset_password

    override fun initView() {
        bindNoDoubleClickListener(btnReset, tvGetVerificationCode)
        titlebar.setOnTitleBarListener(this)

        monitorInput()

        // Starts inert; the subscription set up in monitorInput overwrites this flag each time the
        // combined input state is emitted.
        btnReset.isClickable = false
    }

    // The reset button is enabled only while all three inputs are non-empty
    private fun monitorInput() {
        // Registered under TAG so onDestroyView can dispose it. The check uses isEmpty without
        // trimming, so text made only of spaces counts as filled in.
        RxManger.getInstance().add(TAG,
            Observable.combineLatest(
                inputPhoneNumber.textChangeEvents(),
                inputVerificationCode.textChangeEvents(),
                inputPassword.textChangeEvents(),
                Function3<TextViewTextChangeEvent, TextViewTextChangeEvent, TextViewTextChangeEvent, Boolean> { textViewTextChangeEvent: TextViewTextChangeEvent,
                                                                                                               textViewTextChangeEvent1: TextViewTextChangeEvent,
                                                                                                               textViewTextChangeEvent2: TextViewTextChangeEvent ->
                    return@Function3 !textViewTextChangeEvent.text.toString()
                        .isEmpty() && !textViewTextChangeEvent1.text.toString()
                        .isEmpty() && !textViewTextChangeEvent2.text.toString().isEmpty()
                }
            ).subscribe {
                // Both flags take the same value, so the selected look and the ability to tap
                // never disagree.
                btnReset.isSelected = it
                btnReset.isClickable = it
            }
        )

    }

    override fun onLeftClick(v: View) {
        hideSoftInput()
        // The keyboard is hidden before the pop so it does not stay open over the previous page.
        pop()
    }

    override fun singleClick(view: View) {
        when (view.id) {
            R.id.btnReset -> {
                // The arguments are passed as phone, password, code to match the presenter's
                // signature, which differs from the order of the fields.
                presenter.resetPassword(
                    inputPhoneNumber.text.toString(),
                    inputPassword.text.toString(),
                    inputVerificationCode.text.toString()
                )
            }

            R.id.tvGetVerificationCode -> sendVerificationCode()


        }
    }

    private fun sendVerificationCode() {
        // While a countdown is running a code was already sent, so the tap is ignored.
        if (mRxCountDown.isCountingDown) {
            return
        }

        // If the number fails validatorPhoneNumber, no request is made and the link stays
        // clickable.
        if (!inputPhoneNumber.validatorPhoneNumber()) {
            return
        }
        presenter.sendVerificationCode(inputPhoneNumber.text.toString())
        // The link stays unclickable until onSendSuccess or onSendFail runs, so a request that is
        // still pending can't be sent twice.
        tvGetVerificationCode.isClickable = false
        tvGetVerificationCode.text = "发送中..."
    }

    override fun onSendSuccess() {
        ToastUtils.show("验证码发送成功")
        // Each onCount tick shows its value in parentheses. The link stays unclickable for the
        // whole countdown, because only onFinish calls resetSendBtnState.
        mRxCountDown.start(60, 1, object : RxCountDown.RxCountDownCallback {
            override fun onFinish() {
                resetSendBtnState()
            }

            override fun onCount(time: Long) {
                tvGetVerificationCode.text = "($time)"
            }
        })
    }

    override fun onSendFail(msg: String) {
        ToastUtils.show(msg)
        // Stops any running countdown so a later tick or finish can't overwrite the restored
        // label.
        mRxCountDown?.cancel()
        resetSendBtnState()
    }

    private fun resetSendBtnState() {
        tvGetVerificationCode.setText(R.string.get_verification_code_text)
        tvGetVerificationCode.isClickable = true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The countdown and the input subscription are both stopped here so neither one writes to
        // views after they are destroyed.
        mRxCountDown.cancel()
        RxManger.getInstance().cancel(TAG)
    }
}
