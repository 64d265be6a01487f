/*
 * Serializable response bean wrapping a list of ObnoRiaEntity items under words.
 */
package com.welvivel.zidan.avsdk.home;

import com.android.baselib.http.bean.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

public class ObnoRiaListEntity extends BaseBean implements Serializable {
    public ArrayList<ObnoRiaEntity> words;
}
