/*
 * Hosts the profile-editing screens in one fragment container under a shared title bar. initView
 * puts the main profile fragment in the container. toModifyNickNamePage and toModifySignaturePage
 * push an editing fragment and switch the bar to a cancel/save layout. The bar's right button asks
 * the editing fragment on top to save. The bar's left button and the system back action both go
 * through back(), which closes the activity from the main fragment and otherwise closes only the
 * editing fragment.
 */
package com.welvivel.zidan.userinfo.modify;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.android.baselib.base.activity.BaseActivity;
import com.android.baselib.util.titlebar.TitleBar;
import com.gyf.immersionbar.ImmersionBar;
import com.welvivel.zidan.R;
import com.welvivel.zidan.tool.ResUtils;
import com.welvivel.zidan.userinfo.modify.main.UserInfoMainFragment;
import com.welvivel.zidan.userinfo.modify.nickname.NickNameFragment;
import com.welvivel.zidan.userinfo.modify.signature.SignatureFragment;

public class ModifyUserInfoActivity extends BaseActivity<ModifyUserInfoActivity, ModifyUserInfoPresenter>
        implements ModifyUserInfoContract.View {

    private TitleBar titlebar;

    private NickNameFragment nickNameFragment;
    private SignatureFragment signatureFragment;


    @Override
    public int getLayoutId() {
        return R.layout.activity_modify_userinfo;
    }

    @Override
    protected void setImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(true)
                .init();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titlebar = findViewById(R.id.standard_title_bar);
        titlebar.setOnTitleBarListener(this);


        replace(R.id.fragment_container,UserInfoMainFragment.newInstance(),null,false);
    }


    @Override
    public void onLeftClick(View v) {
        back();
    }

    @Override
    public void onRightClick(View v) {
        super.onRightClick(v);
        // Only the nickname and signature fragments handle a save. With the main fragment or
        // nothing on top, the tap does nothing beyond the base handling.
        Fragment topFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (topFragment != null) {
            if (topFragment instanceof NickNameFragment) {
                ((NickNameFragment) topFragment).onSaveClick();
            } else if (topFragment instanceof SignatureFragment) {
                ((SignatureFragment) topFragment).onSaveClick();
            }
        }

    }

    @Override
    public void onBackPressedSupport() {
        back();
    }

    /**
     * The choice depends on the fragment currently in the container. The main fragment or an empty
     * container finishes the activity; any other fragment goes to finishFragment instead.
     */
    private void back() {
        Fragment topFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (topFragment != null) {
            if (topFragment instanceof UserInfoMainFragment) {
                finish();
            } else {
                finishFragment(null);
            }
        } else {
            finish();
        }
    }

    @Override
    public void singleClick(View view) {

    }


    public void toModifyNickNamePage(String currentNickName) {
        // A null nickname opens nothing. The fragment is created on the first call and the same
        // instance is reused afterwards, with the current nickname set on it before each start.
        if (currentNickName == null) {
            return;
        }
        if (nickNameFragment == null) {
            nickNameFragment = NickNameFragment.newInstance();
        }
        normalTitleBarStyle();
        nickNameFragment.setCurrentNickName(currentNickName);
        startFragment(R.id.fragment_container, nickNameFragment, null);
    }

    public void toModifySignaturePage(String currentSignature) {
        // This follows the nickname page's pattern: null is ignored, and one SignatureFragment
        // instance is kept and given the current signature on each call.
        if (currentSignature == null){
            return;
        }
        if (signatureFragment==null) {
            signatureFragment = SignatureFragment.newINstance();
        }
        normalTitleBarStyle();
        signatureFragment.setCurrentSign(currentSignature);
        startFragment(R.id.fragment_container,signatureFragment,null);
    }

    public TitleBar getTitleView() {
        return titlebar;
    }

    private void normalTitleBarStyle() {
        titlebar.setLeftTitle(ResUtils.getString(R.string.cancel));
        titlebar.setLeftIcon(null);
        titlebar.setTitle("昵称");
        titlebar.setRightTitle("保存");
    }
    /**
     * Restores the bar for the main page: the back icon shows, and the left and right texts end up
     * empty.
     */
    public void mainTitleBarStyle() {
        titlebar.setLeftTitle(ResUtils.getString(R.string.cancel));
        titlebar.setLeftIcon(ResUtils.getDrawable(R.drawable.back_v2));
        titlebar.setTitle("编辑资料");
        titlebar.setLeftTitle("");
        titlebar.setRightTitle("");
    }
}
