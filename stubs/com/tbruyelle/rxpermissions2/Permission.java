// Stands in for RxPermissions 2's Permission (com.tbruyelle.rxpermissions2), which no registry serves: the outcome of
// asking for one runtime permission.
package com.tbruyelle.rxpermissions2;

public class Permission {
    public final String name;
    public final boolean granted;
    /** For a denied permission: true when the system would still show its dialog (the user did not tick "never ask"). */
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }
}
