/*
 * Plays a three-stage vehicle entrance in the passed layout: fly in with run frames, pause with
 * stop frames, then leave with run frames, each stage's end callback starting the next. With the
 * direction flag true it uses the same right-side resources as the right-hand variant; with false
 * it uses the drive_anim_translation set. The flag is read inside startAnimalOnAnimation, so
 * setIsFromTheRight has to come first. The final stage hides the container, clears
 * UserDriveUtil.is_showing_drive and then calls hasAnyDrive.
 */
package com.welvivel.zidan.avsdk.EnterRoomDrive;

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
public class DriveAnimalTranslationCommon {

    private AvActivity context;
    private ImageView runImgView = null;
    private RelativeLayout animRl = null;
    private int runResId;
    private int stopResId;
    FrameByFrameAnimationDrawable run_drive_drawable;
    /**
     * True by default, so the right-side resources apply unless setIsFromTheRight(false) is called
     * first.
     */
    private boolean isFromTheRight = true;


    public DriveAnimalTranslationCommon(AvActivity context, View view, String nickname, int runResId,
                                        int stopResId) {
        this.context = context;
        this.runResId = runResId;
        this.stopResId = stopResId;
        // 清理以前动画
        run_drive_drawable = null;
        runImgView = (ImageView) view.findViewById(R.id.run_img);

        animRl = (RelativeLayout) view.findViewById(R.id.drive_run_rl);
        TextView nicknameTv = (TextView) view.findViewById(R.id.nicknameTv);
        nicknameTv.setText(nickname);
    }

    public void startAnimalOnAnimation() {
        run_drive_drawable = FrameByFrameAnimationDrawable.loadAnimation(context,
                runResId, true);
        runImgView.setImageDrawable(run_drive_drawable);
        run_drive_drawable.start();

        // With the flag false all three stages come from drive_anim_translation_1, _3 and _5; with
        // true from drive_anim_right_1, _3 and _5.
        Animation aAnimation1;// 飞入动画，最先显示
        if (isFromTheRight) {
            aAnimation1 = AnimationUtils.loadAnimation(context,
                    R.anim.drive_anim_right_1);
        } else {
            aAnimation1 = AnimationUtils.loadAnimation(context,
                    R.anim.drive_anim_translation_1);
        }

        // With fill-after off the container does not keep a stage's final transform; the next
        // stage is started from that same callback.
        aAnimation1.setFillAfter(false);
        Animation aAnimation2;
        if (isFromTheRight) {
            aAnimation2 = AnimationUtils.loadAnimation(context,
                    R.anim.drive_anim_right_3);
        } else {
            aAnimation2 = AnimationUtils.loadAnimation(context,
                    R.anim.drive_anim_translation_3);
        }
        aAnimation2.setFillAfter(false);
        Animation aAnimation3;
        if (isFromTheRight) {
            aAnimation3 = AnimationUtils.loadAnimation(context,
                    R.anim.drive_anim_right_5);
        } else {
            aAnimation3 = AnimationUtils.loadAnimation(context, R.anim.drive_anim_translation_5);
        }
        aAnimation3.setFillAfter(false);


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
                // Entry ends by stopping run frames and showing stop frames for the pause.
                run_drive_drawable.stop();

                run_drive_drawable = FrameByFrameAnimationDrawable.loadAnimation(context, stopResId, true);
                runImgView.setImageDrawable(run_drive_drawable);
                run_drive_drawable.start();


                animRl.startAnimation(aAnimation2);
            }
        });
        // The linear interpolator is set on the entry alone; the other stages use what their XML
        // defines.
        aAnimation1.setInterpolator(new LinearInterpolator());
        // Later listeners are attached after this start, which is fine because the end callback
        // runs on the UI thread only after this method returns.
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
                // The run frames return before the exit animation starts, so the vehicle is moving
                // as it leaves.
                run_drive_drawable.stop();
                run_drive_drawable = FrameByFrameAnimationDrawable.loadAnimation(context,
                        runResId, true);
                runImgView.setImageDrawable(run_drive_drawable);
                run_drive_drawable.start();
                animRl.startAnimation(aAnimation3);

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
                animRl.setVisibility(View.GONE);
                run_drive_drawable.stop();


                // Clearing the flag before hasAnyDrive lets that call see that no entrance is
                // showing.
                UserDriveUtil.is_showing_drive = false;
                UserDriveUtil.getInstance(context)
                        .hasAnyDrive();
            }
        });

    }

    /**
     * Only affects stages loaded by a subsequent startAnimalOnAnimation call.
     */
    public void setIsFromTheRight(boolean isFromTheRight) {
        this.isFromTheRight = isFromTheRight;
    }

}
