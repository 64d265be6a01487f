package com.welvivel.zidan.avsdk.chat;

import com.android.baselib.http.subscriber.CommonSubscriber;
import com.android.baselib.http.transformer.Transformer;
import com.android.baselib.util.toast.ToastUtils;
import com.talvalia.utils.Utils;
import com.welvivel.zidan.AULiveApplication;
import com.welvivel.zidan.api.ApiHelper;

import java.util.HashMap;

public class PrivateChatFilterHelper {

    private static PrivateChatFilterHelper privateChatFilterHelper;

    public static PrivateChatFilterHelper getInstance() {
        if (privateChatFilterHelper == null) {
            privateChatFilterHelper = new PrivateChatFilterHelper();
        }
        return privateChatFilterHelper;
    }

    private PrivateChatFilterHelper() {
    }

    /**
     * Any failure reading the grade, including missing user info or a non-numeric value, leaves it
     * at 0, so the user is treated as below the threshold.
     */
    public boolean is_showWarning() {
        int grade = 0;
        try {
            grade = Integer.parseInt(AULiveApplication.getUserInfo().getGrade());
        } catch (Exception e) {
        }
        // Strictly below: a grade equal to imtokengrade gets no warning.
        return grade < AULiveApplication.imtokengrade;

    }

    public void doShowWarning() {
        if (is_showWarning()) {
            Utils.showMessage("你的等级小于" + AULiveApplication.imtokengrade + "," + "每条私信将扣除" + AULiveApplication.imtokensendprice + "个钻");
        }

    }

    public void doDiamonConsume(String type, String recv_uid, String memo) {

        HashMap<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("recv_uid", recv_uid);
        map.put("memo", memo);
        ApiHelper.serverApi().privateConsume(map)
                .compose(Transformer.switchSchedulers())
                .subscribe(new CommonSubscriber<KouFeiEntity>() {
                    @Override
                    public void onSuccess(KouFeiEntity callback) {
                        // Only a stat of 200 refreshes the cached diamond, grade and send price
                        // from the response; otherwise the server message is shown and local
                        // values stay unchanged.
                        if (callback.getStat() == 200) {
                            AULiveApplication.getUserInfo().setDiamond(callback.diamond + "");
                            AULiveApplication.getUserInfo().setGrade(callback.grade + "");
                            AULiveApplication.imtokensendprice = callback.imtokensendprice;
                        } else {
                            Utils.showMessage(callback.getMsg());
                        }
                    }

                    @Override
                    public void onFails(String msg) {
                        ToastUtils.show(msg);
                    }
                });
    }
}
