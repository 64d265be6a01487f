/*
 * Checks and requests Android runtime permissions through RxPermissions and reports the outcome to
 * a RequestPermissionCallBack. From Android 6.0 on, it asks the system only for permissions not
 * yet granted and sorts denials by whether a rationale would be shown. Below 6.0 it probes camera,
 * microphone and storage directly on some ROMs. After a result from a probe or from a system
 * request, it runs the globally registered TAG_DIALOG_SHOW callback, which
 * setShowNoGrantedDialogCallback sets to show DialogManger's next dialog. Helpers also test
 * whether location service is on and build readable names for missing permissions.
 */
package com.android.baselib.util.versionadapter.marshmallow_6;

import android.Manifest;
import android.content.Context;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.baselib.util.RomUtil;
import com.android.baselib.util.SystemPageAction;
import com.android.baselib.util.callback.CallbackManger;
import com.android.baselib.util.callback.CallbackType;
import com.android.baselib.util.callback.IGlobalCallback;
import com.android.baselib.util.log.LogUtil;
import com.android.baselib.view.dialog.DialogManger;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class PermissionUtil {
    private static final String TAG = "PermissionUtil";

    /**
     * Ready-made permission groups to pass to requestPermission or isNoGranted.
     */
    public static final String[] MUST_PERMISSION_LIST = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
    public static final String[] AUDIOVIDEO_PERMISSION_LIST = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    public static final String[] PRIVATE_PERMISSION_LIST = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION};
    public static final String[] mGPSPermissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Maps a permission to the label getPermissionName uses; read and write storage share one
     * label, as do fine and coarse location, so each label appears only once in the joined text.
     */
    private static HashMap<String, String> permissionTable = new HashMap<>();

    static {
        permissionTable.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "\n\n储存权限");
        permissionTable.put(Manifest.permission.READ_EXTERNAL_STORAGE, "\n\n储存权限");
        permissionTable.put(Manifest.permission.CAMERA, "\n\n相机权限");
        permissionTable.put(Manifest.permission.READ_PHONE_STATE, "\n\n读取手机状态权限");
        permissionTable.put(Manifest.permission.RECORD_AUDIO, "\n\n录音权限");
        permissionTable.put(Manifest.permission.WRITE_SETTINGS, "\n\n修改设置权限");
        permissionTable.put(Manifest.permission.ACCESS_FINE_LOCATION, "\n\n定位权限");
        permissionTable.put(Manifest.permission.ACCESS_COARSE_LOCATION, "\n\n定位权限");
    }

    /**
     * Each call builds a new RxPermissions bound to the given fragment or activity.
     */
    public static RxPermissions getRxPermission(Fragment fragment) {
        return new RxPermissions(fragment);
    }

    public static RxPermissions getRxPermission(FragmentActivity activity) {
        return new RxPermissions(activity);
    }

    /**
     * Varargs form: wraps the array in a fixed-size list and delegates.
     */
    public static void requestPermission(final RequestPermissionCallBack requestPermissionCallBack, RxPermissions rxPermission, String... permissions) {
        requestPermission(requestPermissionCallBack, rxPermission, Arrays.asList(permissions));
    }

    public static void requestPermission(final RequestPermissionCallBack requestPermissionCallBack, RxPermissions rxPermission, List<String> permissions) {
        // A null RxPermissions or an empty list returns at once, and no callback runs.
        if (rxPermission == null || permissions.size() == 0) {
            return;
        }
        // Below 6.0 the result is reported synchronously and only camera, audio and write-storage
        // are probed; any other permission counts as granted. For example, CAMERA plus
        // READ_PHONE_STATE with a failing camera probe reports failure with just [CAMERA].
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {// 6.0才用动态权限
            List<String> noPermissions = new ArrayList<>();
            if (permissions.contains(Manifest.permission.CAMERA)) {
                if (!checkCameraPermission()) {
                    noPermissions.add(Manifest.permission.CAMERA);
                }
            }
            if (permissions.contains(Manifest.permission.RECORD_AUDIO)) {
                if (!checkAudioPermission()) {
                    noPermissions.add(Manifest.permission.RECORD_AUDIO);
                }
            }
            if (permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if (!checkStoragePermission()) {
                    noPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }

            // On this path failures are reported, otherwise success is called back.
            if (!noPermissions.isEmpty()) {
                requestPermissionCallBack.onRequestPermissionFailure(noPermissions);
            } else {
                requestPermissionCallBack.onRequestPermissionSuccess();
            }

            if (CallbackManger.getManger().getCallback(CallbackType.TAG_DIALOG_SHOW) != null) {
                CallbackManger.getManger().getCallback(CallbackType.TAG_DIALOG_SHOW).executeCallback(null);
            }
            return;
        }

        // Permissions that are already granted are filtered out, so the system dialog asks only
        // for the rest.
        final List<String> newPermissions = new ArrayList<>();
        for (String p : permissions) {
            if (!rxPermission.isGranted(p)) {
                newPermissions.add(p);
            }
        }

        // When everything is already granted, success is reported synchronously and the
        // TAG_DIALOG_SHOW callback is not run.
        if (newPermissions.isEmpty()) {
            requestPermissionCallBack.onRequestPermissionSuccess();
        } else {
            // requestEach emits one Permission per name it asks for, and buffer gathers these into
            // lists of at most permissions.size() items, the size of the whole requested list.
            rxPermission
                    .requestEach(newPermissions.toArray(new String[newPermissions.size()]))
                    .buffer(permissions.size())
                    .subscribe(new Consumer<List<Permission>>() {
                        @Override
                        public void accept(List<Permission> permissions) throws Exception {
                            List<String> neverAsk = new ArrayList<>();
                            List<String> deniedSystemDialog = new ArrayList<>();

                            for (Permission p : permissions) {
                                if (!p.granted) {
                                    if (p.shouldShowRequestPermissionRationale) {
                                        deniedSystemDialog.add(p.name);
                                    } else {
                                        neverAsk.add(p.name);
                                    }
                                }
                            }

                            // Both failure callbacks can fire for one result: neverAsk, the
                            // denials where no rationale would be shown, goes to
                            // onRequestPermissionFailure, and deniedSystemDialog, the denials
                            // where one would be shown, goes to
                            // onRequestPermissionFailureWithAskNeverAgain.
                            if (neverAsk.size() > 0) {
                                LogUtil.i(TAG, "用户拒绝并勾选不在提示");
                                requestPermissionCallBack.onRequestPermissionFailure(neverAsk);
                            }
                            if (deniedSystemDialog.size() > 0) {
                                LogUtil.i(TAG, "用户拒绝");
                                requestPermissionCallBack.onRequestPermissionFailureWithAskNeverAgain(deniedSystemDialog);
                            }
                            // Success is reported only when no permission in the batch was denied.
                            if (neverAsk.size() == 0 && deniedSystemDialog.size() == 0) {
                                LogUtil.i(TAG, "权限请求成功");
                                requestPermissionCallBack.onRequestPermissionSuccess();
                            }

                            if (CallbackManger.getManger().getCallback(CallbackType.TAG_DIALOG_SHOW) != null) {
                                CallbackManger.getManger().getCallback(CallbackType.TAG_DIALOG_SHOW).executeCallback(null);
                            }
                        }
                    });
        }
    }

    /**
     * Null input returns an empty list, the same result as when everything is granted, so a caller
     * cannot tell the two apart.
     */
    public static List<String> isNoGranted(RxPermissions rxPermission, String... permissions) {
        List<String> noPermissions = new ArrayList<>();
        if (rxPermission == null || permissions == null) {
            return noPermissions;
        }
        return isNoGranted(rxPermission, Arrays.asList(permissions));
    }

    public static List<String> isNoGranted(RxPermissions rxPermission, List<String> permissions) {
        List<String> noPermissions = new ArrayList<>();
        if (rxPermission == null || permissions == null || permissions.isEmpty()) {
            return noPermissions;
        }
        // Uses the same probe rules as requestPermission below 6.0, so other permissions are never
        // reported as missing there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (permissions.contains(Manifest.permission.CAMERA)) {
                if (!checkCameraPermission()) {
                    noPermissions.add(Manifest.permission.CAMERA);
                }
            }
            if (permissions.contains(Manifest.permission.RECORD_AUDIO)) {
                if (!checkAudioPermission()) {
                    noPermissions.add(Manifest.permission.RECORD_AUDIO);
                }
            }
            if (permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if (!checkStoragePermission()) {
                    noPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }
        } else {
            for (String p : permissions) {
                if (!rxPermission.isGranted(p)) {
                    noPermissions.add(p);
                }
            }
        }
        return noPermissions;
    }

    /**
     * 判断GPS定位是否开启
     */
    public static boolean isLocationServiceEnabled(Context context) {
        // From KitKat on, the LOCATION_MODE setting decides: any mode other than off counts as
        // enabled, and a missing setting counts as disabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                int locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);

                return locationMode != Settings.Secure.LOCATION_MODE_OFF;
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            // Older releases count location as on when the list of allowed providers is not empty.
            String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

            return !TextUtils.isEmpty(locationProviders);
        }
    }

    public static void toSysSetting() {
        SystemPageAction.toSystemPermissionPage();
    }

    /**
     * 拼接未授权的权限名
     */
    public static String getPermissionName(List<String> list) {
        // Builds the text by concatenation. A mapped permission adds its label only if a substring
        // search does not already find it, and an unmapped one adds its raw name with no
        // separator. For example, [READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA] gives
        // the storage label once, followed by the camera label.
        String nextStr = "";
        for (String str : list) {
            String name = permissionTable.get(str);
            if (name == null) {
                nextStr = nextStr + str;
            } else {
                if (!nextStr.contains(name)) {
                    nextStr = nextStr + name;
                }
            }
        }
        return nextStr;
    }

    /**
     * 回调中对话框显示的方法
     */
    public static void setShowNoGrantedDialogCallback() {
        // Registers only when no TAG_DIALOG_SHOW callback exists yet, so repeated calls keep the
        // first one.
        if (CallbackManger.getManger().getCallback(CallbackType.TAG_DIALOG_SHOW) == null) {
            CallbackManger.getManger().addCallback(CallbackType.TAG_DIALOG_SHOW, new IGlobalCallback() {
                @Override
                public void executeCallback(Object o) {
                    DialogManger.getInstance().showNextDialog();
                }
            });
        }
    }

    /**
     * 检查相机权限
     */
    private static boolean checkCameraPermission() {
        // Starts true, so on any ROM other than the four that RomUtil checks, the probe is skipped
        // and the camera counts as usable.
        boolean canUse = true;
        if (RomUtil.isOppo() || RomUtil.isVivo() || RomUtil.isFlyme() || RomUtil.isMiui()) {
            Camera mCamera = null;
            try {
                // The probe opens the camera and writes back its own parameters; a refusal shows
                // up as an exception.
                mCamera = Camera.open();
                Camera.Parameters mParameters = mCamera.getParameters();
                mCamera.setParameters(mParameters);
            } catch (RuntimeException e) {
                try {
                    // An exception with exactly this message counts as unusable, and any other
                    // message counts as usable. A null message throws inside the try and also
                    // counts as unusable.
                    canUse = !e.getMessage().equals("Fail to connect to camera service");
                } catch (Exception e1) {
                    e1.printStackTrace();
                    canUse = false;
                }
            } catch (Exception e) {
                // Any exception that is not a RuntimeException marks the camera as unusable.
                canUse = false;
            }
            // The camera is released whenever it opened, whatever the probe found, and errors
            // during release are ignored so they cannot change canUse.
            if (mCamera != null) {
                try {
                    mCamera.setPreviewCallback(null);
                    mCamera.stopPreview();
                    mCamera.release();
                } catch (Exception e) {
                }
            }
        }
        return canUse;
    }

    /**
     * 检查录音权限
     * 无法进入录音状态时认为无权限
     */
    private static boolean checkAudioPermission() {
        // Starts false, so an exception that escapes the probe, such as one from building the
        // AudioRecord, reports no audio permission.
        boolean canUse = false;
        try {
            if (RomUtil.isOppo() || RomUtil.isVivo() || RomUtil.isFlyme() || RomUtil.isMiui()) {
                // The probe tries a 44100 Hz stereo 16-bit PCM recording with the minimum buffer
                // size for that format.
                int frequency = 44100;
                int channelConfiguration = AudioFormat.CHANNEL_IN_STEREO;
                int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
                int bufferSize = AudioRecord.getMinBufferSize(frequency, channelConfiguration, audioEncoding);
                AudioRecord mRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, frequency, channelConfiguration, audioEncoding, bufferSize);
                try {
                    mRecord.startRecording();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    LogUtil.e(TAG, "录音权限_1：" + e.getMessage(), true);
                } finally {
                    // Decided in finally so the recorder is always released, and stopped when
                    // recording, even when start fails.
                    if (mRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                        canUse = false;
                        LogUtil.e(TAG, "录音权限_2：录音状态不为 RECORDSTATE_RECORDING", true);
                    } else {
                        canUse = true;
                        mRecord.stop();
                    }
                    mRecord.release();
                }
            } else {
                // Other ROMs count audio as granted without a probe.
                canUse = true;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "录音权限_3：" + e.getMessage(), true);
            e.printStackTrace();
        }

        return canUse;
    }

    /**
     * 检测存储权限
     */
    private static boolean checkStoragePermission() {
        boolean canUse = false;
        try {
            if (RomUtil.isOppo() || RomUtil.isVivo() || RomUtil.isFlyme() || RomUtil.isMiui()) {
                // The probe creates a temp directory at the external storage root; if it still
                // does not exist afterwards, storage counts as denied.
                String sdCardPath = Environment.getExternalStorageDirectory().toString() + "/temp/";
                File file = new File(sdCardPath);
                if (!file.exists()) {
                    file.mkdirs();
                }
                if (!file.exists()) {
                    return false;
                }
            }
            // Also reached on other ROMs, which count storage as granted; an exception before this
            // line leaves the result false.
            canUse = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return canUse;
    }

    /**
     * Receives the result of requestPermission; the branches there decide which failure method
     * gets which denials.
     */
    public interface RequestPermissionCallBack {

        void onRequestPermissionSuccess();

        void onRequestPermissionFailure(List<String> permissions);

        void onRequestPermissionFailureWithAskNeverAgain(List<String> permissions);

    }
}
