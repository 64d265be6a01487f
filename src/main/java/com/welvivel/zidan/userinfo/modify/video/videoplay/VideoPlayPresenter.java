/*
 * Connects VideoPlayFragment to VideoPlayModel for the upload: it shows loading, starts the
 * upload, then either hides loading and calls uploadSuccess or shows a toast with the error and
 * hides loading. Every view call is guarded by isViewAttached.
 */
package com.welvivel.zidan.userinfo.modify.video.videoplay;

import android.text.TextUtils;

import com.android.baselib.mvp.BasePresenter;
import com.android.baselib.mvp.listener.Action1;
import com.android.baselib.util.toast.ToastUtils;
import com.welvivel.zidan.entity.UploadVideoAuth;

public class VideoPlayPresenter extends BasePresenter<VideoPlayFragment>{
    private final VideoPlayModel videoPlayModel = new VideoPlayModel();

    @Override
    public String getHttpTag() {
        // Uses the view's TAG when the view is attached and the tag is non-empty, else a fixed
        // name.
        return (isViewAttached() && !TextUtils.isEmpty(getView().TAG))?getView().TAG:"VideoPlayFragment";
    }

    public void uploadVideo(String videoPath){
        if (isViewAttached()){
            getView().showLoading();
        }
        videoPlayModel.uploadAuthVideo(videoPath, new Action1<UploadVideoAuth>() {
            @Override
            public void onSuccess(UploadVideoAuth videoAuth) {
                if (videoAuth == null) return;
                if (isViewAttached()){
                    getView().hideLoading();
                    getView().uploadSuccess(videoAuth);
                }
            }

            @Override
            public void onFail(String msg) {
                // The toast is shown even when the view is no longer attached.
                ToastUtils.show(msg);
                if (isViewAttached()){
                    getView().hideLoading();
                }
            }
        });
    }
}
