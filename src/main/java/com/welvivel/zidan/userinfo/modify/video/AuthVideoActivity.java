/*
 * Shows the video-verification screen. On start it checks the camera, audio and storage
 * permissions, then asks AuthVideoPresenter for the user's verification record. loadAuthInfo turns
 * the record's status into either the upload fragment or the play fragment inside
 * R.id.contentLayout. Each fragment is cached in a field, and its back listener either finishes
 * the activity or removes the fragment and clears the field. The permission-failure callbacks
 * queue dialogs through DialogManger.
 */
package com.welvivel.zidan.userinfo.modify.video;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.android.baselib.base.activity.BaseActivity;
import com.android.baselib.config.AppConfig;
import com.android.baselib.util.DisplayUtil;
import com.android.baselib.util.FileUtil;
import com.android.baselib.util.toast.ToastUtils;
import com.android.baselib.util.versionadapter.marshmallow_6.PermissionUtil;
import com.android.baselib.view.dialog.DialogManger;
import com.android.baselib.view.dialog.SureCancelDialog;
import com.welvivel.zidan.R;
import com.welvivel.zidan.entity.UserInfoUploadVideo;
import com.welvivel.zidan.userinfo.modify.video.auth.VideoAuthFragment;
import com.welvivel.zidan.userinfo.modify.video.videoplay.VideoPlayFragment;

import java.io.File;
import java.util.List;

public class AuthVideoActivity extends BaseActivity<AuthVideoActivity, AuthVideoPresenter> implements AuthVideoContract.View {
    /**
     * Status values matched in loadAuthInfo: 0 may open the upload fragment, and 1, 2 and -1 open
     * the play fragment with types 2, 3 and 4.
     */
    private final int NoAuth = 0;
    private final int VideoAuthing = 1;
    private final int VideoAuthPass = 2;
    private final int VideoAuthFail = -1;

    /**
     * Built on first use and set back to null when its listener backs out without exiting, so the
     * next call builds a new instance with a new listener.
     */
    private VideoAuthFragment videoAuthFragment;
    private VideoPlayFragment videoPlayFragment;

