/*
 * Drives the profile-editing main screen. It asks the presenter for the user's info and fills the
 * avatar, nickname and city rows from it. Taps on a row open one of four things: the host
 * activity's nickname or signature page, a province/city picker, or a permission-gated avatar
 * menu. A picked photo comes back through onActivityResult, its cropped file is uploaded by the
 * presenter, and on success the new face is written into the application's cached user and
 * redrawn. A city pick is saved by the presenter, and its success reloads the user info and hides
 * the picker.
 */
package com.welvivel.zidan.userinfo.modify.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.allen.library.SuperTextView;
import com.android.baselib.AppManger;
import com.android.baselib.base.fragment.BaseFragment;
import com.android.baselib.imageloader.ImageLoaderUtils;
import com.android.baselib.imageloader.glide.GlideLoaderStrategy;
import com.android.baselib.mvp.listener.Action1;
import com.android.baselib.util.DisplayUtil;
import com.android.baselib.util.log.LogUtil;
import com.android.baselib.util.titlebar.TitleBar;
import com.android.baselib.util.toast.ToastUtils;
import com.android.baselib.util.versionadapter.marshmallow_6.PermissionUtil;
import com.android.baselib.view.dialog.DialogManger;
import com.android.baselib.view.dialog.SureCancelDialog;
import com.talvalia.utils.Utils;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citypickerview.CityPickerView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.welvivel.zidan.AULiveApplication;
import com.welvivel.zidan.R;
import com.welvivel.zidan.entity.LoginUserEntity;
import com.welvivel.zidan.entity.ModifyUserInfo;
import com.welvivel.zidan.entity.UserInfo;
import com.welvivel.zidan.register.entity.UpLoadFaceEntity;
import com.welvivel.zidan.userinfo.modify.AvatarModifyMenuDialog;
import com.welvivel.zidan.userinfo.modify.ModifyUserInfoActivity;
import com.welvivel.zidan.userinfo.modify.video.AuthVideoActivity;
import com.welvivel.zidan.v2.utils.GlideEngine;

import java.util.List;

/**
 * Serves both as the presenter's view and as the click listener shared by all four SuperTextView
 * rows.
 */
