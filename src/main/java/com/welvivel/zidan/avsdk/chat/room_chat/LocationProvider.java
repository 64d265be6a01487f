/*
 * Replaces the stock location plugin with a permission-checked picker flow. On click it checks the
 * fine-location permission. If the permission is missing, it requests it through
 * requestPermissionCallBack, whose failure handlers queue explanatory dialogs. If the permission
 * is granted, it registers a global callback under TAG_DYNAMIC_LOCATION, then starts
 * DynamicLocationActivity, which is expected to report the chosen PoiItem through that tag. The
 * chosen point becomes a LocationMessage with a static-map image URI and is sent to the
 * extension's conversation. currFragment is the state shared between onClick and the later
 * permission callbacks.
 */
package com.welvivel.zidan.avsdk.chat.room_chat;

import android.Manifest;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.android.baselib.AppManger;
import com.android.baselib.util.DisplayUtil;
import com.android.baselib.util.callback.CallbackManger;
import com.android.baselib.util.callback.CallbackType;
import com.android.baselib.util.callback.IGlobalCallback;
import com.android.baselib.util.versionadapter.marshmallow_6.PermissionUtil;
import com.android.baselib.view.dialog.DialogManger;
import com.android.baselib.view.dialog.SureCancelDialog;
import com.talvalia.utils.Trace;
import com.welvivel.zidan.dynamic.fragment.DynamicLocationActivity;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.rong.imkit.RongIM;
import io.rong.imkit.conversation.extension.RongExtension;
import io.rong.imkit.feature.location.plugin.LocationPlugin;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.location.message.LocationMessage;
import io.rong.imlib.model.Message;

import java.util.List;

public class LocationProvider extends LocationPlugin {
    /**
     * Set on every click and read later by the permission callbacks, which may run after the
     * fragment has lost its activity.
     */
    private Fragment currFragment;

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension, int index) {
        currFragment = currentFragment;
        RxPermissions rxPermission = PermissionUtil.getRxPermission(currentFragment.getActivity());
        // isNoGranted returns the permissions still missing; a non-empty list takes the request
        // path, and no picker opens on this click.
        if (!PermissionUtil.isNoGranted(rxPermission, Manifest.permission.ACCESS_FINE_LOCATION).isEmpty()) {
            // onRequestPermissionSuccess is empty, so even after a grant nothing opens the picker
            // and the user has to tap the plugin again.
            PermissionUtil.requestPermission(requestPermissionCallBack, rxPermission, Manifest.permission.ACCESS_FINE_LOCATION);
        } else {
            // The callback is registered before the picker activity starts, so a selection
            // reported under this tag can reach it.
            CallbackManger.getManger().addCallback(CallbackType.TAG_DYNAMIC_LOCATION, new IGlobalCallback<PoiItem>() {
                @Override
                public void executeCallback(PoiItem poiItem) {
                    // A null PoiItem sends nothing.
                    if (poiItem != null) {
                        LatLonPoint latLonPoint = poiItem.getLatLonPoint();
                        double latitude = latLonPoint.getLatitude();
                        double longitude = latLonPoint.getLongitude();
                        Trace.d("latitude:" + latitude + " longitude:" + longitude);
                        // The image URL puts longitude before latitude in both center and markers;
                        // for example, latitude 39.9 and longitude 116.4 give center=116.4,39.9.
                        Uri uri = Uri.parse("http://api.map.baidu.com/staticimage?center=" + longitude + "," + latitude
                                + "&width=400&height=300&zoom=16&markers=" + longitude + "," + latitude + "&markerStyles=Point,A&copyright=1");
                        Trace.d("onStartLocation uri:" + uri.toString());
                        // obtain takes latitude first, the opposite of the URL order; the POI
                        // title is passed as the place name.
                        LocationMessage message = LocationMessage.obtain(latitude, longitude, poiItem.getTitle(), uri);
                        // The target id and conversation type come from the extension captured at
                        // click time, so the message goes to that conversation.
                        Message rongMessage = Message.obtain(extension.getTargetId(), extension.getConversationType(), message);
                        // No push content, push data or send callback is supplied, so the send
                        // result is not observed here.
                        RongIM.getInstance().sendLocationMessage(rongMessage, null, null, (IRongCallback.ISendMessageCallback) null);
                    }

                }
            });
            AppManger.getAppManger().startActivity(DynamicLocationActivity.class);
        }
    }

    /**
     * Shared by every click on this instance; it reads the current value of currFragment rather
     * than a captured fragment.
     */
    PermissionUtil.RequestPermissionCallBack requestPermissionCallBack = new PermissionUtil.RequestPermissionCallBack() {
        @Override
        public void onRequestPermissionSuccess() {

        }

        @Override
        public void onRequestPermissionFailure(List<String> permissions) {
            // Covers the case where no click has stored a fragment yet.
            if (currFragment == null) {
                return;
            }
            if (currFragment.getActivity() == null) {
                return;
            }
            SureCancelDialog toSettingDialog = new SureCancelDialog(currFragment.getActivity());
            toSettingDialog.setTitle("权限申请", true);
            toSettingDialog.setSure("去开启");
            toSettingDialog.setCancel("取消");
            // The missing permissions are queried again to name them in the text, instead of using
            // the permissions argument.
            toSettingDialog.setContent("请在设置页面授予来秀以下权限以保证您的正常使用:" + PermissionUtil.getPermissionName(PermissionUtil.isNoGranted(PermissionUtil.getRxPermission(currFragment.getActivity()), Manifest.permission.ACCESS_FINE_LOCATION)));
            toSettingDialog.setWith(DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(60));
            toSettingDialog.setCanceledOnTouchOutside(false);
            toSettingDialog.setCancelable(false);
            toSettingDialog.setSureListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toSettingDialog.dismiss();
                    // The sure button leads to system settings, and the dialog manager's queue is
                    // then cleared.
                    PermissionUtil.toSysSetting();
                    DialogManger.getInstance().clear();
                }
            });
            toSettingDialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toSettingDialog.dismiss();
                    DialogManger.getInstance().clear();
                }
            });
            // This dialog uses id 1 and priority 1; the never-ask-again dialog uses 2 and 2.
            toSettingDialog.setDialogId(1);
            toSettingDialog.setPriority(1);
            DialogManger.getInstance().pushToQueue(toSettingDialog);
            PermissionUtil.setShowNoGrantedDialogCallback();
        }

        @Override
        public void onRequestPermissionFailureWithAskNeverAgain(List<String> permissions) {
            if (currFragment == null || currFragment.getActivity() == null) {
                return;
            }
            SureCancelDialog againRequestlDialog = new SureCancelDialog(currFragment.getActivity());
            againRequestlDialog.setTitle("权限申请", true);
            // No sure label is set here, and both buttons only dismiss, leaving the dialog
            // manager's queue uncleared.
            againRequestlDialog.setCancel("取消");
            // Names the permissions handed to this callback.
            againRequestlDialog.setContent("请授予来秀以下权限以保证您的正常使用:" + PermissionUtil.getPermissionName(permissions));
            againRequestlDialog.setWith(DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(60));
            againRequestlDialog.setCanceledOnTouchOutside(false);
            againRequestlDialog.setCancelable(false);
            againRequestlDialog.setSureListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    againRequestlDialog.dismiss();
                }
            });
            againRequestlDialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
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
