package com.welvivel.zidan.entity;

import com.android.baselib.view.dialog.update.UpdateEntity;

import java.io.Serializable;

/**
 * The {@code upnew} block of index/sync (the newer app release): its version name and the package's download
 * address. Home shows it in UpdateDialog; upnew carries no notes, version code or mandatory flag, so the dialog
 * shows no notes and can be closed.
 */
public class UpdateApkEntity implements Serializable, UpdateEntity {
    public String version;
    public String url;

    @Override
    public String getVersionName() {
        return version;
    }

    @Override
    public String getUpdateUrl() {
        return url;
    }

    @Override
    public String getUpdateContent() {
        return null;
    }

    @Override
    public int getVersionCode() {
        return 0;
    }

    @Override
    public boolean isMustUpdate() {
        return false;
    }
}
