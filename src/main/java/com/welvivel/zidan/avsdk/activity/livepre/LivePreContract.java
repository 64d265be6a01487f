/*
 * MVP contract for the pre-live screen: the view exposes the typed title, and the model creates
 * the room from an id and title, reporting through Action1.
 */
package com.welvivel.zidan.avsdk.activity.livepre;

import com.android.baselib.mvp.BaseModel;
import com.android.baselib.mvp.BaseView;
import com.android.baselib.mvp.listener.Action1;
import com.welvivel.zidan.register.entity.UpLoadFaceEntity;

/**
 * @Description: 直播间预览 Contract
 */
public class LivePreContract {

    public interface View extends BaseView{
        String getLiveTitle();
    }


    public interface Model extends BaseModel{
        void createRoom(String VDOID, String title, Action1<UpLoadFaceEntity> action1);
    }
}
