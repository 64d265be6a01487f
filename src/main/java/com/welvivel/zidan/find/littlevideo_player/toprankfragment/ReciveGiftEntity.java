/*
 * Holds one received-gift record: sender details, gift id, count and type, price, time and paint
 * data. It also carries two flags used only by the list adapters, has_title and empty.
 */
package com.welvivel.zidan.find.littlevideo_player.toprankfragment;

import com.android.baselib.http.bean.BaseBean;
import com.welvivel.zidan.avsdk.gift.customized.PointEntity;
import com.welvivel.zidan.avsdk.userinfo.toprank.TopRankEntity;

import java.io.Serializable;
import java.util.ArrayList;

public class ReciveGiftEntity extends BaseBean implements Serializable {
	public String send_uid;
	public String uid;
	public String face;
	public String grade;
	public int sex;
	public int noble;
	public int newnoble;
	public int offical;
	public String nickname;
	public long recv_diamond;
	public int recv_uid;
	public String time;
	public String type;
	public int price;
	public String goodid="";
	
	public int packetid;
	public int gift_id;
	public int gift_nums;
	public int gift_type;
	public PointEntity paint;
	private int paint_id;
	public TopRankEntity top_one;
	public int id;
	public int chat_time;
	public ArrayList<String> wanjia_medal;
	private String tab;
	private long news;
	public String gift_name;
	/**
	 * GiftListAdapter.setEntities sets this on the first entry of its list.
	 */
	private String has_title="";
	/**
	 * True only on the padding entries that GiftListAdapter adds to fill a row; their slots are
	 * hidden instead of shown.
	 */
	private boolean empty =false;
	
	public void setPaint_id(int paint_id) {
		this.paint_id = paint_id;
	}
	private boolean checked = false;
	public String getHas_title() {
		return has_title;
	}

	public void setHas_title(String has_title) {
		this.has_title = has_title;
	}



	public boolean isEmpty() {
		return empty;
	}

	public void setEmpty(boolean empty) {
		this.empty = empty;
	}
	
	

}
