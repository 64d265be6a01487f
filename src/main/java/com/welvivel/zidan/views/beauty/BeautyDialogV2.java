/*
 * Bottom popup that hosts the FaceUnity BeautyControlView instead of custom controls. When it is
 * built with an FURenderer, it hands that renderer's face beauty module to the view in onCreate;
 * without one, the view is shown unconnected.
 */
package com.welvivel.zidan.views.beauty;

import android.content.Context;

import com.faceunity.nama.FURenderer;
import com.faceunity.nama.ui.BeautyControlView;
import com.lxj.xpopup.core.BottomPopupView;
import com.welvivel.zidan.R;

/**
 * 使用官方美颜控件
 */
public class BeautyDialogV2 extends BottomPopupView  {

    private String TAG = "BeautyDialogV2";

    private FURenderer      mFURenderer;
    private BeautyControlView mBeautyRootView;


    /**
     * 预览模式
     * @param context
     */
    public BeautyDialogV2(Context context) {
        super(context);
    }

    /**
     * The renderer is only stored here; onCreate reads it once.
     */
    public BeautyDialogV2(Context context,FURenderer furenderer) {
        super(context);
        this.mFURenderer = furenderer;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_beauty_v2;
    }


    @Override
    protected void onCreate() {
        super.onCreate();

        mBeautyRootView = findViewById(R.id.beautyRootView);
        // Only wired when the renderer came from the two-argument constructor, because the one-argument
        // constructor leaves mFURenderer null.
        if (mFURenderer != null) {
            mBeautyRootView.setFaceBeautyManager(mFURenderer.getFaceBeautyModule());
        }

    }
}
