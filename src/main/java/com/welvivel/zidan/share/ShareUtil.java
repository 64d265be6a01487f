/*
 * Fetches share content from the server for live streams and for videos, and builds MD5 hex
 * strings. Both fetch methods turn ShareParams into a request map and run the call through
 * Transformer.switchSchedulers. They hand the listener the response on status 200, or null on any
 * other status or on failure, so a listener must handle null. The live variant also toasts server
 * and network errors, while the video variant stays silent.
 */
package com.welvivel.zidan.share;

import android.text.TextUtils;

import com.android.baselib.http.subscriber.CommonSubscriber;
import com.android.baselib.http.transformer.Transformer;
import com.android.baselib.util.toast.ToastUtils;
import com.welvivel.zidan.AULiveApplication;
import com.welvivel.zidan.api.ApiHelper;
import com.welvivel.zidan.avsdk.activity.entity.ShareCallBackEntity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

/**
 * 分享工具类
 */

public class ShareUtil {

    /**
     * 直播分享时调用，获取分享内容
     * @param params
     * @param listener
     */
    public static void getSharesContent(ShareParams params, final ShareContentListener listener) {
        HashMap<String, String> paramsMap = getParams(params);
        ApiHelper.serverApi().getShareMsgInfo(paramsMap)
                .compose(Transformer.<ShareCallBackEntity>switchSchedulers())
                .subscribe(new CommonSubscriber<ShareCallBackEntity>() {
                    @Override
                    public void onSuccess(ShareCallBackEntity callback) {
                        // Without a listener a success response is dropped with no toast; only
                        // onFails still toasts.
                        if(listener != null){
                            if(callback.getStat() == 200){
                                listener.onResult(callback);
                            }else{
                                // A non-200 status toasts the server message when it has text,
                                // then reports null.
                                if(callback.getMsg() != null && !TextUtils.isEmpty(callback.getMsg())){
                                    ToastUtils.show(callback.getMsg());
                                }
                                listener.onResult(null);
                            }
                        }
                    }

                    @Override
                    public void onFails(String errorMsg) {
                        ToastUtils.show(errorMsg);
                        if(listener != null){
                            listener.onResult(null);
                        }
                    }
                });
    }

    public static void getVideoShareContent(ShareParams params, final ShareContentListener listener){
        HashMap<String, String> paramsMap = getVideoShareParams(params);
        ApiHelper.serverApi().getDynamicShareInfo(paramsMap)
                .compose(Transformer.<ShareCallBackEntity>switchSchedulers())
                .subscribe(new CommonSubscriber<ShareCallBackEntity>() {
                    @Override
                    public void onSuccess(ShareCallBackEntity shareCallBackEntity) {
                        if(listener != null){
                            if(shareCallBackEntity.getStat() == 200){
                                listener.onResult(shareCallBackEntity);
                            }else{
                                listener.onResult(null);
                            }
                        }
                    }

                    @Override
                    public void onFails(String errorMsg) {
                        // Failures only report null, with no toast.
                        if(listener != null){
                            listener.onResult(null);
                        }
                    }
                });
    }

    /**
     * md5加密 id+时间+固定后缀
     * @param yse
     * @param id
     * @return
     */
    public static String md5(String yse, String id) {
        String abcd;
        MessageDigest md = null;
        String result = "";
        // Hashes id, then yse, then a fixed suffix; a null id or yse becomes the text "null"
        // through concatenation, and getBytes uses the platform default charset.
        abcd = id + yse + "saiquba";
        if(TextUtils.isEmpty(abcd))return result;

        try {
            md = MessageDigest.getInstance("MD5");

            byte[] bmd = md.digest(abcd.getBytes());

            int i;
            StringBuffer buf = new StringBuffer("");
            for (int offset = 0; offset < bmd.length; offset++) {
                // Java bytes are signed, so negatives get 256 added: -6 becomes 250 and prints as
                // "fa". Values under 16 get a leading zero, so 5 prints as "05". The 16 digest
                // bytes therefore give 32 lowercase hex characters.
                i = bmd[offset];
                if (i < 0)
                    i += 256;
                if (i < 16)
                    buf.append("0");
                buf.append(Integer.toHexString(i));
            }
            result = buf.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String md5(String yse) {
        // Uses the current user's uid as the id, so user info must be loaded before calling.
        return md5(yse, AULiveApplication.getUserInfo().getUid());
    }

    private static HashMap<String, String> getParams(ShareParams params) {
        HashMap<String, String> map = new HashMap<>();
        map.put("liveuid", params.getLiveuid());
        map.put("pf", params.getPf());
        map.put("time", params.getTime());
        map.put("token", params.getToken());
        String vdoid = params.getVdoid();
        // vdoid is added only when non-empty; the other values are put in even when null.
        if(vdoid != null && !TextUtils.isEmpty(vdoid)){
            map.put("vdoid",vdoid);
        }
        try {
            // City is URL-encoded as UTF-8, with null sent as an empty string; if encoding threw,
            // the map would have no city key.
            map.put("city", URLEncoder.encode(params.getCity() == null? "":params.getCity(), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return map;
    }

    private static HashMap<String, String> getVideoShareParams(ShareParams shareParams){
        HashMap<String, String> params = new HashMap<>();
        params.put("id", shareParams.getDynamicId());
        params.put("shareuid", shareParams.getShareuid());
        try {
            params.put("city", URLEncoder.encode(shareParams.getCity() == null? "":shareParams.getCity(), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The pf value is sent here under the name sharefrom, not pf.
        params.put("sharefrom", shareParams.getPf());
        return params;
    }

    /**
     * Called once per request with the response or null.
     */
    public interface ShareContentListener {
        void onResult(ShareCallBackEntity content);
    }
}
