/*
 * Holds one response page of received gifts: the list of records and a total count.
 */
package com.welvivel.zidan.find.littlevideo_player.toprankfragment;

import com.android.baselib.http.bean.BaseBean;

import java.util.ArrayList;

public class ReciveGiftListEntity extends BaseBean{
	private ArrayList<ReciveGiftEntity> list;
    public  int total;
	public ArrayList<ReciveGiftEntity> getList() {
		return list;
	}
	public void setList(ArrayList<ReciveGiftEntity> list) {
		this.list = list;
	}

}
