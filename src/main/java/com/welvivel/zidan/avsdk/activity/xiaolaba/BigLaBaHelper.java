/*
 * Shows one broadcast banner at a time and queues the rest. doXiaoLaBaEffects fills the banner
 * views and fades it in when nothing is on screen; otherwise it appends the entry to a FIFO list.
 * After a 300 ms fade-in, a Handler waits 5000 ms, then a 400 ms fade-out starts. When the
 * fade-out ends, the banner is hidden, the static flag is cleared and the next queued entry is
 * shown, so entries play back to back in arrival order. For viewers who are not the room creator,
 * tapping the banner enters the room named by the entry.
 */
package com.welvivel.zidan.avsdk.activity.xiaolaba;

import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.baselib.imageloader.ImageLoaderUtils;
import com.talvalia.utils.Trace;
import com.talvalia.utils.Utils;
import com.welvivel.zidan.AULiveApplication;
import com.welvivel.zidan.R;
import com.welvivel.zidan.avsdk.RoomUserListAdapter;
import com.welvivel.zidan.avsdk.activity.entity.AVEntity;
import com.welvivel.zidan.avsdk.activity.live.AvActivity;

import java.util.LinkedList;

public class BigLaBaHelper {

	private View biglaba_root;
	private ImageView biglaba_face;
	/**
	 * Shared by every instance. It is true from sendAnimator until the fade-out ends or a new
	 * helper is created, and while true, new entries are queued.
	 */
	public static boolean is_showing_enter_room_effects = false;
	private AvActivity avActivity = null;
	private TextView biglaba_content, biglaba_name;

	private LinkedList<XiaoLaBaEntity> cache_xiaolaba_List = new LinkedList<XiaoLaBaEntity>();
	private ImageView img_user_type;
	private ImageView guizhu_iv;

	public BigLaBaHelper(View root, AvActivity activity) {
		biglaba_root = root;
		this.avActivity = activity;
		is_showing_enter_room_effects = false;
		init();
	}

	/**
	 * Looks up the child views once. sendAnimator checks only biglaba_name for null before using
	 * the other views.
	 */
	private void init() {
		biglaba_face = (ImageView) biglaba_root.findViewById(R.id.biglaba_face);
		biglaba_name = (TextView) biglaba_root.findViewById(R.id.biglaba_name);
		biglaba_content = (TextView) biglaba_root.findViewById(R.id.biglaba_content);
		img_user_type = (ImageView) biglaba_root.findViewById(R.id.img_user_type);
		guizhu_iv = (ImageView) biglaba_root.findViewById(R.id.guizhu_iv);
	}

	/**
	 * 展示喇叭效果，正在展示时先加入缓存
	 */
	synchronized public void doXiaoLaBaEffects(XiaoLaBaEntity xiaoLaBaEntity) {
		if (is_showing_enter_room_effects == false) {
			Trace.d(">>>>!showing");
			sendAnimator(xiaoLaBaEntity);
		} else {
			Trace.d(">>>>showing");
			addCacheXiaoLaBa(xiaoLaBaEntity);
		}
	}

	/**
	 * Runs at the end of each fade-out and shows at most one queued entry. That entry's own
	 * fade-out calls this again, which drains the queue one entry at a time.
	 */
	public void hasAnyXiaoLaBa() {
		if (cache_xiaolaba_List.size() > 0) {
			Trace.d(">>>>da" + cache_xiaolaba_List.size());
			XiaoLaBaEntity effectsEntity = cache_xiaolaba_List.removeFirst();
			sendAnimator(effectsEntity);
		}
	}

	public void addCacheXiaoLaBa(XiaoLaBaEntity xiaoLaBaEntity) {
		Trace.d(">>>>addlaba");
		cache_xiaolaba_List.addLast(xiaoLaBaEntity);
	}

	private void sendAnimator(final XiaoLaBaEntity xiaoLaBaEntity) {
		// The listener is replaced on every show, so a tap always acts on the entry now on screen.
		// Creators never get a listener.
		if (!avActivity.is_creater) {
			biglaba_root.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					doLaBaClick(xiaoLaBaEntity, avActivity);
				}
			});
		}
		is_showing_enter_room_effects = true;
		// If the views are missing, the flag is cleared right away so later entries are not queued
		// forever behind a banner that never shows.
		if (biglaba_root != null && biglaba_name != null) {
			biglaba_name.setText(xiaoLaBaEntity.nickname);
			biglaba_content.setText(xiaoLaBaEntity.system_content);
			// A positive noble value shows the noble badge. Otherwise the badge is hidden and the
			// grade icon is shown.
			if (xiaoLaBaEntity.noble > 0) {
				RoomUserListAdapter.doGuiZhu(xiaoLaBaEntity.noble, xiaoLaBaEntity.newnoble, guizhu_iv);
			} else {
				guizhu_iv.setVisibility(View.GONE);
				RoomUserListAdapter.setTopIcon(xiaoLaBaEntity.grade, img_user_type);
			}
			ImageLoaderUtils.getInstance().loadImage(avActivity, biglaba_face, Utils.getImgUrl(xiaoLaBaEntity.face));
			alphaBigAnim();
		} else {
			Trace.d(">>>>marquee null");
			is_showing_enter_room_effects = false;
		}
	}

	/**
	 * 小喇叭点击
	 */
	public static void doLaBaClick(XiaoLaBaEntity xiaoLaBaEntity, AvActivity avActivity) {
		// Tapping a banner that points at the room already being watched does nothing.
		if (AULiveApplication.currLiveUid.equals(xiaoLaBaEntity.liveuid)) {
			return;
		}
		AVEntity avEntity = new AVEntity();
		avEntity.uid = xiaoLaBaEntity.liveuid;
		avEntity.face = xiaoLaBaEntity.liveface;
		avEntity.grade = xiaoLaBaEntity.grade;
		avEntity.city = "";
		avEntity.total = "1000";
		avEntity.is_live = "1";
		avEntity.title = "";
		avEntity.nickname = xiaoLaBaEntity.target;
		avEntity.url = xiaoLaBaEntity.liveurl;
		// The room is entered only when both the target uid and url are present.
		if (avActivity != null && avEntity.uid != null && avEntity.url != null) {
			Utils.showCroutonText("直播间穿梭中...");
			AvActivity.enterRoom(avEntity.uid, avEntity.face, avEntity.nickname, avEntity.url, avEntity.grade);
		}
	}

	private void alphaBigAnim() {
		AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
		anim.setDuration(300);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				biglaba_root.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The Handler is created in onAnimationEnd, so it posts to that thread's looper.
				// The banner stays fully visible for 5000 ms before the fade-out.
				Handler hd = new Handler();
				hd.postDelayed(new Runnable() {
					@Override
					public void run() {
						dismissBigLaba();
					}
				}, 5000);
			}
		});
		biglaba_root.startAnimation(anim);
	}

	private void dismissBigLaba() {
		AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
		anim.setDuration(400);
		biglaba_root.startAnimation(anim);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Hiding the root here, after the fade, keeps the view invisible once the
				// animation stops. Clearing the flag before hasAnyXiaoLaBa lets new entries show
				// directly when the queue is empty.
				biglaba_root.setVisibility(View.INVISIBLE);
				is_showing_enter_room_effects = false;
				hasAnyXiaoLaBa();
			}
		});
	}
}
