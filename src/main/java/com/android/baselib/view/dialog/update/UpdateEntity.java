package com.android.baselib.view.dialog.update;

/**
 * 更新数据
 */
public interface UpdateEntity {

    /**
     * 获取版本名
     * @return 版本名
     */
    String getVersionName();

    /**
     * 获取更新地址
     * @return 更新地址
     */
    String getUpdateUrl();

    /**
     * 获取更新内容
     * @return 更新内容
     */
    String getUpdateContent();

    /**
     * 获取最新版本code
     * @return code
     */
    int getVersionCode();

    /**
     * 是否必须更新
     * @return true:必须更新
     */
    boolean isMustUpdate();
}
