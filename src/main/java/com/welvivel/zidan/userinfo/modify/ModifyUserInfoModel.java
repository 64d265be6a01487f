/*
 * Performs the network calls behind profile editing and reports each outcome through Action1.
 * getUserInfo fetches the profile for the logged-in uid. saveUserInfo sends a map built by
 * getParams and, on success, copies the returned fields into the application's stored user objects
 * before calling back. Both treat only a non-null response with stat 200 as success. Anything else
 * becomes a failure message, with a fixed text used when no message exists.
 */
package com.welvivel.zidan.userinfo.modify;

import android.text.TextUtils;

import com.android.baselib.http.subscriber.CommonSubscriber;
import com.android.baselib.http.transformer.Transformer;
import com.android.baselib.mvp.listener.Action1;
import com.welvivel.zidan.AULiveApplication;
import com.welvivel.zidan.api.ApiHelper;
import com.welvivel.zidan.entity.LoginUserEntity;
import com.welvivel.zidan.entity.ModifyUserInfo;
import com.welvivel.zidan.entity.UserInfo;

import java.util.HashMap;

public class ModifyUserInfoModel implements ModifyUserInfoContract.Model {
    @Override
    public void getUserInfo(Action1<UserInfo> action1) {
        String u = AULiveApplication.getUserInfo().getUid();
        // Without a uid, no request is made and the callback is never invoked.
        if (TextUtils.isEmpty(u)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("u", u);
        ApiHelper.serverApi().getUserInfo(params)
                .compose(Transformer.switchSchedulers())
                .subscribe(new CommonSubscriber<UserInfo>() {
                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        if (userInfo!=null &&userInfo.getStat()==200) {
                            action1.onSuccess(userInfo);
                        } else {
                            action1.onFail(userInfo==null||userInfo.getMsg()==null?"获取用户信息失败":userInfo.getMsg());
                        }
                    }

                    @Override
                    public void onFails(String errMsg) {
                        action1.onFail(errMsg==null?"获取用户信息失败":errMsg);
                    }
                });
    }

    @Override
    public void saveUserInfo(String nickName, String sign, String prov, String city, Action1<ModifyUserInfo> action1) {
        HashMap<String,String> params = getParams(nickName,sign, prov, city);

        ApiHelper.serverApi().modifyUserInfo(params).
                compose(Transformer.switchSchedulers())
                .subscribe(new CommonSubscriber<ModifyUserInfo>() {
                    @Override
                    public void onSuccess(ModifyUserInfo modifyUserInfo) {
                        // Success needs both a body and stat 200. A null body or any other stat
                        // goes to onFail with the server message or the default text.
                        if (modifyUserInfo!=null &&modifyUserInfo.getStat()==200) {
                            // modify success
                            LoginUserEntity loginUserEntity = AULiveApplication.getUserInfo();

                            String city = modifyUserInfo.getCity();
                            String nickName = modifyUserInfo.getNickname();
                            String signature = modifyUserInfo.getSignature();
                            String birthday = modifyUserInfo.getBirthday();
                            // Only non-empty returned values overwrite the stored login user, so
                            // fields the server leaves blank keep their previous values. The
                            // updated object is then written back through setUserInfo.
                            if (!TextUtils.isEmpty(city)) {
                                loginUserEntity.setCity(city);
                            }
                            if (!TextUtils.isEmpty(signature)) {
                                loginUserEntity.setSignature(signature);
                            }
                            if (!TextUtils.isEmpty(nickName)) {
                                loginUserEntity.setNickname(nickName);
                            }
                            if (!TextUtils.isEmpty(birthday)) {
                                loginUserEntity.setBirthday(birthday);
                            }
                            AULiveApplication.setUserInfo(loginUserEntity);

                            com.welvivel.zidan.avsdk.UserInfo mUserInfo = AULiveApplication.getMyselfUserInfo();
                            String userPhone = mUserInfo.getUserPhone();
                            String headImagePath = mUserInfo.getHeadImagePath();
                            String userName = mUserInfo.getUserName();
                            // The second user record is refreshed only when the new nickname, the
                            // phone and the head image path are all non-empty. A null or empty
                            // signature is stored as an empty string.
                            if (!TextUtils.isEmpty(nickName) && !TextUtils.isEmpty(userPhone) && !TextUtils.isEmpty(headImagePath)){
                                AULiveApplication.setMyselfUserInfo(userPhone,TextUtils.isEmpty(nickName)?userName:nickName,headImagePath,TextUtils.isEmpty(signature)?"":signature);
                            }

                            action1.onSuccess(modifyUserInfo);
                        } else {
                            // modify failed
                            action1.onFail(modifyUserInfo==null||modifyUserInfo.getMsg()==null?"修改失败":modifyUserInfo.getMsg());
                        }
                    }

                    @Override
                    public void onFails(String errMsg) {
                        action1.onFail(errMsg==null?"修改失败":errMsg);
                    }
                });

    }

    /**
     * Starts from the stored login user. If that user or the application object is null, an empty
     * map is returned and the request carries no fields. Sex is always sent in string form, and
     * birthday and face come from the stored user when non-empty. Each of the four arguments is
     * added only when non-empty.
     */
    private HashMap<String,String> getParams(String nickName, String sign, String prov, String city) {
        HashMap<String,String> map = new HashMap<>();
        LoginUserEntity loginUserEntity = AULiveApplication.getUserInfo();
        AULiveApplication app = AULiveApplication.getApp();
        if(loginUserEntity == null || app ==null){
            return map;
        }
        double latitude = app.getLatitude();
        double longitude = app.getLongitude();

        map.put("sex",loginUserEntity.getSex()+"");
        if (!TextUtils.isEmpty(loginUserEntity.getBirthday())) {
            map.put("birthday",loginUserEntity.getBirthday());
        }
        if (!TextUtils.isEmpty(loginUserEntity.getFace())) {
            map.put("face",loginUserEntity.getFace());
        }
        if (!TextUtils.isEmpty(nickName)) {
            map.put("nickname",nickName);
        }
        if (!TextUtils.isEmpty(sign)) {
            map.put("signature",sign);
        }
        if (!TextUtils.isEmpty(prov)) {
            map.put("prov",prov);
        }
        if (!TextUtils.isEmpty(city)) {
            map.put("city",city);
        }
        // A coordinate of exactly 0 is treated as missing and left out. For example, latitude 31.2
        // and longitude 0 put only latitude="31.2" in the map.
        if (latitude!=0) {
            map.put("latitude",latitude+"");
        }
        if (longitude!=0) {
            map.put("longitude",longitude+"");
        }

        return map;
    }
}
