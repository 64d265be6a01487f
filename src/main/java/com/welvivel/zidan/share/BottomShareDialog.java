/*
 * Shows a bottom sheet with a four-column grid of share targets and reports taps to a
 * ShareListener, and separately reports a completed share to the server. Callers construct it,
 * call setData with ShareItemInfo items and setOnClickListener, then show; the adapter starts
 * empty, so showing before setData gives an empty grid. Each tapped item's platform code is
 * translated to one listener method. The static upload methods map a SHARE_MEDIA value to a
 * channel name, post it with the stream or video ids, and on status 200 display the server's
 * message.
 */
package com.welvivel.zidan.share;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.baselib.http.bean.BaseBean;
import com.android.baselib.http.subscriber.CommonSubscriber;
import com.android.baselib.http.transformer.Transformer;
import com.android.baselib.util.toast.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.talvalia.utils.Utils;
import com.welvivel.zidan.R;
import com.welvivel.zidan.api.ApiHelper;
import com.welvivel.zidan.avsdk.activity.live.AvActivity;
import com.welvivel.zidan.views.share.ShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;

/**
 * 分享 dialog
 */

public class BottomShareDialog {
    /**
     * Platform codes carried by ShareItemInfo; the click handler treats 0 as no platform, so these
     * must stay non-zero and distinct.
     */
    public static final int PLATFORM_SINA = 1;
    public static final int PLATFORM_WX = 2;
    public static final int PLATFORM_FRIEND = 3;
    public static final int PLATFORM_QQ = 4;
    public static final int PLATFORM_QZONE = 5;


    /**
     * Holds each of the five platform codes once, in the order FRIEND, QZONE, WX, QQ, SINA.
     */
    public static int[] SharePlatform = {
            PLATFORM_FRIEND,
            PLATFORM_QZONE,
            PLATFORM_WX,
            PLATFORM_QQ,
            PLATFORM_SINA
    };

    private ShareAdapter shareAdapter;
    private BottomSheetDialog shareDialog;

    public BottomShareDialog(Context context) {
        super();
        init(context);
    }

    private void init(Context context) {
        shareDialog = new BottomSheetDialog(context, R.style.TransBottomSheetDialogStyle);
        View shareView = LayoutInflater.from(context).inflate(R.layout.dialog_share, null);
        shareDialog.getWindow().setGravity(Gravity.BOTTOM);
        shareDialog.setContentView(shareView);
        //设置透明背景
        try {
            // After setContentView the inflated view sits inside the bottom sheet's container;
            // clearing that parent's background lets the transparent style show. Any failure here,
            // such as a null parent, is swallowed and the default background stays.
            View parent = (View) shareView.getParent();
            parent.setBackgroundResource(android.R.color.transparent);
        } catch (Exception e) {
        }


        RecyclerView shareList = (RecyclerView) shareView.findViewById(R.id.sharelist);
        // Four columns; ShareAdapter.SpaceItemDecoration assumes this count, so changing it means
        // changing the decoration's position threshold too.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
        shareList.setLayoutManager(gridLayoutManager);
        shareList.addItemDecoration(new ShareAdapter.SpaceItemDecoration());
        //创建适配器
        shareAdapter = new ShareAdapter(null);
        shareList.setAdapter(shareAdapter);
    }

    /**
     * Replaces any earlier item listener on the adapter, so calling it again swaps the handler.
     */
    public void setOnClickListener(final ShareListener listener) {
        if (shareAdapter != null) {
            //条目点击事件
            shareAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    ShareItemInfo shareItemInfo = shareAdapter.getData().get(position);
                    int platform = shareItemInfo.getPlatform();
                    // A null listener or a platform of 0 makes the tap do nothing; codes outside
                    // the five constants match no case and are ignored as well.
                    if (listener != null && platform != 0) {
                        switch (platform) {
                            case PLATFORM_QQ: {
                                listener.qq();
                                break;
                            }
                            // PLATFORM_WX goes to wxMoments while PLATFORM_FRIEND goes to
                            // wxFriend.
                            case PLATFORM_WX: {
                                listener.wxMoments();
                                break;
                            }
                            case PLATFORM_FRIEND: {
                                listener.wxFriend();
                                break;
                            }
                            case PLATFORM_QZONE: {
                                listener.qzone();
                                break;
                            }
                            case PLATFORM_SINA: {
                                listener.sina();
                                break;
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * A null list is ignored and the current items stay; otherwise the list replaces the adapter's
     * data.
     */
    public void setData(List<ShareItemInfo> shareItemInfoList) {
        if (shareAdapter != null && shareItemInfoList != null) {
            shareAdapter.setNewData(shareItemInfoList);
        }
    }

    public void show() {
        if (shareDialog != null) {
            shareDialog.show();
        }
    }



    public static void uploadShareVideoChannel(final Activity mContext, SHARE_MEDIA share_media, String liveuid,
                                      String videoid) {
        // Always takes the short-video path, so liveuid and videoid must both be non-empty or
        // nothing is sent.
        uploadShareChannel(mContext, share_media, liveuid, videoid, true);
    }

    public static void uploadShareChannel(final Activity mContext, SHARE_MEDIA share_media, String liveuid,
                                          String videoid, boolean is_short_video) {
        // SHARE_MEDIA values outside the five cases leave sharefrom empty; share_media must be
        // non-null, because switching on a null enum throws NullPointerException.
        String share_f = "";
        switch (share_media) {
            case SINA:
                share_f = "weibo";
                break;
            case WEIXIN_CIRCLE:
                share_f = "friend_circle";
                break;
            case WEIXIN:
                share_f = "weixin";
                break;
            case QZONE:
                share_f = "qzone";
                break;
            case QQ:
                share_f = "qq";
                break;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("sharefrom", share_f);
        Observable<BaseBean> observable;
        // Short-video shares send videoid and videouid and return without a request when either is
        // empty; live shares send only liveuid, unchecked, to a different endpoint.
        if (is_short_video) {
            if (TextUtils.isEmpty(videoid)) {
                return;
            }
            if (TextUtils.isEmpty(liveuid)) {
                return;
            }
            params.put("videoid", videoid);
            params.put("videouid", liveuid);
            observable = ApiHelper.serverApi().shortvideoSharesucc(params);
        } else {
            params.put("liveuid", liveuid);
            observable = ApiHelper.serverApi().shareSuccess(params);
        }
        observable.compose(Transformer.<BaseBean>switchSchedulers())
                .subscribe(new CommonSubscriber<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean callback) {
                        // Only a non-null response with stat 200 shows anything; other statuses
                        // are silent. Inside AvActivity the message goes out as a "share" system
                        // message, where appending "" turns a null message into the text "null".
                        if (callback != null && callback.getStat() == 200) {
                            if (mContext != null) {
                                if (mContext instanceof AvActivity) {
                                    ((AvActivity) mContext).sendSystemMsg("share", callback.getMsg() + "");
                                } else {
                                    Utils.showCroutonText(callback.getMsg());
                                }
                            }
                        }
                    }

                    @Override
                    public void onFails(String errorMsg) {
                        // Request failures show the error text as a toast.
                        ToastUtils.show(errorMsg);
                    }
                });
    }
}
