/*
 * Shows received gifts as a grid, four per list row. setEntities copies the incoming list and pads
 * it with empty placeholder entries until its size is a multiple of four. getCount reports rows
 * rather than entries, and getView turns a row position into four consecutive entry indices. Each
 * slot looks up its gift's name and price in a catalogue that is parsed once from a stored string
 * and cached in global_giftEntities. The slot's image URL is built from the gift id and a stored
 * version value.
 */
package com.welvivel.zidan.find.littlevideo_player.toprankfragment;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.baselib.util.SPUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvivel.zidan.R;
import com.welvivel.zidan.api.MainApiServer;
import com.welvivel.zidan.avsdk.gift.entity.GiftAllEntity;
import com.welvivel.zidan.avsdk.gift.entity.GiftEntity;

import java.util.ArrayList;

public class GiftListAdapter extends BaseAdapter{
	private Activity context;
	private ArrayList<ReciveGiftEntity> entities;
	private ReciveGiftEntity mChoseAdvEntity = null;

	/**
	 * Shared by all getView calls; it is reassigned at the start of each call, so it only holds
	 * the row currently being bound.
	 */
	private ViewHolder holder;

	/**
	 * The loading drawable is shown while an image loads, when the URL is empty and when loading
	 * fails; images are also cached on disk.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.loading)
			.showImageForEmptyUri(R.drawable.loading)
			.showImageOnFail(R.drawable.loading).cacheOnDisk(true)
			.build();
	/**
	 * Null until the first catalogue lookup, then reused for the lifetime of this adapter, so
	 * later changes to the stored catalogue are not seen here.
	 */
	ArrayList<GiftEntity> global_giftEntities = null;
	
	public GiftListAdapter(Activity c) {
		context = c;
	}

	/**
	 * Builds a new list, so padding never grows the caller's list; the entries themselves are the
	 * same objects, so the has_title change below is visible through the caller's list too.
	 */
	public void setEntities(ArrayList<ReciveGiftEntity> data) {
		entities = new ArrayList<ReciveGiftEntity>();
		entities.addAll(data);
		// With an empty input the adapter keeps an empty list and getCount returns 0; a null input
		// makes addAll throw NullPointerException.
		if(entities.size() <=0)
		return;
		entities.get(0).setHas_title("");
		// pad with empty placeholders so every row holds four items
		int yushu = entities.size()%4;
		// Example: 5 gifts give a remainder of 1, so three placeholders are added, making 8
		// entries and exactly two full rows.
		if(yushu == 1){
			ReciveGiftEntity reciveGiftEntity= new ReciveGiftEntity();
			reciveGiftEntity.setEmpty(true);
			entities.add(reciveGiftEntity);
			ReciveGiftEntity reciveGiftEntity2= new ReciveGiftEntity();
			reciveGiftEntity2.setEmpty(true);
			entities.add(reciveGiftEntity2);
			ReciveGiftEntity reciveGiftEntity3= new ReciveGiftEntity();
			reciveGiftEntity3.setEmpty(true);
			entities.add(reciveGiftEntity3);
		}
		if(yushu == 2){
			ReciveGiftEntity reciveGiftEntity= new ReciveGiftEntity();
			reciveGiftEntity.setEmpty(true);
			entities.add(reciveGiftEntity);
			ReciveGiftEntity reciveGiftEntity2= new ReciveGiftEntity();
			reciveGiftEntity2.setEmpty(true);
			entities.add(reciveGiftEntity2);
		}
		if(yushu == 3){
			ReciveGiftEntity reciveGiftEntity= new ReciveGiftEntity();
			reciveGiftEntity.setEmpty(true);
			entities.add(reciveGiftEntity);
			
		}
	}

