/*
 * Wraps a list of VideoSquareEntity items behind a getter and setter; the list is null until set.
 */
package com.welvivel.zidan.find.littlevideo_square;

import com.android.baselib.http.bean.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoSquareListEntity extends BaseBean implements Serializable {
    public ArrayList<VideoSquareEntity> list;

    public ArrayList<VideoSquareEntity> getList() {
        return list;
    }

    public void setList(ArrayList<VideoSquareEntity> list) {
        this.list = list;
    }
}
