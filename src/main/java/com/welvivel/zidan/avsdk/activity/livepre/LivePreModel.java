/*
 * Sends the create-room request. It builds URL-encoded form parameters from the title, city,
 * stream URL and screen size, and maps the server status to success or failure on the Action1
 * callback.
 */
package com.welvivel.zidan.avsdk.activity.livepre;

import android.text.TextUtils;

import com.android.baselib.http.subscriber.CommonSubscriber;
import com.android.baselib.http.transformer.Transformer;
import com.android.baselib.mvp.listener.Action1;
import com.android.baselib.util.DisplayUtil;
import com.welvivel.zidan.AULiveApplication;
import com.welvivel.zidan.api.ApiHelper;
import com.welvivel.zidan.avsdk.UserInfo;
import com.welvivel.zidan.register.entity.UpLoadFaceEntity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * @Description: 直播预览页model
 */
public class LivePreModel implements LivePreContract.Model {


    @Override
    public void createRoom(String VDOID, String title, final Action1<UpLoadFaceEntity> action1) {

        // A null title returns with no callback at all, so the caller hears nothing back.
        if (title == null){
        return;
        }
        HashMap<String, String> map = getParams(VDOID, title);
        ApiHelper.serverApi().createRoom(map).compose(Transformer.<UpLoadFaceEntity>switchSchedulers()).
                subscribe(new CommonSubscriber<UpLoadFaceEntity>() {
                    @Override
                    public void onSuccess(UpLoadFaceEntity upLoadFaceEntity) {
                        // Only stat 200 counts as success; any other status passes the server
                        // message to onFail.
                        if (upLoadFaceEntity.getStat() == 200){
                            action1.onSuccess(upLoadFaceEntity);
                        }else{
                            action1.onFail(upLoadFaceEntity.getMsg());
                        }
                    }

                    @Override
                    public void onFails(String fail) {
                        // Transport or subscriber failures reach the same onFail path as a non-200
                        // status.
                        action1.onFail(fail);
                    }
                });
    }

    private HashMap<String, String> getParams(String VDOID, String title) {
        UserInfo myselfUserInfo = AULiveApplication.getMyselfUserInfo();
        // Side effect: the shared user info is marked as the room creator before any request is
        // sent.
        myselfUserInfo.setIsCreater(true);//声明自己是主播

        AULiveApplication application = AULiveApplication.getApp();
        // A null or empty city becomes "", so addr is always encoded from a non-null string.
        String city = (application.getCity() != null && !TextUtils.isEmpty(application.getCity())) ? application.getCity() : "";
        HashMap<String, String> map = new HashMap<String, String>();
        try {
            // The title and city are percent-encoded as UTF-8. If encoding threw, that key would
            // be left out of the map.
            map.put("livetitle", URLEncoder.encode(title, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        try {
            map.put("addr", URLEncoder.encode(city, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        map.put("vdoid", VDOID);
        // A null upstream URL is sent as an empty string, not left out.
        map.put("upstreamurl", AULiveApplication.uplive_url == null ? "" : AULiveApplication.uplive_url);
        map.put("pf", "android");//android or ios
        // Screen width and height are sent in pixels as decimal strings, together with a fixed
        // platform and app_version.
        map.put("width", DisplayUtil.getScreenWidth() + "");
        map.put("height", DisplayUtil.getScreenHeight() + "");
        map.put("app_version", "5.5.1");

        return map;
    }
}