	@Override
	public int getCount() {
		if (entities != null && entities.size() > 0) {
			// Rows are the entry count divided by four, rounded up; 8 entries give 2 rows. After
			// setEntities has padded the list, the remainder is always 0.
			int ready_hang_count = entities.size() / 4;
			if( entities.size()%4!=0){
				ready_hang_count = ready_hang_count + 1;
			}
			return ready_hang_count;
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {

		return entities.get(position);
	}
	@Override
    public long getItemId(int position) {
        return 0;
    }

	@Override
	public View getView(int position, View convertView,
			final ViewGroup parent) {
		// A recycled row is reused only if it still carries its holder tag; otherwise a fresh row
		// is inflated and its views looked up once.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.little_video_list_item, null);
			holder.item1 = (LinearLayout) convertView.findViewById(R.id.item1);
			holder.gift_img = (ImageView) holder.item1.findViewById(R.id.gift_img);
			holder.gift_diamond_tv = (TextView) holder.item1.findViewById(R.id.gift_diamond_tv);
			holder.gift_charm_tv = (TextView) holder.item1.findViewById(R.id.gift_charm_tv);
			holder.gift_name_tv = (TextView) holder.item1.findViewById(R.id.gift_name_tv);
			
			holder.item2 = (LinearLayout) convertView.findViewById(R.id.item2);
			holder.gift_img2 = (ImageView) holder.item2.findViewById(R.id.gift_img);
			holder.gift_diamond_tv2 = (TextView) holder.item2.findViewById(R.id.gift_diamond_tv);
			holder.gift_charm_tv2 = (TextView) holder.item2.findViewById(R.id.gift_charm_tv);
			holder.gift_name_tv2 = (TextView) holder.item2.findViewById(R.id.gift_name_tv);
			
			holder.item3 = (LinearLayout) convertView.findViewById(R.id.item3);
			holder.gift_img3 = (ImageView) holder.item3.findViewById(R.id.gift_img);
			holder.gift_diamond_tv3 = (TextView) holder.item3.findViewById(R.id.gift_diamond_tv);
			holder.gift_charm_tv3 = (TextView) holder.item3.findViewById(R.id.gift_charm_tv);
			holder.gift_name_tv3 = (TextView) holder.item3.findViewById(R.id.gift_name_tv);
			
			holder.item4 = (LinearLayout) convertView.findViewById(R.id.item4);
			holder.gift_img4 = (ImageView) holder.item4.findViewById(R.id.gift_img);
			holder.gift_diamond_tv4 = (TextView) holder.item4.findViewById(R.id.gift_diamond_tv);
			holder.gift_charm_tv4 = (TextView) holder.item4.findViewById(R.id.gift_charm_tv);
			holder.gift_name_tv4 = (TextView) holder.item4.findViewById(R.id.gift_name_tv);
			
			
			
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Row position p covers entries 4p to 4p+3; for example, row 2 shows entries 8, 9, 10 and
		// 11.
		int left_item = position*4;
		int left_item2 = position*4+1;
		int left_item3 = position*4+2;
		int left_item4 = position*4+3;
		if(entities.size() > left_item){
		        ReciveGiftEntity item1 = entities.get(left_item);
		        // The lookup also runs for placeholders, which keep the default gift_id; when no
		        // catalogue gift matches, an empty GiftEntity comes back and is shown.
		        GiftEntity giftEntity =  getGiftData(item1.gift_id);
		        ImageLoader.getInstance().displayImage(getGiftPicUrl(giftEntity.getId()), holder.gift_img,options); 
		        holder.gift_charm_tv.setText(item1.nickname);
		        holder.gift_name_tv.setText(giftEntity.getName());
		        holder.gift_diamond_tv.setText("钻石"+giftEntity.getPrice());
		        
		}
		if(entities.size() > left_item2){
		        ReciveGiftEntity item1 = entities.get(left_item2);
		        GiftEntity giftEntity =  getGiftData(item1.gift_id);
		        ImageLoader.getInstance().displayImage(getGiftPicUrl(giftEntity.getId()), holder.gift_img2,options); 
		        holder.gift_charm_tv2.setText(item1.nickname);
		        holder.gift_name_tv2.setText(giftEntity.getName());
		        holder.gift_diamond_tv2.setText("钻石"+giftEntity.getPrice());
		        // INVISIBLE rather than GONE keeps the slot's space, so the real gifts in the row
		        // stay in their columns.
		        if(item1.isEmpty()){
		        	holder.item2.setVisibility(View.INVISIBLE);
		        }else{
		        	holder.item2.setVisibility(View.VISIBLE);
		        }
		}else{
			// Set explicitly, because a recycled row may have shown this slot for an earlier
			// position.
			holder.item2.setVisibility(View.INVISIBLE);
		}
		if(entities.size() > left_item3){
		        ReciveGiftEntity item1 = entities.get(left_item3);
		        GiftEntity giftEntity =  getGiftData(item1.gift_id);
		        ImageLoader.getInstance().displayImage(getGiftPicUrl(giftEntity.getId()), holder.gift_img3,options); 
		        holder.gift_charm_tv3.setText(item1.nickname);
		        holder.gift_name_tv3.setText(giftEntity.getName());
		        holder.gift_diamond_tv3.setText("钻石"+giftEntity.getPrice());
		        if(item1.isEmpty()){
		        	holder.item3.setVisibility(View.INVISIBLE);
		        }else{
		        	holder.item3.setVisibility(View.VISIBLE);
		        }
		}else{
			holder.item3.setVisibility(View.INVISIBLE);
		}
		if(entities.size() > left_item4){
		        ReciveGiftEntity item1 = entities.get(left_item4);
		        GiftEntity giftEntity =  getGiftData(item1.gift_id);
		        ImageLoader.getInstance().displayImage(getGiftPicUrl(giftEntity.getId()), holder.gift_img4,options); 
		        holder.gift_charm_tv4.setText(item1.nickname);
		        holder.gift_name_tv4.setText(giftEntity.getName());
		        holder.gift_diamond_tv4.setText("钻石"+giftEntity.getPrice());
		        if(item1.isEmpty()){
		        	holder.item4.setVisibility(View.INVISIBLE);
		        }else{
		        	holder.item4.setVisibility(View.VISIBLE);
		        }
		}else{
			holder.item4.setVisibility(View.INVISIBLE);
		}
		
	
		return convertView;
	}

	/**
	 * Holds the views of one inflated row: four slots, item1 to item4, each with an image, a
	 * diamond text, a charm text and a name text, found inside the slot by the same ids.
	 */
	class ViewHolder {
		LinearLayout item1;
		ImageView gift_img;
		TextView gift_diamond_tv;
		TextView gift_charm_tv;
		TextView gift_name_tv;
		
		LinearLayout item2;
		ImageView gift_img2;
		TextView gift_diamond_tv2;
		TextView gift_charm_tv2;
		TextView gift_name_tv2;
		
		LinearLayout item3;
		ImageView gift_img3;
		TextView gift_diamond_tv3;
		TextView gift_charm_tv3;
		TextView gift_name_tv3;
		
		LinearLayout item4;
		ImageView gift_img4;
		TextView gift_diamond_tv4;
		TextView gift_charm_tv4;
		TextView gift_name_tv4;
		
	}
	
	/**
	 * Reads the stored catalogue string through SPUtils, with an empty string as the default, and
	 * passes it on for parsing and lookup by id.
	 */
	public GiftEntity getGiftData(int gift_id) {
		String giftCallback;
		giftCallback = (String) SPUtils.get(
				"local_gift_date", "");
		return doGiftCallback(giftCallback,gift_id);
	}

	/**
	 * The stored string is parsed through the GiftAllEntity singleton only on the first call;
	 * after that the cached list is searched linearly. When no id matches, it returns a new
	 * GiftEntity instead of null, so callers can read its fields straight away.
	 */
	public GiftEntity doGiftCallback(String giftCallback,int gift_id) {
		if(global_giftEntities == null){
			GiftAllEntity.getInstance().isLoaded = false;
			GiftAllEntity.getInstance().initializeGifts(
					giftCallback);
			global_giftEntities = GiftAllEntity.getInstance().getAllGifts();
		}
		for (GiftEntity myEntity : global_giftEntities) {
			if( myEntity.getId() ==gift_id ){
				return myEntity;
			}
		}
		return new GiftEntity();
	}
	
	
	
	/**
	 * Example: gift id 12 with stored version "3" gives GIFT_ROOT_URL + "12.png?v=3". If no
	 * version is stored, "0" is used.
	 */
	public String getGiftPicUrl(int giftId) {
		return MainApiServer.GIFT_ROOT_URL + giftId +".png?v=" + SPUtils.get(
				"local_gift_version", "0");
	}
}
