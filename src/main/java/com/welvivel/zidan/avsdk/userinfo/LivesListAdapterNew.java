/*
 * Binds ended-recording entries to rows of the cell_record_list_item layout. BaseQuickAdapter
 * calls convert once for each row it binds, passing that row's view helper and entity. convert
 * copies the row's views into the one shared holder. It loads the portrait asynchronously, picks a
 * gender icon, and fills in the title, viewer count and time.
 */
package com.welvivel.zidan.avsdk.userinfo;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.baselib.config.AppConfig;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talvalia.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.welvivel.zidan.R;
import com.welvivel.zidan.avsdk.ChatMsgListAdapter;

import java.util.ArrayList;

/**
 * 已结束录像列表
 */

public class LivesListAdapterNew extends BaseQuickAdapter<UserInfoDialogEntity,BaseViewHolder>{

	DisplayImageOptions options;
	/**
	 * A single instance serves every row, so its fields only point at the views of whichever row
	 * convert last bound.
	 */
	ViewHolder holder;
	
	public LivesListAdapterNew(ArrayList<UserInfoDialogEntity> entities) {
		super(R.layout.cell_record_list_item, entities);

		holder=new ViewHolder();
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.loading)
				.showImageForEmptyUri(R.drawable.loading)
				.showImageOnFail(R.drawable.loading)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	protected void convert(BaseViewHolder helper, UserInfoDialogEntity item) {
		// The lookups must run on each call because the holder is shared, and the helper's views
		// change with every recycled row.
		holder.user_portrait = (ImageView) helper.getView(R.id.user_portrait);
		holder.img_user_type = (ImageView) helper.getView(R.id.img_user_type);
		holder.txt_username = (TextView) helper.getView(R.id.txt_username);
		holder.img_gender = (ImageView) helper.getView(R.id.img_gender);
		holder.tv_grade = (TextView) helper.getView(R.id.grade_tv);
		holder.grade_ly = (RelativeLayout) helper.getView(R.id.grade_ly);
		holder.txt_tip = (TextView) helper.getView(R.id.txt_tip);
		holder.txt_coin_count = (TextView) helper.getView(R.id.txt_coin_count);
		holder.record_time_tv = (TextView) helper.getView(R.id.record_time_tv);
		holder.viewer_sum_tv=(TextView) helper.getView(R.id.viewer_sum_tv);

		// This local set of options uses the male face as the placeholder, the empty-URI image and
		// the failure image. It caches in memory and on disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.face_male)
				.showImageForEmptyUri(R.drawable.face_male)
				.showImageOnFail(R.drawable.face_male).cacheInMemory()
				.cacheOnDisc().build();
		// ImageLoader.getInstance() must already be initialised elsewhere, or displayImage throws.
		ImageLoader.getInstance().displayImage(
				Utils.getImgUrl(item.getFace()),
				holder.user_portrait, options);
		holder.txt_username.setText(item.getNickname());

		// Only sex 1 gets the male icon; any other value, including 0, gets the female icon.
		if (item.getSex() == 1) {
			Bitmap bitmap = ChatMsgListAdapter.readBitMap(
					AppConfig.getApplicationContext(),
					R.drawable.global_male);
			holder.img_gender.setImageBitmap(bitmap);
		} else {
			Bitmap bitmap = ChatMsgListAdapter.readBitMap(
					AppConfig.getApplicationContext(),
					R.drawable.global_female);
			holder.img_gender.setImageBitmap(bitmap);
		}
		int grade = item.getGrade();
		String title = "";
		
		// A null or empty title sets empty text, which clears any title left on a recycled row;
		// for example, "music" becomes "#music#".
		if (item.title != null && !item.title.equals("")) {
			title = "#" +item.title + "#";
		} 
		holder.txt_tip.setText(title);
		holder.viewer_sum_tv.setText(item.visit_total);
		holder.record_time_tv.setText(item.time);
	}

	class ViewHolder{
		ImageView user_portrait;
		ImageView img_user_type;
		TextView txt_username;
		ImageView img_gender;
		public RelativeLayout grade_ly;
		public TextView tv_grade;
		TextView txt_tip;
		TextView txt_coin_count;
		TextView record_time_tv;
		TextView viewer_sum_tv;
	}
}
