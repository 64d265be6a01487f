/*
 * Default listener that saves BeautyParams as JSON through SPUtils under one fixed key and reads
 * them back for the dialog. Slider changes are ignored, and level switches are only logged, and
 * only when a renderer was supplied. Reading returns null when nothing has been stored, which the
 * dialog treats as nothing to restore.
 */
package com.welvivel.zidan.views.beauty;

import android.text.TextUtils;
import android.widget.SeekBar;

import com.android.baselib.util.SPUtils;
import com.android.baselib.util.log.LogUtil;
import com.faceunity.nama.FURenderer;
import com.google.gson.Gson;

/**
 * 默认美颜监听对象
 */
public class SimpleOnBeautyDialogEventListener implements OnBeautyDialogEventListener{

    private String TAG = getClass().getSimpleName();

    private FURenderer mFURenderer;

    public SimpleOnBeautyDialogEventListener(FURenderer furenderer) {
        this.mFURenderer = furenderer;
    }

    @Override
    public void onProgressChanged(SeekBar seekbar, float progress, String name) {

    }

    @Override
    public void switchLevel(BeautyLevelSelector beautyLevelSelector,int currentLevel) {
        if(mFURenderer == null){
            return;
        }

        LogUtil.i(TAG,"选中美颜等级：" + currentLevel);

    }

    @Override
    public void onSaveBeautyValue(BeautyLevelSelector beautyLevelSelector, BeautyParams beautyParams) {
        if(beautyParams == null){
            return;
        }

        String jsonParams = new Gson().toJson(beautyParams);

        if(TextUtils.isDigitsOnly(jsonParams)){
            return;
        }
        SPUtils.put(getKey(),jsonParams);
        LogUtil.i(TAG,"保存美颜参数: \n" + jsonParams);
    }

    @Override
    public BeautyParams onReadBeautyValue() {
        // The stored value defaults to an empty string, so on a first launch this returns null
        // instead of parsing.
        String jsonParams = (String) SPUtils.get(getKey(),"");

        if(TextUtils.isEmpty(jsonParams)){
            return null;
        }

        BeautyParams beautyParams = new Gson().fromJson(jsonParams, BeautyParams.class);

        LogUtil.i(TAG,"读取美颜数据: \n" + jsonParams);

        return beautyParams;
    }

    /**
     * Saving and reading share this key, so each save replaces the previous settings.
     */
    private String getKey(){
        return "BeautyParams";
    }
}
