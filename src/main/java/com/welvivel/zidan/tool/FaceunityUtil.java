/*
 * Ties a FaceUnity FURenderer to a GLSurfaceView's window lifecycle, shows a beauty-settings popup
 * bound to that renderer, and fetches the FaceUnity key. The constructor builds the renderer and
 * sets up its surface the first time the view is attached; detaching does nothing, and onDestroy
 * tears the surface down once. showBeauty and dismissBeauty work through the single mBeautyDialog
 * reference. The static getFaceunityKey requests the key and takes the bytes from
 * DecryptInterceptor.faceUnityBytesKey. It caches those bytes as hex through SPUtils, and falls
 * back to the cached hex when no bytes are present or the request fails.
 */
package com.welvivel.zidan.tool;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.view.View;

import com.android.baselib.http.subscriber.CommonSubscriber;
import com.android.baselib.http.transformer.Transformer;
import com.android.baselib.util.SPUtils;
import com.android.baselib.util.log.LogUtil;
import com.faceunity.nama.FURenderer;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.animator.TranslateAnimator;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.interfaces.XPopupCallback;
import com.welvivel.zidan.api.ApiHelper;
import com.welvivel.zidan.tool.encryption.DecryptInterceptor;
import com.welvivel.zidan.tool.encryption.HexUtil;
import com.welvivel.zidan.views.beauty.BeautyDialogV2;

import okhttp3.ResponseBody;

public class FaceunityUtil {

    /**
     * The key bytes may be null when neither the server path nor the local cache supplies them;
     * isSuccess reflects only whether the request succeeded.
     */
    public interface OnFaceunityResult {
        void onResult(byte[] key, boolean isSuccess);
    }

    private Context mContext;
    private final View mPreView;
    private final FURenderer mFURenderer;
    /**
     * Stops onSurfaceCreated from running again on repeated attaches; onDestroy clears it.
     */
    private volatile boolean mFUInit;
    /**
     * Lets onDestroy do its teardown only once; nothing ever clears it.
     */
    private boolean isDestroy = false;
    /**
     * Holds the most recently shown popup; each showBeauty call replaces it.
     */
    private BasePopupView mBeautyDialog;

    public FaceunityUtil(Context context, GLSurfaceView glSurfaceView) {
        mContext = context;
        mPreView = glSurfaceView;
        // The renderer creates its own EGL context, and the input texture type is passed as the
        // raw value 0.
        mFURenderer = new FURenderer
                .Builder(context)
                .setCreateEglContext(true)
                .setInputTextureType(0)
                .build();
        // 在View附加到窗口时初始化Faceunity，销毁操作在onDestroy中进行
        glSurfaceView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!mFUInit) { //防止重复创建
                    mFUInit = true;
                    getFURenderer().onSurfaceCreated();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // 这里不销毁faceunity，销毁放在onDestroy中
                LogUtil.i("ZZZZZZ", "onViewDetachedFromWindow");
            }
        });
    }

    public void showBeauty() {
        showBeauty(null);
    }

    /**
     * Each call builds a new BeautyDialogV2 on the shared renderer and slides its content in from
     * the bottom; the callback, even when null, is handed to the builder unchanged.
     */
    public void showBeauty(XPopupCallback popupCallback) {
        BeautyDialogV2 beautyDialog = new BeautyDialogV2(mContext, getFURenderer());
        mBeautyDialog =
                new XPopup.Builder(mContext)
                        .hasShadowBg(false)
                        .enableDrag(false)
                        .setPopupCallback(popupCallback)
                        // 设置显示和隐藏的动画
                        .customAnimator(new TranslateAnimator(beautyDialog.getPopupContentView(), 300, PopupAnimation.TranslateFromBottom))
                        .asCustom(beautyDialog)
                        .show();
    }

    /**
     * Does nothing before the first showBeauty; afterwards it dismisses the last popup shown.
     */
    public void dismissBeauty() {
        if (mBeautyDialog == null) {
            return;
        }
        mBeautyDialog.dismiss();
    }

    public FURenderer getFURenderer() {
        return mFURenderer;
    }

    public BasePopupView getBeautyDialog() {
        return mBeautyDialog;
    }

    /**
     * Because mFUInit is cleared, a later attach of the same view would run onSurfaceCreated again
     * even though isDestroy stays set.
     */
    public void onDestroy() {
        if (isDestroy) return;
        isDestroy = true;
        getFURenderer().onSurfaceDestroyed();
        mFUInit = false;
    }

    /**
     * 获取key，成功时缓存到本地，失败时读取本地缓存
     *
     * @param callback 异步返回key及请求是否成功
     */
    public static void getFaceunityKey(final OnFaceunityResult callback) {
        // Runs asynchronously via Transformer.switchSchedulers; the response body is not read, and
        // the key comes from the static DecryptInterceptor.faceUnityBytesKey instead.
        ApiHelper.serverApi().getFaceunity()
                .compose(Transformer.switchSchedulers())
                .subscribe(new CommonSubscriber<ResponseBody>() {
                    byte[] mFaceunityKey = null;

                    @Override
                    public void onSuccess(ResponseBody responseBody) {
                        //解密后的key已保存为byte数组，转成十六进制字符串缓存
                        if (DecryptInterceptor.faceUnityBytesKey != null) {
                            // An empty hex string is not stored, so any earlier cached value stays
                            // in place.
                            String hex = HexUtil.parseByte2HexStr(DecryptInterceptor.faceUnityBytesKey);
                            if (!TextUtils.isEmpty(hex)) {
                                SPUtils.put("faceunity_key", hex);
                            }
                            mFaceunityKey = DecryptInterceptor.faceUnityBytesKey;
                        } else {
                            //读取缓存中的
                            mFaceunityKey = readLocalKey();
                        }
                        // Reports success even when the key came from the cache, or is null
                        // because nothing was cached.
                        callback.onResult(mFaceunityKey, true);
                    }

                    @Override
                    public void onFails(String message) {
                        //读取缓存中的
                        callback.onResult(readLocalKey(), false);
                    }
                });
    }

    /**
     * Returns null when nothing is cached or the stored hex fails to parse; the parse exception is
     * swallowed.
     */
    private static byte[] readLocalKey() {
        byte[] result = null;
        String local_faceunity_key = (String) SPUtils.get("faceunity_key", "");
        if (!TextUtils.isEmpty(local_faceunity_key)) {
            try {
                result = HexUtil.parseHexStr2Byte(local_faceunity_key);
            } catch (Exception ignored) {
            }
        }
        return result;
    }
}
