/*
 * Starts a broadcast from the pre-live screen. createRoom reads the title from the attached view,
 * stores a new room id in the shared static Constant.vdoid, and hands both to the model. On
 * success the callback copies server settings into static fields and preferences and announces
 * "begin" over the WebSocket. If the view is still attached, it then opens AvActivity as the
 * creator and finishes this screen. On failure it shows the message and hides loading.
 */
package com.welvivel.zidan.avsdk.activity.livepre;

import android.content.Intent;

import com.android.baselib.AppManger;
import com.android.baselib.mvp.BasePresenter;
import com.android.baselib.mvp.listener.Action1;
import com.android.baselib.util.SPUtils;
import com.android.baselib.util.event.EventBusUtil;
import com.android.baselib.util.toast.ToastUtils;
import com.talvalia.utils.JsonParser;
import com.welvivel.zidan.AULiveApplication;
import com.welvivel.zidan.avsdk.activity.live.AvActivity;
import com.welvivel.zidan.avsdk.activity.msgentity.SystemMsgEntity;
import com.welvivel.zidan.avsdk.home.ObnoRiaListEntity;
import com.welvivel.zidan.config.Constant;
import com.welvivel.zidan.msg.WebSocketClient;
import com.welvivel.zidan.register.entity.UpLoadFaceEntity;

public class LivePrePresenter extends BasePresenter<LivePreActivity> {
    private String HTTPTAG = "LivePre";
    private final LivePreModel livePreModel;

    /**
     * One model per presenter, reused by every createRoom call.
     */
    public LivePrePresenter() {
        livePreModel = new LivePreModel();
    }

    @Override
    public String getHttpTag() {
        return HTTPTAG;
    }

    public void createRoom() {
        // Stops before any request when no view is attached, because the title and the loading
        // state both come from the view.
        if (!isViewAttached()) return;
        getView().showLoading();
        String liveTitle = getView().getLiveTitle();
        // The id is epoch time in whole seconds, e.g. 5999 ms gives 5, so two calls within one
        // second get the same id. It is set before the request so the intent extra later reads
        // this same value.
        Constant.vdoid = System.currentTimeMillis() / 1000;
        livePreModel.createRoom(Constant.vdoid + "", liveTitle, new Action1<UpLoadFaceEntity>() {
            @Override
            public void onSuccess(UpLoadFaceEntity upLoadFaceEntity) {
                ObnoRiaListEntity obnoRiaListEntity = new ObnoRiaListEntity();
                obnoRiaListEntity.words = upLoadFaceEntity.getWords();
                // Posted sticky, so a subscriber that registers after this still receives the
                // returned words.
                EventBusUtil.sendStickyEvent(obnoRiaListEntity);
                {
                    // A null URL keeps whatever upload URL was stored before.
                    if (upLoadFaceEntity.getUplive_url() != null) {
                        AULiveApplication.uplive_url = upLoadFaceEntity.getUplive_url();
                    }
                    AvActivity.dalabaDiamon = upLoadFaceEntity.getDanmudiamond();//喇叭
                    AvActivity.barrageDiamond = upLoadFaceEntity.getBarrage_diamond();
                    // Only type "begin" and the current uid are set on this message before it is
                    // sent as JSON.
                    SystemMsgEntity systemMsgEntity = new SystemMsgEntity();
                    systemMsgEntity.type = "begin";
                    systemMsgEntity.uid = AULiveApplication.
                            getUserInfo().getUid();
                    String serializeToJson = JsonParser.serializeToJson(systemMsgEntity);
                    WebSocketClient.getInstance().sendMsg(serializeToJson);
                    AULiveApplication.is_websocket = upLoadFaceEntity.getIsparsernewsocket();
                    AULiveApplication.isrongyunsendmsg = upLoadFaceEntity.getIsrongyunsendmsg();

                    // No zego block turns direct CDN off. With one, the flag follows the server
                    // and each non-null credential is saved, so a null one leaves the earlier
                    // saved value in place.
                    UpLoadFaceEntity.Zego zego = upLoadFaceEntity.getZego();
                    if (zego == null) {
                        Constant.isZegoDirectcdn = false;
                    } else {
                        Constant.isZegoDirectcdn = zego.isDirectcdn();
                        if (zego.getAppsign() != null) {
                            SPUtils.put("sp_zego_sign", zego.getAppsign());
                        }
                        if (zego.getAppid() != null) {
                            SPUtils.put("sp_zego_appid", zego.getAppid());
                        }

                    }
                }
                // The view may have detached during the request; in that case the settings above
                // are still applied but no screen is opened.
                if (isViewAttached()) {
                    // Marks the new screen as creator and passes Constant.vdoid, the same id sent
                    // to createRoom, along with the title reread from the view.
                    Intent intent = new Intent(getView(), AvActivity.class)
                            .putExtra("GET_UID_KEY", AULiveApplication.getMyselfUserInfo().getUserPhone())
                            .putExtra("IS_CREATER_KEY", true)
                            .putExtra("EXTRA_RECIVE_DIAMOND", upLoadFaceEntity.getDayincome())
                            .putExtra("EXTRA_SYS_MSG", upLoadFaceEntity.getSys_msg())
                            .putExtra("EXTRA_RECORD_TITLE_KEY", getView().getLiveTitle())
                            .putExtra("GET_VDOID_KEY", Constant.vdoid)
                            .putExtra("WEEK_RANK_KEY", upLoadFaceEntity.getWeekrank())
                            .putExtra("Acts_array_KEY", upLoadFaceEntity.getActs())
                            .putExtra("TOP_ONE_KEY", upLoadFaceEntity.getTop_one())
                            .putExtra("Extra_Key_FUCHI_ENTITY", upLoadFaceEntity.getDayliushui())
                            .putExtra("Act_KEY", upLoadFaceEntity.getAct())
                            .putExtra("zego", upLoadFaceEntity.getZego())

                            .putExtra("WEEK_RANK_KEY", upLoadFaceEntity.weekrank)
                            .putExtra("EXTRA_KEY_DAY_RANK", upLoadFaceEntity.hourrank)
                            .putExtra("EXTRA_KEY_PK_RANK", upLoadFaceEntity.pkrank);

                    // Added only when present, so the receiver finds the extra absent rather than
                    // null.
                    if (upLoadFaceEntity.getIcons() != null) {
                        intent.putExtra("Extra_Key_Bottom_Icon", upLoadFaceEntity.getIcons());
                    }
                    AppManger.getAppManger().startActivity(intent);
                    getView().finish();
                }
            }

            @Override
            public void onFail(String msg) {
                // A null message shows as an empty toast.
                ToastUtils.show(msg == null ? "" : msg);
                if (isViewAttached())
                    getView().hideLoading();
            }
        });
    }
}
