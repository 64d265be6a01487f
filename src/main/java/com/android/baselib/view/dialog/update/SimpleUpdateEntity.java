/*
 * Holds update details that are set once by the constructor; there are no setters, and each getter
 * returns its field unchanged, with no null checks or validation.
 */
package com.android.baselib.view.dialog.update;

/**
 * 业务逻辑更新数据
 */
public class SimpleUpdateEntity implements UpdateEntity {
    //版本名
    private String versionName;
    //更新地址
    private String updateUrl;
    //更新内容
    private String updateContent;
    //更新版本
    private int versionCode;
    //是否强制更新
    private boolean isMustUpdate;

    /**
     * Arguments run url, name, content, code, flag, which differs from the field order; the URL
     * and versionName are both Strings, so swapping them still compiles.
     */
    public SimpleUpdateEntity(String updateUrl, String versionName, String updateContent, int versionCode, boolean isMustUpdate){
        this.updateUrl = updateUrl;
        this.versionName = versionName;
        this.updateContent = updateContent;
        this.versionCode = versionCode;
        this.isMustUpdate = isMustUpdate;
    }

    @Override
    public String getVersionName() {
        return versionName;
    }

    @Override
    public String getUpdateUrl() {
        return updateUrl;
    }

    @Override
    public String getUpdateContent() {
        return updateContent;
    }

    @Override
    public int getVersionCode() {
        return versionCode;
    }

    @Override
    public boolean isMustUpdate() {
        return isMustUpdate;
    }
}
