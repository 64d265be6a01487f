/*
 * Response bean holding a list of plain strings.
 */
package com.welvivel.zidan.find.littlevideo_player;

import com.android.baselib.http.bean.BaseBean;

import java.util.ArrayList;

public class VideoDanmuEntity extends BaseBean {
    public ArrayList<String> list;
}
