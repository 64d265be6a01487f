/*
 * Callbacks through which BeautyDialog reports slider changes and level switches, and through
 * which it loads and saves BeautyParams.
 */
package com.welvivel.zidan.views.beauty;

import android.widget.SeekBar;

public interface OnBeautyDialogEventListener {
    /**
     * progress is the slider value divided by 100, and name is the slider's item name from the
     * dialog's map.
     */
    void onProgressChanged(SeekBar seekbar, float progress,String name);

    // 美颜等级切换回调
    void switchLevel(BeautyLevelSelector beautyLevelSelector,int currentLevel);

    // 保存美颜数据回调
    void onSaveBeautyValue(BeautyLevelSelector beautyLevelSelector, BeautyParams beautyParams);

    // 读取美颜数据回调
    BeautyParams onReadBeautyValue();
}
