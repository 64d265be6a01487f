/*
 * Shows one list row per received gift. Each row has the sender's portrait, nickname, gender icon,
 * grade, noble badge, the gift's name and image, and the record's time. setEntities keeps the
 * caller's list itself, without copying it. getView binds each entry in turn, looking up gift
 * details in a catalogue that is parsed once from a stored string and cached in
 * global_giftEntities. Grade and noble display are handed to static helpers on ChatMsgListAdapter.
 */
package com.welvivel.zidan.find.littlevideo_player.toprankfragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.baselib.util.SPUtils;
import com.talvalia.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvivel.zidan.AULiveApplication;
import com.welvivel.zidan.R;
import com.welvivel.zidan.api.MainApiServer;
import com.welvivel.zidan.avsdk.ChatMsgListAdapter;
import com.welvivel.zidan.avsdk.gift.entity.GiftAllEntity;
import com.welvivel.zidan.avsdk.gift.entity.GiftEntity;
import com.welvivel.zidan.views.CustomDialog;
import com.welvivel.zidan.views.CustomDialogListener;
import com.welvivel.zidan.xiangmu.entity.XiangMuEntity;

import java.util.ArrayList;

public class NewGiftListAdapter extends BaseAdapter{
	private Context context;
	private ArrayList<ReciveGiftEntity> entities;
	/**
	 * Reassigned on every getView call; it only refers to the row currently being bound.
	 */
	private ViewHolder holder;
	ArrayList<GiftEntity> global_giftEntities = null;
	
	public NewGiftListAdapter(Context c) {
		context = c;
	}

	public void setEntities(ArrayList<ReciveGiftEntity> data) {
		entities = data;
	}

	@Override
	public int getCount() {
		// A null or empty list gives zero rows, so getView is never asked for an entry.
		if (entities != null && entities.size() > 0) {
			return entities.size();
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

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView,
			final ViewGroup parent) {
		// Rows without a holder tag are inflated afresh; tagged ones reuse their looked-up views.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			 convertView = LayoutInflater.from(context).inflate(
					R.layout.little_gift_recive_item, null);
			  holder.user_portrait = (ImageView) convertView.findViewById(R.id.user_portrait);
		        holder.img_user_type = (ImageView) convertView.findViewById(R.id.img_user_type);
		        holder.txt_username=(TextView) convertView.findViewById(R.id.txt_username);
		        holder.img_gender = (ImageView) convertView.findViewById(R.id.img_gender);
		        holder.tv_grade = (TextView) convertView.findViewById(R.id.grade_tv);
		        holder.grade_ly = (RelativeLayout) convertView.findViewById(R.id.grade_ly);
		        holder.txt_tip = (TextView) convertView.findViewById(R.id.txt_tip);
		        holder.gift_iv=(ImageView) convertView.findViewById(R.id.gift_iv);
		        holder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
		        holder.guizhu_iv = (ImageView) convertView.findViewById(R.id.guizhu_iv);
			
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final ReciveGiftEntity entity = entities.get(position);

		  /**头像*/
        DisplayImageOptions options = new DisplayImageOptions.Builder()
        .showStubImage(R.drawable.face_male)
        .showImageForEmptyUri(R.drawable.face_male)
        .showImageOnFail(R.drawable.face_male)
        .cacheInMemory().cacheOnDisc().build();
        ImageLoader.getInstance().displayImage(Utils.getImgUrl(entity.face), holder.user_portrait,options);
        /**性别*/
        holder.txt_username.setText(entity.nickname);
        // Only sex value 1 gets the male icon; any other value, including 0, shows the female
        // icon.
        if (entity.sex ==1) {
            Bitmap male_bitmap = ChatMsgListAdapter.readBitMap(context, R.drawable.global_male);
            holder.img_gender.setImageBitmap(male_bitmap);
        } else {
            Bitmap male_bitmap = ChatMsgListAdapter.readBitMap(context, R.drawable.global_female);
            holder.img_gender.setImageBitmap(male_bitmap);
        }
        ChatMsgListAdapter.setGradeIcon(entity.grade, holder.tv_grade,holder.grade_ly);
        ChatMsgListAdapter.doGuiZhu(entity.noble,entity.newnoble, holder.guizhu_iv);
        // When gift_id matches no catalogue entry, this is an empty GiftEntity, so the name text
        // and image come from its default values.
        GiftEntity giftEntity =  getGiftData(entity.gift_id);
      
        holder.txt_tip.setText(giftEntity.getName());
        // Uses the gift's own picture URL when it has a non-empty one; otherwise the URL is built
        // from the gift id and the stored version.
        if (giftEntity != null && giftEntity.getPic() != null && giftEntity.getPic().length() >0) {
            ImageLoader.getInstance().displayImage(giftEntity.getPic(), holder.gift_iv,AULiveApplication.getGlobalImgOptions());
        } else {
            ImageLoader.getInstance().displayImage(getGiftPicUrl(giftEntity.getId()), holder.gift_iv,AULiveApplication.getGlobalImgOptions());
        }
        holder.time_tv.setText(entity.time);
        
		
	
		return convertView;
	}
	 /**
	  * Shows a cancellable CustomDialog of type 2 with a fixed confirmation message; the close
	  * callback ignores the close type it receives.
	  */
	 private void showPromptDialog(final XiangMuEntity qiuZuEntity) {
	        CustomDialog alertDialog = new CustomDialog(context,
	                new CustomDialogListener() {

	                    @Override
	                    public void onDialogClosed(int closeType) {
	                    }
	                });
	        alertDialog.setCustomMessage("确认要删除吗?");
	        alertDialog.setCancelable(true);
	        alertDialog.setType(2);
	        alertDialog.show();
	    }
	
	/**
	 * Row views looked up once per inflated row and kept as the row's tag.
	 */
	class ViewHolder {
		ImageView user_portrait;
        ImageView img_user_type;
        TextView txt_username;
        ImageView img_gender;
        public TextView tv_grade;
        public RelativeLayout grade_ly;
        ImageView guizhu_iv;
        TextView txt_tip;
        ImageView gift_iv;
        TextView time_tv;
		
	}
	
	/**
	 * Reads the stored catalogue string through SPUtils, with an empty default, and resolves the
	 * id against it.
	 */
	public GiftEntity getGiftData(int gift_id) {
		String giftCallback;
		giftCallback = (String) SPUtils.get(
				"local_gift_date", "");
		return doGiftCallback(giftCallback,gift_id);
	}

	/**
	 * Parses the catalogue only when this adapter has no cached list yet; every later call just
	 * scans the cached list for a matching id. It falls back to a new GiftEntity when no id
	 * matches.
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
	 * Builds GIFT_ROOT_URL + id + ".png?v=" + stored version, with "0" as the version when none is
	 * stored.
	 */
	public String getGiftPicUrl(int giftId) {
		return MainApiServer.GIFT_ROOT_URL + giftId +".png?v=" + SPUtils.get(
				"local_gift_version", "0");
	}
}
