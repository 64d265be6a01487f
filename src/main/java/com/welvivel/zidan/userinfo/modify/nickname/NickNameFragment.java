/*
 * Screen for editing the user's nickname. initView looks up the input, hint and clear button,
 * fills in any nickname given earlier through setCurrentNickName, and then starts a text-change
 * stream. That stream checks each value through the presenter and shows how many of the 10 allowed
 * characters remain. onSaveClick checks the text locally and passes it to the presenter. The
 * presenter calls back modifyNickNameSuccess, and the fragment then leaves through its host
 * activity.
 */
package com.welvivel.zidan.userinfo.modify.nickname;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.baselib.annotation.BindEventBus;
import com.android.baselib.base.fragment.BaseFragment;
import com.android.baselib.util.rxmanger.RxManger;
import com.android.baselib.util.toast.ToastUtils;
import com.jakewharton.rxbinding3.widget.RxTextView;
import com.welvivel.zidan.R;
import com.welvivel.zidan.entity.ModifyUserInfo;
import com.welvivel.zidan.tool.ResUtils;
import com.welvivel.zidan.userinfo.modify.ModifyUserInfoActivity;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

@BindEventBus
public class NickNameFragment extends BaseFragment<NickNameFragment, NickNamePresenter> implements NickNameContract.View {
    EditText inputNickName;
    TextView inputHint;
    private View mIvClearNickName;
    private String currentNickName;
    /**
     * Maximum nickname length in characters, used both for the remaining-count hint and for the
     * save check.
     */
    private final int inputCharCount = 10;

    public static NickNameFragment newInstance() {
        return new NickNameFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_modify_nickname;
    }

    @Override
    public void initView() {
        inputNickName = (EditText) mRootView.findViewById(R.id.inputNickName);
        inputHint = (TextView) mRootView.findViewById(R.id.inputHint);
        mIvClearNickName = mRootView.findViewById(R.id.ivClearNickName);
        // The clear button hides itself and empties the field. The empty value then reaches the
        // text stream, where the presenter rejects it, so the hint keeps its previous count and
        // the button stays hidden until valid text arrives.
        mIvClearNickName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIvClearNickName.setVisibility(View.GONE);
                inputNickName.setText("");
            }
        });
        // This must run before nickNameMonitor, because RxTextView.textChanges emits the current
        // text when subscribed, so the preset nickname produces the first hint.
        if (currentNickName != null)
            inputNickName.setText(currentNickName);
        nickNameMonitor();
    }

    private void nickNameMonitor() {
        // The presenter drops empty or space-containing text and shows a toast, so only valid text
        // updates the hint and the clear button.
        Disposable d =
                RxTextView.textChanges(inputNickName)
                        .filter(new Predicate<CharSequence>() {
                            @Override
                            public boolean test(CharSequence charSequence) throws Exception {
                                return getPresenter().nickNameVerification("" + charSequence);
                            }
                        })
                        .map(new Function<CharSequence, Integer>() {
                            @Override
                            public Integer apply(CharSequence charSequence) throws Exception {
                                // Remaining characters: for example, "abc" gives 10 - 3 = 7.
                                return inputCharCount - charSequence.length();
                            }
                        })
                        .filter(new Predicate<Integer>() {
                            @Override
                            public boolean test(Integer integer) throws Exception {
                                return integer <= inputCharCount;
                            }
                        })
                        .subscribe(new Consumer<Integer>() {
                            @Override
                            public void accept(Integer lastCount) throws Exception {
                                // Shows the clear button once valid text is present; the clear
                                // handler hides it again.
                                if (mIvClearNickName.getVisibility() == View.GONE){
                                    mIvClearNickName.setVisibility(View.VISIBLE);
                                }
                                inputHint.setText(ResUtils.getString(R.string.modify_input_char_count, lastCount));
                            }
                        });

        // Registers the subscription with RxManger under this fragment's TAG.
        RxManger.getInstance().add(TAG, d);
    }

    @Override
    public void singleClick(View v) {

    }

    /**
     * This must be called before initView for the field to be prefilled; null leaves the field
     * untouched.
     */
    public void setCurrentNickName(String currentNickName) {
        this.currentNickName = currentNickName;
    }

    /**
     * The local checks (non-empty, at most 10 characters) run before the presenter's space check,
     * and each failure shows a toast and stops.
     */
    public void onSaveClick() {
        String nickName = inputNickName.getText().toString();
        if (TextUtils.isEmpty(nickName)) {
            ToastUtils.show("昵称不能为空");
            return;
        }
        if (nickName.length() > inputCharCount) {
            ToastUtils.show("昵称长度最多" + inputCharCount + "个字符");
            return;
        }
        getPresenter().saveNickName(nickName);
    }

    @Override
    public void modifyNickNameSuccess(ModifyUserInfo modifyUserInfo) {
        ToastUtils.show("修改成功");
        if (getContext() != null && getContext() instanceof Activity) {
            ((ModifyUserInfoActivity) getContext()).finishFragment(null);
        }
    }
}