public class UserInfoMainFragment extends BaseFragment<UserInfoMainFragment,UserInfoMainPresenter> implements
        UserInfoMainContract.View ,SuperTextView.OnSuperTextViewClickListener{

    //修改头像所需要的权限
    private String[] ModifyAvatarPermission = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    //视频认证所需要的权限
    private String[] VideoAuthPermission = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    /**
     * The avatar row; the loaded avatar is shown as its right drawable.
     */
    SuperTextView mStvAvatar;

    //昵称
    private final int ModifyNickName = 0;
    //个性签名
    private final int ModifySignature = 1;

    //地区修改的id
    private final int ModifyLocation = 2;

    //视频上传
    private final int UploadVideo = 3;

    //头像提示选择弹框
    private AvatarModifyMenuDialog avatarModifyMenuDialog;


    //昵称
    SuperTextView nickName;

    //个性签名
    SuperTextView signature;

    //地区
    SuperTextView location;


    /**
     * Filled by loadUserInfo and passed to the nickname page as its starting text; it stays null
     * until the first load succeeds.
     */
    private String currentNickname;//当前的昵称
    private String currentSignatureText;//当前的签名
    /**
     * One picker instance shared by showChangeLocationDialog and modiftyLocationSuccess, which
     * hides it after a save.
     */
    private CityPickerView mPicker;



    public static Fragment newInstance() {
        return new UserInfoMainFragment();
    }

    /**
     * Left empty because the rows report taps through onClickListener instead.
     */
    @Override
    public void singleClick(View v) {

    }



    @Override
    public int getLayoutId() {
        return R.layout.fragment_modify_main;
    }

    /**
     * Each time the fragment becomes visible, it asks the host to restyle its title bar. The cast
     * assumes the host activity is a ModifyUserInfoActivity.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        if(getContext() !=null && getContext() instanceof Activity){
            ((ModifyUserInfoActivity)getContext()).mainTitleBarStyle();
        }
    }

    @Override
    public void initView() {
        mStvAvatar = mRootView.findViewById(R.id.stvAvatar);
        nickName = mRootView.findViewById(R.id.nickName);
        signature = mRootView.findViewById(R.id.signature);
        location= mRootView.findViewById(R.id.modifyLocation);

        mStvAvatar.setOnSuperTextViewClickListener(this);
        nickName.setOnSuperTextViewClickListener(this);
        signature.setOnSuperTextViewClickListener(this);
        location.setOnSuperTextViewClickListener(this);

        // The picker has to exist before any location tap, because showChangeLocationDialog uses
        // mPicker without a null check.
        initPicker();

        //加载用户信息
        getPresenter().getUserInfo();
    }

    /**
     * The picker is initialised only when a context is present; otherwise it is created but left
     * uninitialised.
     */
    private void initPicker() {
        mPicker = new CityPickerView();
        if(getContext() !=null){
            mPicker.init(getContext());
        }
    }

    /**
     * On every resume, the shared title bar is set back to this screen's title and its right title
     * is cleared.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(getContext() !=null && getContext() instanceof Activity){
            TitleBar titleBar = ((ModifyUserInfoActivity)getContext()).getTitleView();
            titleBar.setTitle("编辑资料");
            titleBar.setRightTitle("");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so closing the picker without choosing leaves
        // the avatar unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // This request code matches the one both avatar menu handlers pass to forResult.
                case PictureConfig.CHOOSE_REQUEST://修改头像
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    parsePath(selectList);
                    break;
            }
        }
    }

    /**
     * Only the first item is read, since both selectors use single mode. The cropped path is
     * uploaded only when the image was both cut and compressed and that path is non-empty;
     * otherwise nothing happens and no message is shown.
     */
    private void parsePath(List<LocalMedia> selectList) {
        if(selectList == null || selectList.isEmpty()){
            return;
        }
        LocalMedia localMedia = selectList.get(0);
        if(localMedia.isCut() && localMedia.isCompressed() && !TextUtils.isEmpty(localMedia.getCutPath())){
            getPresenter().uploadAvator(localMedia.getCutPath());
        }
    }

    /**
     * Shows the server message, or a default text when it is null. An empty image URL for the
     * returned face returns before the cached user is touched or anything is redrawn.
     */
    @Override
    public void avatorModifySuccess(UpLoadFaceEntity upLoadFaceEntity) {
        ToastUtils.show(upLoadFaceEntity.getMsg()==null?"修改成功":upLoadFaceEntity.getMsg());
        String face = upLoadFaceEntity.getFace();
        String faceUrl = Utils.getImgUrl(face);
        if(faceUrl == null || TextUtils.isEmpty(faceUrl)){
            return;
        }
        // Later saves send the cached face, so the new one is kept there.
        AULiveApplication.getUserInfo().face = face;
        AULiveApplication.setUserInfo(AULiveApplication.getUserInfo());
        String newPath = Utils.getImgUrl(faceUrl);
        // The strategy is set on the instance from getInstance right before each download, just as
        // loadUserInfo does.
        ImageLoaderUtils.getInstance().setImageLoaderStrategy(new GlideLoaderStrategy());
        ImageLoaderUtils.getInstance().downloadDrawable(getContext(),newPath,true,loadAvatorCallback);
    }

    /**
     * A missing inner user returns without touching any row. An empty city or nickname leaves that
     * row's previous text in place. The signature is only stored for the signature page and is not
     * displayed here.
     */
    @Override
    public void loadUserInfo(UserInfo userInfo) {
        if(userInfo.getUserinfo() == null){
            return;
        }
        String avatorStr;
        LoginUserEntity loginUserEntity = userInfo.getUserinfo();
        avatorStr = loginUserEntity.getFace();
        currentNickname = loginUserEntity.getNickname();
        currentSignatureText = loginUserEntity.getSignature();
        String localStr = loginUserEntity.getCity();
        if(!TextUtils.isEmpty(localStr)){
            location.setRightString(localStr);
        }

        // The stored face is turned into a full URL with Utils.getImgUrl before loading, and a
        // blank face loads nothing.
        if(avatorStr != null && !TextUtils.isEmpty(avatorStr)){
            String path = Utils.getImgUrl(avatorStr);
            ImageLoaderUtils.getInstance().setImageLoaderStrategy(new GlideLoaderStrategy());
            ImageLoaderUtils.getInstance().downloadDrawable(getContext(),path,true,loadAvatorCallback);
        }

        if( currentNickname != null && !TextUtils.isEmpty(currentNickname)){
            if(nickName != null){
                nickName.setRightString(currentNickname);
            }
        }
    }

    /**
     * Shared by loadUserInfo and avatorModifySuccess. A loaded drawable replaces the avatar row's
     * right image, while a failure is ignored and the old image stays.
     */
    Action1<Drawable> loadAvatorCallback = new Action1<Drawable>() {
        @Override
        public void onSuccess(Drawable drawable) {
            if(mStvAvatar != null && drawable != null){
                mStvAvatar.setRightTvDrawableRight(drawable);
            }
        }

        @Override
        public void onFail(String msg) {

        }
    };

    /**
     * Fetches the user info again, so the location row shows the city as loaded back, then closes
     * the picker.
     */
    @Override
    public void modiftyLocationSuccess(ModifyUserInfo modifyUserInfo) {
        ToastUtils.show("修改成功");
        getPresenter().getUserInfo();
        if(mPicker !=null){
            mPicker.hide();
        }
    }

    /**
     * Dispatches on the row's view id; ids outside the four rows do nothing.
     */
    @Override
    public void onClickListener(SuperTextView superTextView) {
        int clickId = superTextView.getId();
        switch (clickId){
            case R.id.modifyLocation:
                toPage(ModifyLocation);
                break;
            case R.id.nickName:
                toPage(ModifyNickName);
                break;
            case R.id.signature:
                toPage(ModifySignature);
                break;
            case R.id.stvAvatar:
                // A null or empty list of not-granted permissions counts as all granted. Otherwise
                // permissions are requested and the method returns without opening the menu; since
                // the success callback is empty, the user has to tap the row again.
                List<String> noGranted = PermissionUtil.isNoGranted(PermissionUtil.getRxPermission(this), ModifyAvatarPermission);
                boolean granted1 = noGranted == null || noGranted.isEmpty();
                if(!granted1){
                    PermissionUtil.requestPermission(
                            requestPermissionCallBack,
                            PermissionUtil.getRxPermission(this),
                            ModifyAvatarPermission);
                    return;
                }
                showMenu();
                break;

        }
    }
    /**
     * Returns at once when there is no activity context. The nickname and signature cases hand the
     * stored current text to the host activity.
     */
    private void toPage(int type) {
        if(getContext() == null || !(getContext() instanceof Activity)){
            return;
        }
        ModifyUserInfoActivity activity = (ModifyUserInfoActivity) getContext();
        switch (type){
            case ModifyNickName:
                activity.toModifyNickNamePage(currentNickname);
                break;
            case ModifySignature:
                activity.toModifySignaturePage(currentSignatureText);
                break;
            case ModifyLocation:
                showChangeLocationDialog();
                break;
            case UploadVideo:
                AppManger.getAppManger().startActivity(AuthVideoActivity.class);
                break;
        }

    }


    /**
     * PRO_CITY shows only province and city wheels, none of them cyclic. The listener is set again
     * on every open, so each pick goes to the current presenter.
     */
    private void showChangeLocationDialog(){
        CityConfig cityConfig = new CityConfig.Builder()
                .setCityWheelType(CityConfig.WheelType.PRO_CITY)
                .provinceCyclic(false)
                .cityCyclic(false)
                .districtCyclic(false)
                .drawShadows(false)
                .setShowGAT(true)
                .build();
        mPicker.setConfig(cityConfig);
        mPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                LogUtil.i(TAG,"省份：" + province + " 城市：" + city + " 地区：" + district);

                // A missing province or city ends the pick without saving, and the picker stays
                // open.
                if(province==null || city ==null ){
                    return;
                }
                // When the picked city is the entry named 省直辖县级行政单位 rather than a real city, the
                // province name is sent as the city too. For example, province P with that entry
                // saves (P, P).
                if(city.getName().equals("省直辖县级行政单位")){
                    getPresenter().modifyLocation(province.getName(),province.getName());
                }else{
                    getPresenter().modifyLocation(province.getName(),city.getName());
                }
            }

            @Override
            public void onCancel() {

            }
        });

        mPicker.showCityPicker();
    }

    /**
     * 点击头像之后，弹出头像修改的方式
     */
    AvatarModifyMenuDialog.OnMenuClickListener onMenuClicklistener = new AvatarModifyMenuDialog.OnMenuClickListener() {
        // Opens the camera for one image, with cropping at a 1:1 starting ratio that can be freely
        // reshaped, and with compression on. parsePath uploads only results that are both cut and
        // compressed, so these options must stay enabled.
        @Override
        public void onTakePhoto() {
            //选择头像拍摄
            PictureSelector.create(UserInfoMainFragment.this)
                    .openCamera(PictureMimeType.ofImage())
                    .maxSelectNum(1)
                    .minSelectNum(1)
                    .selectionMode(PictureConfig.SINGLE)
                    .enableCrop(true)
                    .compress(true)
                    .withAspectRatio(1,1)
                    .freeStyleCropEnabled(true)
                    .imageEngine(GlideEngine.createGlideEngine())
                    .forResult(PictureConfig.CHOOSE_REQUEST);
        }

        // Uses the same options as onTakePhoto but picks from the gallery; the two must stay in
        // sync for parsePath to accept either result.
        @Override
        public void onGallery() {
            //选择图库
            PictureSelector.create(UserInfoMainFragment.this)
                    .openGallery(PictureMimeType.ofImage())
                    .maxSelectNum(1)
                    .minSelectNum(1)
                    .selectionMode(PictureConfig.SINGLE)
                    .enableCrop(true)
                    .compress(true)
                    .withAspectRatio(1,1)
                    .freeStyleCropEnabled(true)
                    .imageEngine(GlideEngine.createGlideEngine())
                    .forResult(PictureConfig.CHOOSE_REQUEST);
        }

        @Override
        public void onCancel() {

        }
    };



    /**
     * The menu dialog is built and given its listener on the first tap only, then reused on later
     * taps.
     */
    private void showMenu() {
        if(null == avatarModifyMenuDialog){
            avatarModifyMenuDialog = new AvatarModifyMenuDialog(getContext());
            avatarModifyMenuDialog.setOnMenuClickListener(onMenuClicklistener);
        }
        avatarModifyMenuDialog.show();
    }

    /**
     * 权限申请相关的状态回调
     */
    PermissionUtil.RequestPermissionCallBack requestPermissionCallBack = new PermissionUtil.RequestPermissionCallBack() {
        // Nothing happens on grant; the menu opens on the user's next tap of the avatar row.
        @Override
        public void onRequestPermissionSuccess() {
        }

        // Queues a dialog through DialogManger with id 1 and priority 1, naming the refused
        // permissions. Its confirm button dismisses it, opens the system settings page and clears
        // the manager's queue, while cancel only dismisses it.
        @Override
        public void onRequestPermissionFailure(List<String> permissions) {
            SureCancelDialog toSettingDialog = new SureCancelDialog(getContext());
            toSettingDialog.setTitle("权限申请", true);
            toSettingDialog.setSure("去开启");
            toSettingDialog.setCancel("取消");
            toSettingDialog.setContent("请在设置页面授予来秀以下权限以保证您的正常使用:" + PermissionUtil.getPermissionName(permissions));
            toSettingDialog.setWith(DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(60f));
            toSettingDialog.setSureListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toSettingDialog.dismiss();
                    PermissionUtil.toSysSetting();
                    DialogManger.getInstance().clear();
                }
            });
            toSettingDialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toSettingDialog.dismiss();
                }
            });
            toSettingDialog.setDialogId(1);
            toSettingDialog.setPriority(1);
            DialogManger.getInstance().pushToQueue(toSettingDialog);
            PermissionUtil.setShowNoGrantedDialogCallback();
        }

        // This dialog's confirm button requests the same permissions again with this callback, so
        // a second refusal comes back through these handlers. It is queued with id 2 and priority
        // 2.
        @Override
        public void onRequestPermissionFailureWithAskNeverAgain(List<String> permissions) {
            SureCancelDialog againRequestlDialog = new SureCancelDialog(getContext());
            againRequestlDialog.setTitle("权限申请", true);
            againRequestlDialog.setCancel("取消");
            againRequestlDialog.setContent("请授予来秀以下权限以保证您的正常使用:" + PermissionUtil.getPermissionName(permissions));
            againRequestlDialog.setWith(DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(60f));
            againRequestlDialog.setSureListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    againRequestlDialog.dismiss();
                    PermissionUtil.requestPermission(
                            requestPermissionCallBack,
                            PermissionUtil.getRxPermission(UserInfoMainFragment.this),
                            permissions);
                }
            });
            againRequestlDialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    againRequestlDialog.dismiss();
                }
            });
            againRequestlDialog.setDialogId(2);
            againRequestlDialog.setPriority(2);
            DialogManger.getInstance().pushToQueue(againRequestlDialog);
            PermissionUtil.setShowNoGrantedDialogCallback();
        }
    };


}
