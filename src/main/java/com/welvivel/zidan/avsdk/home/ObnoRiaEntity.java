/*
 * Serializable response bean holding a title and a list of URL strings.
 */
package com.welvivel.zidan.avsdk.home;

import com.android.baselib.http.bean.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

public class ObnoRiaEntity extends BaseBean implements Serializable {
    public String title;
    public ArrayList<String> url;
}
