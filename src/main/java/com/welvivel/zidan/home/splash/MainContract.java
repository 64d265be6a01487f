/*
 * Declares the splash screen's MVP pieces: an empty view, a presenter that starts launch-data
 * loading, and a model whose four asynchronous calls report back through Action1 success and
 * failure callbacks.
 */
package com.welvivel.zidan.home.splash;

import com.android.baselib.mvp.BaseModel;
import com.android.baselib.mvp.BaseView;
import com.android.baselib.mvp.listener.Action1;
import com.welvivel.zidan.avsdk.activity.entity.UidListEntity;
import com.welvivel.zidan.entity.HostInfo;
import com.welvivel.zidan.entity.UserInfo;

public class MainContract {
    public interface View extends BaseView {
    }

    public interface Presenter {
        // 获取启动页的 广告等数据
        void getAppLanuchData();

    }

    public interface Model extends BaseModel {
        void getAppLanuchData(Action1<UserInfo> action1);

        void getAttentionList(String uid, Action1<UidListEntity> action1);

        void getNewHost(Action1<HostInfo> action1);

        void updataGiftData(String localGiftVersion, Action1<String> action1);
    }

}
