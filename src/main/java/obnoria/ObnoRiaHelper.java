/*
 * Shows a falling-picture effect for barrage entries, allowing each uid one accepted attempt per
 * 30 seconds and queuing entries that arrive while an effect is playing. doObnoRiaEffects picks a
 * random url, loads it through ImageLoader and, on a non-null bitmap, sets the flag, starts a
 * Timer feeding the HeartLayout and posts closeHeartShow 15 s later. closeHeartShow clears the
 * flag and calls playNextQueuedEffect, which re-enters doObnoRiaEffects with the oldest queued
 * entry.
 */
package obnoria;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.welvivel.zidan.R;
import com.welvivel.zidan.avsdk.activity.live.AvActivity;
import com.welvivel.zidan.avsdk.activity.msgentity.UserBarrageEntity;
import com.welvivel.zidan.avsdk.home.ObnoRiaEntity;
import com.welvivel.zidan.avsdk.home.ObnoRiaListEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class ObnoRiaHelper {
	
	/**
	 * Static, so one running effect blocks new ones in every helper instance of the process.
	 */
	public static  boolean is_showing_enter_room_effects = false;
	/**
	 * Maps uid to the time in milliseconds of that user's last accepted attempt.
	 */
	private HashMap<String , Long> enter_ObnoRia_time = new HashMap<String, Long>();
	private LinkedList<UserBarrageEntity> cache_ObnoRia_List = new LinkedList<UserBarrageEntity>();
	private Random random = new Random();
	private AvActivity mActivity ;
	private HeartLayout mHeartLayout;
	private Handler handler = new Handler();
	private ObnoRiaListEntity obnoRiaEntity;

	public ObnoRiaHelper(AvActivity activity,ObnoRiaListEntity obnoRiaEntity){
		this.mActivity = activity;
		this.obnoRiaEntity = obnoRiaEntity;
	}
	
	/**
	 * Inflates the effect layout into the root container only once, while no HeartLayout is held;
	 * the lookup after it runs every time.
	 */
	private void init(){
		if(mHeartLayout == null){
			LinearLayout root = (LinearLayout)mActivity.findViewById(R.id.obnoria_heart_root);
			View heartRhyLayout = View.inflate(mActivity, R.layout.danmuran_ly,null);
			root.removeAllViews();
			root.addView(heartRhyLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
		mHeartLayout = (HeartLayout)mActivity.findViewById(R.id.obnoria_heart_layout);
	}
	
	
	
	/**
	 * Exact, case-sensitive match on the title; returns the url list of the first match, or null
	 * when none matches.
	 */
	public ArrayList<String> containKeyWord(String msge){
		for (ObnoRiaEntity word : obnoRiaEntity.words) {
			if(word.title.equals(msge)){
				return word.url;
			}
		}
		return null;
	}
	
	public synchronized void doObnoRiaEffects(final UserBarrageEntity enterEntity){
		if(mHeartLayout==null) init();
		// 60*1000/2 is 30000 ms, so an entry from the same uid 20000 ms later returns here without
		// being shown or queued.
		if(enter_ObnoRia_time.containsKey(enterEntity.uid)
				&&System.currentTimeMillis()- enter_ObnoRia_time.get(enterEntity.uid)<60*1000/2){//同一用户30秒内不会重复显示特效
			return;
		}
		// Recorded before loading, so queued entries also start the 30 s window.
		enter_ObnoRia_time.put(enterEntity.uid, System.currentTimeMillis());
		// Entries with no urls are neither shown nor queued.
		if(! is_showing_enter_room_effects &&enterEntity.urls.size()>0){
			int num = random.nextInt(enterEntity.urls.size());
			String adrress = enterEntity.urls.get(num);
			ImageLoader.getInstance().loadImage(adrress,new ImageLoadingListener() {				
				@Override
				public void onLoadingStarted(String imageUri, View view) {}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// With no bitmap the flag stays unset and no close is posted.
					if(loadedImage==null) {
						return;
					}
					is_showing_enter_room_effects = true;
					startHeartShow(loadedImage);
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							closeHeartShow();
						}
					}, 15000L);
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {}
			});
		}else if(enterEntity.urls.size()>0){
			addCacheObnoRiaEffect(enterEntity);
		}
		 
	}
	
	
	public void playNextQueuedEffect(){
		if(cache_ObnoRia_List.size() >0){
			final UserBarrageEntity enterEntity = cache_ObnoRia_List.removeFirst();
			// Dropping the timestamp lets the re-entry pass the 30 s check instead of being
			// discarded.
			if(enter_ObnoRia_time.containsKey(enterEntity.uid)){
				enter_ObnoRia_time.remove(enterEntity.uid);
			}
			doObnoRiaEffects(enterEntity);
		}	
	}
	
	public void addCacheObnoRiaEffect(UserBarrageEntity enterEntity){
		cache_ObnoRia_List.addLast(enterEntity);
	}

	private Timer mHeartTimer = new Timer();
	/**
	 * Cancels any running timer first; the first heart comes after 100 ms, then one every 300 ms,
	 * about 50 over the 15 s show.
	 */
	private void startHeartShow(final Bitmap bitmap){
		if(mHeartTimer != null){
			mHeartTimer.cancel();
		}
		mHeartTimer = new Timer() ;
		mHeartTimer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				if(mHeartLayout != null){
					// The timer runs on its own thread, so the heart is added on the view's UI
					// thread.
					mHeartLayout.post(new Runnable() {
						@Override
						public void run() {
							if(mHeartLayout != null){
								mHeartLayout.addHeart(bitmap);
							}
						}
					});
				}
			}
		}, 100, 300);
	}
	private void closeHeartShow(){
		if(mHeartTimer != null && mHeartLayout != null){
			mHeartTimer.cancel();
			mHeartTimer = null ;
		}
		// Cleared before dequeuing so the next entry starts playing instead of being queued again.
		is_showing_enter_room_effects = false;
		playNextQueuedEffect();
	}

	

}
