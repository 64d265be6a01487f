/*
 * Screen for editing the personal signature, limited to 32 characters. initView prefills the field
 * from setCurrentSign and starts a text stream that validates each value through the presenter and
 * shows the remaining count. onResume sets the host activity's title bar. onSaveClick checks the
 * text and hands it to the presenter, whose success callback updates the cached login user and
 * closes the fragment.
 */
package com.welvivel.zidan.userinfo.modify.signature;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.baselib.base.fragment.BaseFragment;
import com.android.baselib.util.SPUtils;
import com.android.baselib.util.rxmanger.RxManger;
import com.android.baselib.util.titlebar.TitleBar;
import com.android.baselib.util.toast.ToastUtils;
import com.jakewharton.rxbinding3.widget.RxTextView;
import com.welvivel.zidan.AULiveApplication;
import com.welvivel.zidan.R;
import com.welvivel.zidan.entity.LoginUserEntity;
import com.welvivel.zidan.entity.ModifyUserInfo;
import com.welvivel.zidan.tool.ResUtils;
import com.welvivel.zidan.userinfo.modify.ModifyUserInfoActivity;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

public class SignatureFragment extends BaseFragment<SignatureFragment, SignaturePresenter> implements SignatureContract.View {

    EditText inputSign;
    TextView inputHint;
    private String currentSign;
    /**
     * Maximum signature length, used for the hint count and in onSaveClick.
     */
    private final int inputCharCount = 32;

    public static SignatureFragment newINstance() {
        return new SignatureFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_modify_signature;
    }

    @Override
    public void initView() {
        inputSign = (EditText) mRootView.findViewById(R.id.inputSign);
        inputHint = (TextView) mRootView.findViewById(R.id.inputHint);
        // This is set before SignNameMonitor subscribes, since textChanges emits the current text
        // first; setCurrentSign must therefore run before initView.
        inputSign.setText(currentSign);
        SignNameMonitor();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title and the right-hand save label are set again on every resume, but only when the
        // host context is an Activity.
        if (getContext() != null && getContext() instanceof Activity) {
            TitleBar titleView = ((ModifyUserInfoActivity) getContext()).getTitleView();
            titleView.setTitle("个性签名");
            titleView.setRightTitle("保存");
        }
    }

    private void SignNameMonitor() {
        // The presenter drops empty or space-containing text (with a toast), so the hint keeps its
        // last value.
        Disposable d =
                RxTextView.textChanges(inputSign)
                        .filter(new Predicate<CharSequence>() {
                            @Override
                            public boolean test(CharSequence charSequence) throws Exception {
                                return getPresenter().signVerification("" + charSequence);
                            }
                        }).map(new Function<CharSequence, Integer>() {
                    @Override
                    public Integer apply(CharSequence charSequence) throws Exception {
                        // Remaining characters: for example, a 20-character signature gives 32 -
                        // 20 = 12.
                        return inputCharCount - charSequence.length();
                    }
                }).filter(new Predicate<Integer>() {
                    @Override
                    public boolean test(Integer integer) throws Exception {
                        return integer <= inputCharCount;
                    }
                }).subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer lastCount) throws Exception {
                        inputHint.setText(ResUtils.getString(R.string.modify_input_char_count, lastCount));
                    }
                });
        RxManger.getInstance().add(TAG, d);
    }

    @Override
    public void singleClick(View v) {

    }

    public void setCurrentSign(String currentSign) {
        this.currentSign = currentSign;
    }

    /**
     * Checks for empty text and length here; the presenter then rejects text containing spaces.
     */
    public void onSaveClick() {
        String sign = inputSign.getText().toString();
        if (TextUtils.isEmpty(sign)) {
            ToastUtils.show("个性名不能为空");
            return;
        }
        if (sign.length() > inputCharCount) {
            ToastUtils.show("签名长度最多" + inputCharCount + "个字符");
            return;
        }
        getPresenter().saveSign(sign);
    }

    @Override
    public void modifySignSuccess(ModifyUserInfo modifyUserInfo) {
        ToastUtils.show("修改成功");
        // Stores the reg_finish_first flag as true through SPUtils before the cached user is
        // updated.
        SPUtils.put("reg_finish_first", true);

        // Copies only non-empty fields from the response onto the cached login user, so a response
        // without a city keeps the old city, and then stores the user back.
        LoginUserEntity user = AULiveApplication.getUserInfo();
        if (!TextUtils.isEmpty(modifyUserInfo.getNickname())){
            user.setNickname(modifyUserInfo.getNickname());
        }
        if (!TextUtils.isEmpty(modifyUserInfo.getCity())){
            user.setCity(modifyUserInfo.getCity());
        }
        if (!TextUtils.isEmpty(modifyUserInfo.getSignature())){
            user.setSignature(modifyUserInfo.getSignature());
        }

        AULiveApplication.setUserInfo(user);
        // Finally asks the host activity to close this fragment.
        if (getContext() != null && getContext() instanceof Activity) {
            ((ModifyUserInfoActivity) getContext()).finishFragment(null);
        }
    }
}
