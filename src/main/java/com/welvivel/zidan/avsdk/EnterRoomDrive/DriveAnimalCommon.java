/*
 * Plays a five-stage entrance for a user's vehicle inside the passed layout, chaining view
 * animations on the container through their end callbacks. Each stage end swaps the frame-by-frame
 * drawable on the vehicle image: run frames play during the fly-in, then optional stopping frames,
 * then stop frames with a light overlay, then wave frames, then run frames again for the exit. The
 * constructor binds views and resource ids, and startAnimalOnAnimation builds and starts the
 * chain. When the last stage ends the container is hidden and the static
 * UserDriveUtil.is_showing_drive flag is cleared before UserDriveUtil.hasAnyDrive is called.
 */
package com.welvivel.zidan.avsdk.EnterRoomDrive;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvivel.zidan.R;
import com.welvivel.zidan.avsdk.activity.live.AvActivity;

/**
 * 用户进房间坐着动画出场的意思
 */
public class DriveAnimalCommon {

    private AvActivity context;
    private ImageView runImgView = null;
    private ImageView lightImg = null;
    private RelativeLayout animRl = null;
    /**
     * Frame resource ids, one per stage; a stopingResId of 0 means there is no separate stopping
     * sequence, so stage one goes straight to the stop frames.
     */
    private int runResId;
    private int stopingResId;
    private int stopResId;
    private int waveResId;
    /**
     * Reassigned at every stage end except the last, so it refers to the drawable currently set on
     * runImgView.
     */
    FrameByFrameAnimationDrawable run_drive_drawable;
    /**
     * Created when stage two ends and stopped when stage four ends; stage four can only start
     * after stage two, so it is set by the time it is stopped.
     */
    FrameByFrameAnimationDrawable light_drive_drawable;
    private AnimationDrawable animationDrawable;

    public DriveAnimalCommon(AvActivity context, View view, String nickname, int runResId,
                             int stopingResId,
                             int stopResId,
                             int waveResId) {
        this.context = context;
        this.runResId = runResId;
        this.stopingResId = stopingResId;
        this.stopResId = stopResId;
        this.waveResId = waveResId;
        // 清理以前动画
        run_drive_drawable = null;
        light_drive_drawable = null;
        runImgView = (ImageView) view.findViewById(R.id.run_img);
        lightImg = (ImageView) view.findViewById(R.id.drive_light_img);

        animRl = (RelativeLayout) view.findViewById(R.id.drive_run_rl);
        // The nickname is set at once, so the passed view must contain nicknameTv as well as
        // run_img, drive_light_img and drive_run_rl.
        TextView nicknameTv = (TextView) view.findViewById(R.id.nicknameTv);
        nicknameTv.setText(nickname);
    }

    public void startAnimalOnAnimation() {
        // Run frames start before the fly-in, so the vehicle is already moving when stage one's
        // onAnimationStart makes the container visible.
        run_drive_drawable = FrameByFrameAnimationDrawable.loadAnimation(context,
                runResId, true);
        runImgView.setImageDrawable(run_drive_drawable);
        run_drive_drawable.start();

        // All five stages are loaded up front because each listener below starts the next stage by
        // reference.
        Animation aAnimation1 = AnimationUtils.loadAnimation(context,
                R.anim.drive_anim1);// 飞入动画，最先显示
        aAnimation1.getFillAfter();
        Animation aAnimation2 = AnimationUtils.loadAnimation(context,
                R.anim.drive_anim2);
        aAnimation2.getFillAfter();
        Animation aAnimation3 = AnimationUtils.loadAnimation(context,
                R.anim.drive_anim3);
        aAnimation3.getFillAfter();
        Animation aAnimation4 = AnimationUtils.loadAnimation(context,
                R.anim.drive_anim4);
        aAnimation4.getFillAfter();
        Animation aAnimation5 = AnimationUtils.loadAnimation(context,
                R.anim.drive_anim5);
        aAnimation5.getFillAfter();

        aAnimation1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animRl.setVisibility(View.VISIBLE); // 确保它可见

                runImgView.setVisibility(View.VISIBLE);// 设置图片可见

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                run_drive_drawable.stop();
                // With stopingResId 0 the stop frames show during stage two and are loaded again
                // when it ends; otherwise the stopping frames fill stage two.
                if (stopingResId == 0) {
                    run_drive_drawable = FrameByFrameAnimationDrawable.loadAnimation(context,
                            stopResId, true);
                    runImgView.setImageDrawable(run_drive_drawable);
                    run_drive_drawable.start();
                } else {
                    run_drive_drawable = FrameByFrameAnimationDrawable.loadAnimation(context,
                            stopingResId, true);
                    runImgView.setImageDrawable(run_drive_drawable);
                    run_drive_drawable.start();
                }

                animRl.startAnimation(aAnimation2);
            }
        });
        // Only the fly-in is forced to a linear speed; stages two to five keep the interpolator
        // their XML sets.
        aAnimation1.setInterpolator(new LinearInterpolator());
        // Starting stage one before the remaining listeners are attached works because its end
        // callback runs on the UI thread only after this method has returned.
        animRl.startAnimation(aAnimation1);
        aAnimation2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                run_drive_drawable.stop();
                run_drive_drawable = FrameByFrameAnimationDrawable.loadAnimation(context,
                        stopResId, true);
                runImgView.setImageDrawable(run_drive_drawable);
                run_drive_drawable.start();
                animRl.startAnimation(aAnimation3);

                // The light overlay appears and runs alongside stage three while the vehicle shows
                // stop frames.
                lightImg.setVisibility(View.VISIBLE);

                light_drive_drawable = FrameByFrameAnimationDrawable.loadAnimation(context,
                        R.drawable.drive_light, true);
                lightImg.setImageDrawable(light_drive_drawable);
                light_drive_drawable.start();

            }

        });
        aAnimation3.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                run_drive_drawable.stop();
                run_drive_drawable = FrameByFrameAnimationDrawable.loadAnimation(context,
                        waveResId, true);
                runImgView.setImageDrawable(run_drive_drawable);
                run_drive_drawable.start();
                animRl.startAnimation(aAnimation4);
            }
        });
        aAnimation4.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The exit reuses the run frames from the entry, and the light overlay is stopped
                // and hidden at the same moment.
                run_drive_drawable = FrameByFrameAnimationDrawable.loadAnimation(context,
                        runResId, true);
                runImgView.setImageDrawable(run_drive_drawable);
                run_drive_drawable.start();
                animRl.startAnimation(aAnimation5);

                light_drive_drawable.stop();
                lightImg.setVisibility(View.GONE);
            }
        });
        aAnimation5.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animRl.setVisibility(View.GONE);
                run_drive_drawable.stop();


                // The flag is cleared before hasAnyDrive is called, so that call sees no entrance
                // in progress.
                UserDriveUtil.is_showing_drive = false;
                UserDriveUtil.getInstance(context)
                        .hasAnyDrive();
            }
        });

    }

}
