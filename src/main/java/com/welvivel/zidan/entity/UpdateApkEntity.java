package com.welvivel.zidan.entity;

import java.io.Serializable;

/**
 * The {@code upnew} block of index/sync (the newer app release). It is only kept in
 * AULiveApplication.updateApkEntity; nothing in the app reads a field of it yet.
 */
public class UpdateApkEntity implements Serializable {
}
