/*
 * Performs the launch screen's network calls: launch data, gift data, a new host and the follow
 * list. Each method returns at once when the callback is null, builds its parameters, switches
 * schedulers through Transformer and subscribes with a CommonSubscriber tagged with HTTPTAG. A
 * null result, and for gift data an empty string, is turned into onFail with a fixed retry
 * message. Server failures pass their message straight to onFail.
 */
package com.welvivel.zidan.home.splash;

import android.text.TextUtils;

import com.android.baselib.config.AppConfig;
import com.android.baselib.http.subscriber.CommonSubscriber;
import com.android.baselib.http.transformer.Transformer;
import com.android.baselib.mvp.listener.Action1;
import com.android.baselib.util.DeviceUtils;
import com.talvalia.utils.DeviceUniqueMarkUtil;
import com.talvalia.utils.MobileConfig;
import com.talvalia.utils.Trace;
import com.welvivel.zidan.api.ApiHelper;
import com.welvivel.zidan.avsdk.activity.entity.UidListEntity;
import com.welvivel.zidan.entity.HostInfo;
import com.welvivel.zidan.entity.UserInfo;

import java.util.HashMap;

public class MainActivityModel implements MainContract.Model {
    /**
     * Tag returned by every subscriber's setTag; public and shared by all four requests.
     */
    public String HTTPTAG = "MainActivity";

    // 获取首页请求
    @Override
    public void getAppLanuchData(final Action1<UserInfo> callback) {
        // Without a callback the result would have nowhere to go, so no request is sent.
        if (callback == null) {
            return;
        }

        MobileConfig config = MobileConfig.getMobileConfig(AppConfig.getApplicationContext());

        HashMap<String, String> params = new HashMap<>();

        // Describes the device and app to the server; every value comes from MobileConfig,
        // DeviceUtils or DeviceUniqueMarkUtil except the fixed app and ry entries.
        params.put("system_name", config.getOS());
        params.put("system_version", config.getMobileOsVersion());
        params.put("platform", config.getMobileModel());
        params.put("brand", DeviceUtils.getDeviceManufacturer());
        params.put("carrier", config.getSimOperatorName());
        // String concatenation turns the version code into text.
        params.put("app_version", config.getPkgVerCode() + "");
        params.put("app_pkgname", config.getPackageName());
        // Concatenation also means a missing channel meta-data value is sent as the text null
        // rather than as a null entry.
        params.put("app_channel", MobileConfig.getAppMetaData(AppConfig.getApplicationContext(), "UMENG_CHANNEL") + "");
        params.put("app", "AULive");
        params.put("uuid", DeviceUniqueMarkUtil.getDeviceId(AppConfig.getApplicationContext()));
        params.put("ry", "1");
        ApiHelper.serverApi().getLanuchData(params)
                .compose(Transformer.<UserInfo>switchSchedulers())
                .subscribe(new CommonSubscriber<UserInfo>() {
                    @Override
                    protected String setTag() {
                        return HTTPTAG;
                    }

                    @Override
                    public void onSuccess(UserInfo o) {
                        if (o == null) {
                            callback.onFail("数据为空，请重试！");
                        } else {
                            // Both levels are null-checked before the synced diamond count is
                            // logged; the log does not change what reaches the callback.
                            if (o.getUserinfo() != null && o.getUserinfo().getDiamond() != null) {
                                Trace.d("index/sync diamond:" + o.getUserinfo().getDiamond());
                            }
                            callback.onSuccess(o);
                        }
                    }

                    @Override
                    public void onFails(String message) {
                        callback.onFail(message);
                    }
                });
    }

    // 获取更新礼物数据
    @Override
    public void updataGiftData(String lastGiftVersion, final Action1<String> callback) {

        if (callback == null) {
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        // The caller's last gift version is sent under the key v; HashMap accepts a null value,
        // which is put in as is.
        params.put("v", lastGiftVersion);
        ApiHelper.serverApi().getGiftData(params)
                .compose(Transformer.<String>switchSchedulers())
                .subscribe(new CommonSubscriber<String>() {
                    @Override
                    protected String setTag() {
                        return HTTPTAG;
                    }

                    @Override
                    public void onSuccess(String o) {
                        // TextUtils.isEmpty is also true for null, so both a null and an empty
                        // body are reported as failures.
                        if (o == null || TextUtils.isEmpty(o)) {
                            callback.onFail("数据为空，请重试！");
                        } else {
                            callback.onSuccess(o);
                        }
                    }

                    @Override
                    public void onFails(String message) {
                        callback.onFail(message);
                    }
                });
    }

    // 获取新的域名
    @Override
    public void getNewHost(final Action1<HostInfo> callback) {
        if (callback == null) {
            return;
        }

        // Uses dynamicHostApi instead of serverApi and sends no parameters.
        ApiHelper.dynamicHostApi().getNewHost()
                .compose(Transformer.<HostInfo>switchSchedulers())
                .subscribe(new CommonSubscriber<HostInfo>() {
                    @Override
                    protected String setTag() {
                        return HTTPTAG;
                    }

                    @Override
                    public void onSuccess(HostInfo o) {
                        if (o == null) {
                            callback.onFail("数据为空，请重试！");
                        } else {
                            callback.onSuccess(o);
                        }
                    }

                    @Override
                    public void onFails(String message) {
                        callback.onFail(message);
                    }
                });
    }

    /**
     * 获取关注列表
     */
    @Override
    public void getAttentionList(String uid, final Action1<UidListEntity> callback) {
        if (callback == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        // The uid is sent under the key liveuid.
        params.put("liveuid", uid);

        ApiHelper.serverApi().getAttenList(params)
                .compose(Transformer.<UidListEntity>switchSchedulers())
                .subscribe(new CommonSubscriber<UidListEntity>() {
                    @Override
                    protected String setTag() {
                        return HTTPTAG;
                    }

                    @Override
                    public void onSuccess(UidListEntity o) {
                        if (o == null) {
                            callback.onFail("数据为空，请重试！");
                        } else {
                            callback.onSuccess(o);
                        }
                    }

                    @Override
                    public void onFails(String message) {
                        callback.onFail(message);
                    }
                });
    }
}
