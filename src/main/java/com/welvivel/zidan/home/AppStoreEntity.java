/*
 * Bean holding a version code, a channel name and an int is_show flag.
 */
package com.welvivel.zidan.home;

import com.android.baselib.http.bean.BaseBean;

import java.io.Serializable;

public class AppStoreEntity extends BaseBean implements Serializable {
    public int versonCode;
    public String channel;
    public int is_show;

}
