/*
 * Declares both sides of the profile-editing main screen. The Model uploads an avatar file to a
 * given URI and reports back through an Action1 callback. The View receives three results from the
 * presenter: the upload result, the loaded user info and a finished location change.
 */
package com.welvivel.zidan.userinfo.modify.main;

import com.android.baselib.mvp.BaseModel;
import com.android.baselib.mvp.BaseView;
import com.android.baselib.mvp.listener.Action1;
import com.welvivel.zidan.entity.ModifyUserInfo;
import com.welvivel.zidan.entity.UserInfo;
import com.welvivel.zidan.register.entity.UpLoadFaceEntity;

public class UserInfoMainContract {

    public interface Model extends BaseModel {

        /**
         * 上传头像
         * @param uri
         * @param path
         */
        void uploadAvator(String uri, String path, Action1<UpLoadFaceEntity> callback);

    }


    public interface View extends BaseView {

        /**
         * 头像修改成功
         *
         * @param upLoadFaceEntity
         */
        void avatorModifySuccess(UpLoadFaceEntity upLoadFaceEntity);

        /**
         * 加载用户信息
         */
        void loadUserInfo(UserInfo userInfo);


        /**
         * 修改地区成功
         */
        void modiftyLocationSuccess(ModifyUserInfo modifyUserInfo);

    }

}
