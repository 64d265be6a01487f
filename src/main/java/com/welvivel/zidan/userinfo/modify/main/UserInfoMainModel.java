/*
 * Uploads an avatar file to a given URI and turns the raw response body into an UpLoadFaceEntity
 * with Gson. The parsed entity's stat decides the outcome: 200 goes to the callback's onSuccess,
 * and anything else goes to onFail with the server message or a default text. A transport failure
 * also reaches onFail.
 */
package com.welvivel.zidan.userinfo.modify.main;

import android.text.TextUtils;

import com.android.baselib.http.subscriber.CommonSubscriber;
import com.android.baselib.http.transformer.Transformer;
import com.android.baselib.mvp.listener.Action1;
import com.google.gson.Gson;
import com.welvivel.zidan.api.ApiHelper;
import com.welvivel.zidan.register.entity.UpLoadFaceEntity;

import io.reactivex.functions.Function;

import okhttp3.ResponseBody;

public class UserInfoMainModel implements UserInfoMainContract.Model {

    private Gson gson;

    /**
     * 上传头像
     * @param uri 地址
     * @param path 图片路径
     *
     */
    @Override
    public void uploadAvator(String uri, String path, Action1<UpLoadFaceEntity> callback) {
        // Only the URI is checked; an empty one fails at once without a network call. The path is
        // not checked here.
        if(TextUtils.isEmpty(uri)){
            callback.onFail("头像路径为空");
            return;
        }
        ApiHelper.uploadFileApi(uri,path)
                .compose(Transformer.switchSchedulers())
                .map(new Function<ResponseBody, UpLoadFaceEntity>() {
                    @Override
                    public UpLoadFaceEntity apply(ResponseBody responseBody) throws Exception {
                        UpLoadFaceEntity upLoadFaceEntity = new UpLoadFaceEntity();
                        // The Gson instance is created lazily on the first response and reused by
                        // later uploads on the same model.
                        if(UserInfoMainModel.this.gson == null){
                            gson = new Gson();
                        }
                        // Read or parse errors are swallowed, so the freshly built empty entity is
                        // returned, and its stat then decides success.
                        try{
                            String decodeString = responseBody.string();
                            upLoadFaceEntity = gson.fromJson(decodeString, UpLoadFaceEntity.class);
                        }catch (Exception e){

                        }
                        return upLoadFaceEntity;
                    }
                })
                .subscribe(new CommonSubscriber<UpLoadFaceEntity>() {
                    @Override
                    public void onSuccess(UpLoadFaceEntity upLoadFaceEntity) {
                        if(callback == null){
                            return;
                        }
                        // Only stat 200 counts as success. For example, a parsed stat of 500 with
                        // a null msg reaches onFail with the default failure text.
                        if(upLoadFaceEntity.getStat() ==200){
                            callback.onSuccess(upLoadFaceEntity);
                        }else{
                            callback.onFail(upLoadFaceEntity.getMsg()==null?"头像上传失败":upLoadFaceEntity.getMsg());
                        }
                    }

                    @Override
                    public void onFails(String msg) {
                        if(callback !=null){
                            callback.onFail(msg ==null?"头像上传失败":msg);
                        }
                    }
                });
    }
}
