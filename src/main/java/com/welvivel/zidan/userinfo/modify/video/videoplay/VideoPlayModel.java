/*
 * Uploads the video file to the app host's "profile/upvideo" endpoint through ApiHelper and parses
 * the raw body into UploadVideoAuth with a Gson created on first use. The Action1 gets onSuccess
 * only when stat is 200; any other stat, or a request failure, goes to onFail with the server
 * message or a default text.
 */
package com.welvivel.zidan.userinfo.modify.video.videoplay;

import android.text.TextUtils;

import com.android.baselib.config.AppConfig;
import com.android.baselib.http.subscriber.CommonSubscriber;
import com.android.baselib.http.transformer.Transformer;
import com.android.baselib.mvp.listener.Action1;
import com.google.gson.Gson;
import com.welvivel.zidan.api.ApiHelper;
import com.welvivel.zidan.entity.UploadVideoAuth;

import io.reactivex.functions.Function;

import java.io.IOException;

import okhttp3.ResponseBody;

public class VideoPlayModel implements VideoPlayContract.Model {
    private Gson gson;

    @Override
    public void uploadAuthVideo(String filePath, Action1<UploadVideoAuth> action1) {
        // An empty path fails at once without a request.
        if (TextUtils.isEmpty(filePath)){action1.onFail("视频路径为空");return;}
        ApiHelper.uploadFileApi(AppConfig.getAppHost()+"profile/upvideo",filePath).compose(Transformer.switchSchedulers()).map(new Function<ResponseBody, UploadVideoAuth>() {
            @Override
            public UploadVideoAuth apply(ResponseBody responseBody) throws Exception {
                UploadVideoAuth videoAuth = new UploadVideoAuth();
                if (gson == null){
                    gson = new Gson();
                }
                try {
                    // If reading the body throws IOException, the empty UploadVideoAuth created
                    // above is returned and is judged by the stat check below.
                    String body = responseBody.string();
                    videoAuth = gson.fromJson(body, UploadVideoAuth.class);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return videoAuth;
            }
        }).subscribe(new CommonSubscriber<UploadVideoAuth>() {
            @Override
            public void onSuccess(UploadVideoAuth uploadVideoAuth) {
                if (uploadVideoAuth != null && uploadVideoAuth.getStat() == 200 ){
                    action1.onSuccess(uploadVideoAuth);
                }else {
                    action1.onFail(uploadVideoAuth.getMsg() == null?"上传失败":uploadVideoAuth.getMsg());
                }
            }

            @Override
            public void onFails(String message) {
                if (action1 != null){
                    action1.onFail(message == null?"上传失败":message);
                }
            }
        });
    }
}