    /**
     * All four must already be granted in initView; if any is missing, the activity finishes
     * instead of loading.
     */
    private String[] VideoAuthPermission = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };

    /**
     * Sits under the app-private files directory and ends in a separator, so a file name can be
     * appended directly.
     */
    private String videoDirPath = AppConfig.getApplicationContext().getFilesDir().getAbsolutePath() +
            File.separator + "video" + File.separator;//视频录制和存储的路径

    private final String ExtensionName = ".mp4";

    @Override
    public void initView(Bundle savedInstanceState) {
        try {
            // Exceptions are caught and ignored, so the permission check and loading still run if
            // the directory could not be made.
            FileUtil.createOrExistsDir(videoDirPath);
        } catch (Exception ex) {
        }
        //判断是否所有的摄像权限都已获取
        List<String> permissionList = PermissionUtil.isNoGranted(PermissionUtil.getRxPermission(this), VideoAuthPermission);
        //检查是否需要授权新的权限
        if (permissionList == null || permissionList.isEmpty()) {
            showLoading(true);
            getPresenter().getAuthInfo();
        } else {
            ToastUtils.show("请您在权限设置页面授予来秀相关权限以保证正常使用");
            finish();
        }
    }

    /**
     * 加载相关认证信息
     */
    @Override
    public void loadAuthInfo(UserInfoUploadVideo userInfo) {
        // Example: status 1 with a non-empty URL calls goToVideoPrePage(url, 2, memo), which swaps
        // in the play fragment. Status 0 with an empty memo shows nothing, and a status outside
        // the four cases is ignored.
        switch (userInfo.getStatus()) {
            case NoAuth:
                if (!TextUtils.isEmpty(userInfo.getMemo())) {
                    goToAuth(userInfo.getMemo(), true, 1);
                }
                break;
            case VideoAuthing:
                // An empty URL ends here for status 1. Statuses 2 and -1 reach the same result
                // through the empty-path check in goToVideoPrePage.
                if (TextUtils.isEmpty(userInfo.getVideo_url())) return;
                goToVideoPrePage(userInfo.getVideo_url(), 2, userInfo.getMemo());
                break;
            case VideoAuthPass:
                goToVideoPrePage(userInfo.getVideo_url(), 3, userInfo.getMemo());
                break;
            case VideoAuthFail:
                goToVideoPrePage(userInfo.getVideo_url(), 4, userInfo.getMemo());
                break;
        }
    }

    /**
     * 前往视频上传页面
     *
     * @param hintMsg 提示信息，为空时不跳转
     */
    public void goToAuth(String hintMsg, boolean isReplace, int actiontype) {
        // An empty hint shows no fragment, so the caller's own memo check gives the same outcome.
        if (TextUtils.isEmpty(hintMsg)) return;
        // The listener is attached only when the instance is created. Later calls just update the
        // action type and hint on the cached fragment.
        if (videoAuthFragment == null) {
            videoAuthFragment = VideoAuthFragment.newInstance();
            videoAuthFragment.setOnVideoAuthFragmentEventListener(new VideoAuthFragment.OnVideoAuthFragmentEventListener() {
                @Override
                public void onBack(boolean IsExit) {
                    // true closes the whole activity. false removes only this fragment and drops
                    // the reference so it is not reused.
                    if (IsExit) {
                        finish();
                    } else {
                        if (videoAuthFragment != null) {
                            finishFragment(null);//移除
                            videoAuthFragment = null;
                        }
                    }
                }
            });
        }
        videoAuthFragment.setActionType(actiontype);
        videoAuthFragment.setHintMsg(hintMsg);
        replace(R.id.contentLayout, videoAuthFragment, null, false);
    }


    /**
     * 前往预览页
     *
     * @param VideoPath 地址
     * @param actiontype 1 叠加打开预览页 2 显示正在审核 3 显示已经审核通过 4 显示审核没有通过
     */
    public void goToVideoPrePage(String VideoPath, int actiontype, String hintMsgRes) {
        // Passes false, so the cached play fragment is reused when one exists.
        goToVideoPrePage(VideoPath, actiontype,hintMsgRes,false);
    }

    /**
     * 前往预览页
     *
     * @param VideoPath 地址
     * @param actiontype 1 叠加打开预览页 2 显示正在审核 3 显示已经审核通过 4 显示审核没有通过
     */
    public void goToVideoPrePage(String VideoPath, int actiontype, String hintMsgRes,boolean newInstance) {
        if (TextUtils.isEmpty(VideoPath)) return;
        // Type 0 is rejected here. A type above 4 still configures the fragment but matches no
        // case below, so nothing is shown.
        if (actiontype == 0) return;
        // newInstance true builds a fresh fragment even when one is cached and overwrites the
        // field with it.
        if (videoPlayFragment == null||newInstance) {
            videoPlayFragment = VideoPlayFragment.newInstance();
            videoPlayFragment.setOnVideoPreFragmentEventListener(new VideoPlayFragment.OnVideoPreFragmentEventListener() {

                @Override
                public void onBack(boolean IsExit) {
                    if (IsExit) {
                        finish();
                    } else {
                        if (videoPlayFragment != null) {
                            finishFragment(null);
                            videoPlayFragment = null;
                        }
                    }
                }
            });
        }
        videoPlayFragment.setVideoPath(VideoPath);
        videoPlayFragment.setType(actiontype);
        videoPlayFragment.setHintMsg(hintMsgRes);
        // Type 1 opens the preview on top of the current page through startFragment. Types 2 to 4
        // swap the content through replace.
        switch (actiontype) {
            case 1:
                startFragment(R.id.contentLayout, videoPlayFragment, null);
                break;
            case 2:
            case 3:
            case 4:
                replace(R.id.contentLayout, videoPlayFragment, null, false);
                break;
        }
    }

    public String getVideoDirPath() {
        // Falls back to "" so callers never get null.
        return TextUtils.isEmpty(videoDirPath) ? "" : videoDirPath;
    }

    public String getExtensionName() {
        return TextUtils.isEmpty(ExtensionName) ? "" : ExtensionName;
    }

    /**
     * Deletes the files inside the video directory. Any exception is caught and ignored.
     */
    public void clearVideoDir() {
        String path = getVideoDirPath();
        if (!TextUtils.isEmpty(path)) {
            try {
                FileUtil.deleteFilesInDir(path);
            } catch (Exception ex) {
            }
        }
    }

    @Override
    public void onBackPressedSupport() {
        // The fragment currently in the container decides what back does, through its left-button
        // handler. The activity finishes directly only when the container is empty.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.contentLayout);
        if (fragment != null) {
            if (fragment instanceof VideoAuthFragment) {
                ((VideoAuthFragment) fragment).onLeftClick(null);
            } else if (fragment instanceof VideoPlayFragment) {
                ((VideoPlayFragment) fragment).onLeftClick(null);
            }
            // Back is consumed even when the fragment is neither known type, in which case nothing
            // happens.
            return;
        }
        finish();
    }

    @Override
    public void onRequestPermissionSuccess() {
    }

    @Override
    public void onRequestPermissionFailure(List<String> failList) {
        // Shown when permissions are denied. Confirming dismisses the dialog, opens the system
        // settings and clears DialogManger's queue. Cancelling only dismisses it.
        final SureCancelDialog toSettingDialog = new SureCancelDialog(this);
        toSettingDialog.setTitle("权限申请", true);
        toSettingDialog.setSure("去开启");
        toSettingDialog.setCancel("取消");
        toSettingDialog.setContent("请在设置页面授予来秀以下权限以保证您的正常使用:" + PermissionUtil.getPermissionName(failList));
        toSettingDialog.setWith(DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(60));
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
        // Id and priority 1 set this dialog apart from the never-ask-again dialog, which uses 2.
        toSettingDialog.setDialogId(1);
        toSettingDialog.setPriority(1);
        DialogManger.getInstance().pushToQueue(toSettingDialog);
        PermissionUtil.setShowNoGrantedDialogCallback();
    }

    @Override
    public void onRequestPermissionFailureWithAskNeverAgain(final List<String> failList) {
        // Confirming asks again for exactly the permissions in failList. Cancelling closes the
        // activity.
        final SureCancelDialog againRequestlDialog = new SureCancelDialog(this);
        againRequestlDialog.setTitle("权限申请", true);
        againRequestlDialog.setCancel("退出");
        againRequestlDialog.setContent("请授予来秀以下权限以保证您的正常使用:" + PermissionUtil.getPermissionName(failList));
        againRequestlDialog.setWith(DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(60));
        againRequestlDialog.setSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                againRequestlDialog.dismiss();
                PermissionUtil.requestPermission(AuthVideoActivity.this, PermissionUtil.getRxPermission(AuthVideoActivity.this), failList);
            }
        });
        againRequestlDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                againRequestlDialog.dismiss();
                finish();
            }
        });
        againRequestlDialog.setDialogId(2);
        againRequestlDialog.setPriority(2);
        DialogManger.getInstance().pushToQueue(againRequestlDialog);
        PermissionUtil.setShowNoGrantedDialogCallback();
    }

    @Override
    public int getLayoutId() {
        // This layout must contain R.id.contentLayout, which every fragment transaction and the
        // back handling use.
        return R.layout.activity_upload_auth_video;
    }

    @Override
    public void singleClick(View view) {

    }
}
