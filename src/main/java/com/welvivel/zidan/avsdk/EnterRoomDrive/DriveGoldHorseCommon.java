/*
 * Plays a one-shot entrance show: a running image slides in, fire images pop up around it, then it
 * slides out. startAnimalOnAnimation chains three view animations through listeners (start, then
 * show, then stop). The end of the start phase spawns seven fire images into the container at
 * random spots with staggered delays. The start of the stop phase fades the container out. The end
 * of the stop phase clears the shared UserDriveUtil.is_showing_drive flag and asks UserDriveUtil
 * for the next drive. The Handler holds the delayed spawns, so clearing it cancels any that have
 * not fired yet.
 */
package com.welvivel.zidan.avsdk.EnterRoomDrive;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.baselib.util.DisplayUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.welvivel.zidan.R;
import com.welvivel.zidan.avsdk.activity.live.AvActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class DriveGoldHorseCommon {
    private ImageView runImgView = null;
    private RelativeLayout animRl = null; //移动的rl
    /**
     * Chooses which animation resources load: the right-side set when true, the goldhorse set when
     * false. It only takes effect if set before startAnimalOnAnimation.
     */
    private boolean isFromTheRight = true;
    private AvActivity context;
    private int runResId;
    private final FrameLayout fl_container;
    /**
     * Bound to the looper of the thread that builds this object; the delayed fire spawns are
     * queued here.
     */
    Handler handler = new Handler();

    public DriveGoldHorseCommon(AvActivity context, View rootView, String nickName, int runResId, int stopResId) {
        this.context = context;
        this.runResId = runResId;
        runImgView = rootView.findViewById(R.id.run_img);
        animRl = rootView.findViewById(R.id.drive_run_rl);
        fl_container = rootView.findViewById(R.id.fl_container);
        TextView nicknameTv = rootView.findViewById(R.id.nicknameTv);
        nicknameTv.setText(nickName);
    }

    public void startAnimalOnAnimation() {
        // If the activity is gone, no animation runs, but the shared flag is still cleared so the
        // next drive is not blocked.
        if (context == null || context.isFinishing()) {
            UserDriveUtil.is_showing_drive = false;
            return;
        }
        DrawableImageViewTarget runViewTarget = new DrawableImageViewTarget(runImgView) {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                super.onResourceReady(resource, transition);
            }
        };
        // The run image loads on its own while the slide starts; the view is shown even before the
        // image arrives.
        Glide.with(context).load(runResId).into(runViewTarget);
        final Animation anim_start;
        if (isFromTheRight) {
            anim_start = AnimationUtils.loadAnimation(context, R.anim.drive_anim_right_1);
        } else {
            anim_start = AnimationUtils.loadAnimation(context, R.anim.drive_anim_goldhorse_1);
        }
        // With fill-after off, animRl springs back to its layout position after each phase. The
        // next phase's own transform is what keeps it moving.
        anim_start.setFillAfter(false);
        final Animation anim_show;
        if (isFromTheRight) {
            anim_show = AnimationUtils.loadAnimation(context, R.anim.drive_anim_right_3);
        } else {
            anim_show = AnimationUtils.loadAnimation(context, R.anim.drive_anim_goldhorse_3);
        }
        anim_show.setFillAfter(false);
        final Animation anim_stop;
        if (isFromTheRight) {
            anim_stop = AnimationUtils.loadAnimation(context, R.anim.drive_anim_right_5);
        } else {
            anim_stop = AnimationUtils.loadAnimation(context, R.anim.drive_anim_goldhorse_5);
        }
        anim_stop.setFillAfter(false);

        // The start phase makes animRl and the run image visible as it begins, since they may have
        // been left GONE by an earlier run.
        anim_start.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animRl.setVisibility(View.VISIBLE);
                runImgView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Old fire views are removed before new ones are added, so a repeat run does not
                // pile them up.
                fl_container.removeAllViews();
                fl_container.setVisibility(View.VISIBLE);
                showElements(); //到达停止位置 显示动效
                animRl.startAnimation(anim_show);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // A linear interpolator gives the slide-in a constant speed and overrides any interpolator
        // in the XML.
        anim_start.setInterpolator(new LinearInterpolator());
        // Starting before the other listeners are attached is fine, because show and stop only
        // begin from the end callbacks of the earlier phase.
        animRl.startAnimation(anim_start);

        anim_show.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animRl.startAnimation(anim_stop);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // The fade-out begins as the exit slide begins, so both run at once.
        anim_stop.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                hideElements();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animRl.setVisibility(View.GONE);
                UserDriveUtil.is_showing_drive = false;
                // Clearing the flag before calling hasAnyDrive lets UserDriveUtil start the next
                // queued drive.
                UserDriveUtil.getInstance(context).hasAnyDrive();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Needs fl_container laid out with a nonzero width and height, because Random.nextInt requires
     * a positive bound.
     */
    private void showElements() {
        Random random = new Random();
        // Keys are x positions, so a draw that repeats an x replaces the earlier entry. Each loop
        // keeps drawing until the map reaches its target size.
        Map<Float, Float> animate_position = new HashMap<>();
        // Two top points: x spans 90% of the width from the container's left, and y is up to 79 dp
        // below its top.
        while (animate_position.size() < 2) { //上面的岩石
            float x = (float) (fl_container.getX() + random.nextInt(fl_container.getWidth()) * 0.9f);
            float y = (float) (fl_container.getY() + DisplayUtil.dip2px(random.nextInt(80)));
            animate_position.put(x, y);
        }

        // Three left points, bringing the total to 5: x is 0 to 120 dp from the left, and y spans
        // 80% of the height.
        while (animate_position.size() < 5) { //左边的岩石
            float x = (float) (fl_container.getX() + DisplayUtil.dip2px(random.nextInt(121)));
            float y = (float) (fl_container.getY() + random.nextInt(fl_container.getHeight()) * 0.8f);
            animate_position.put(x, y);
        }

        while (animate_position.size() < 7) { //右边的岩石
            // Two right points, bringing the total to 7. For example, a draw of 40 gives
            // dip2px(280) times 0.9, which is not offset by the container's x.
            float x = (float) (DisplayUtil.dip2px(240 + random.nextInt(80)) * 0.9f);
            float y = (float) (fl_container.getY() + random.nextInt(fl_container.getHeight()) * 0.8f);
            animate_position.put(x, y);
        }

        for (Map.Entry<Float, Float> entry : animate_position.entrySet()) {
            final ImageView imageView = new ImageView(context);
            // Each image gets a random square side of 30 to 59 dp.
            int size = DisplayUtil.dip2px(30 + random.nextInt(30));
            FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(size, size);
            imageView.setLayoutParams(fl);
            imageView.setX(entry.getKey());
            imageView.setY(entry.getValue());
            // Each spawn is delayed by 150, 300, 450, 600 or 750 ms, which staggers the pop-ins.
            int time = 150 * (random.nextInt(5) + 1);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A spawn that fires after the activity has closed cancels all the remaining
                    // ones instead.
                    if (context == null || context.isFinishing()) {
                        restoreView();
                        return;
                    }
                    DrawableImageViewTarget target = new DrawableImageViewTarget(imageView) {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            super.onResourceReady(resource, transition);
                            // The view is added only once its drawable is ready, so a failed load
                            // adds nothing.
                            fl_container.addView(imageView);
                        }
                    };
                    Glide.with(context).load(R.drawable.drive_gold_fire).into(target);
                }
            }, time);
        }
    }

    private void restoreView() {
        UserDriveUtil.is_showing_drive = false;
        // Passing null removes every pending runnable and message on this handler.
        handler.removeCallbacksAndMessages(null);
    }

    private void hideElements() {
        // Takes the container from full opacity to transparent over 500 ms.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(500);
        fl_container.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                fl_container.setVisibility(View.INVISIBLE);
                fl_container.removeAllViews();
                // Spawns still waiting at the end of the fade are dropped, so none can appear
                // after the container is cleared.
                handler.removeCallbacksAndMessages(null);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    public void setIsFromTheRight(boolean isFromTheRight) {
        this.isFromTheRight = isFromTheRight;
    }
}
