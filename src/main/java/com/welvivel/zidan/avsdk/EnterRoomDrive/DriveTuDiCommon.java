/*
 * Plays an entrance show: a running image slides in, then images are scattered around it while it
 * passes, then it slides out. startAnimalOnAnimation chains three view animations (start, show,
 * stop) through their listeners. Unlike the gold-horse version, scattering begins 200 ms after the
 * start phase begins, not at its end. Eight images are placed at random outside a central
 * rectangle and loaded from stopResId with staggered delays. The stop phase fades the container
 * for 1.2 s. When it ends, the shared UserDriveUtil.is_showing_drive flag is cleared and the next
 * drive is requested. Clearing the Handler cancels spawns that have not fired yet.
 */
package com.welvivel.zidan.avsdk.EnterRoomDrive;

import android.graphics.Rect;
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

public class DriveTuDiCommon {
    private ImageView runImgView = null;
    private RelativeLayout animRl = null; //移动的rl
    /**
     * Chooses the right-side or goldhorse animation set. It must be set before
     * startAnimalOnAnimation runs.
     */
    private boolean isFromTheRight = true;
    private AvActivity context;
    private int runResId;
    /**
     * The drawable loaded into every scattered image.
     */
    private int stopResId;
    private final FrameLayout fl_container;
    /**
     * Created with the looper of the constructing thread; it queues the delayed image spawns.
     */
    Handler handler = new Handler();

    public DriveTuDiCommon(AvActivity context, View rootView, String nickName, int runResId, int stopResId) {
        this.context = context;
        this.runResId = runResId;
        this.stopResId = stopResId;
        runImgView = rootView.findViewById(R.id.run_img);
        animRl = rootView.findViewById(R.id.drive_run_rl);
        fl_container = rootView.findViewById(R.id.fl_container);
        TextView nicknameTv = rootView.findViewById(R.id.nicknameTv);
        nicknameTv.setText(nickName);
    }

    public void startAnimalOnAnimation() {
        // When the activity is null or finishing, nothing runs and the drive flag is left
        // unchanged.
        if (context != null && !context.isFinishing()) {
            DrawableImageViewTarget runViewTarget = new DrawableImageViewTarget(runImgView) {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    super.onResourceReady(resource, transition);
                }
            };
            Glide.with(context).load(runResId).into(runViewTarget);
            final Animation anim_start;
            if (isFromTheRight) {
                anim_start = AnimationUtils.loadAnimation(context, R.anim.drive_anim_right_1);
            } else {
                anim_start = AnimationUtils.loadAnimation(context, R.anim.drive_anim_goldhorse_1);
                // Only the non-right start phase is forced to 1500 ms, overriding its XML
                // duration.
                anim_start.setDuration(1500);
            }
            // Fill-after is off, so animRl returns to its layout position between phases and each
            // phase supplies its own motion.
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

            anim_start.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    animRl.setVisibility(View.VISIBLE);
                    runImgView.setVisibility(View.VISIBLE);
                    // Scattering starts 200 ms into the slide, not when it ends, so the images
                    // appear while the runner is still moving. Old views are cleared first, so
                    // repeat runs do not stack.
                    fl_container.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fl_container.removeAllViews();
                            fl_container.setVisibility(View.VISIBLE);
                            showElements(); //到达停止位置 显示动效
                        }
                    }, 200);
                }

                @Override
                public void onAnimationEnd(Animation animation) {


                    // The show phase starts right after the slide-in ends. Its listener, set
                    // below, is already attached by the time this fires.
                    animRl.startAnimation(anim_show);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            anim_start.setInterpolator(new LinearInterpolator());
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

            anim_stop.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The fade-out starts together with the exit slide.
                    hideElements();
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animRl.setVisibility(View.GONE);
                    UserDriveUtil.is_showing_drive = false;
                    // Clearing the flag first lets hasAnyDrive start the next queued drive.
                    UserDriveUtil.getInstance(context).hasAnyDrive();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    /**
     * Needs a laid-out container with a width of at least 1 and a height of at least 2. Otherwise
     * nextInt gets a zero bound.
     */
    private void showElements() {
        Random random = new Random();
        Map<Float, Float> animate_position = new HashMap<>();

        // Keeps images out of the middle 40% box. For a 1000 x 600 container it spans x 300 to 700
        // and y 180 to 420. Points inside it are redrawn.
        Rect excludeRect = new Rect();
        excludeRect.left = (int) (fl_container.getWidth() * 0.3f);
        excludeRect.top = (int) (fl_container.getHeight() * 0.3f);
        excludeRect.right = excludeRect.left + (int) (fl_container.getWidth() * 0.4f);
        excludeRect.bottom = excludeRect.top + (int) (fl_container.getHeight() * 0.4f);

        // Three upper points: x is up to 80% of the width, and y is up to 80% of half the height.
        while (animate_position.size() < 3) { //上面的金币
            float x = (float) (random.nextInt(fl_container.getWidth()) * 0.8f);
            float y = (float) (random.nextInt(fl_container.getHeight() / 2) * 0.8f);
            if (excludeRect.contains((int) x, (int) y)) continue;
            animate_position.put(x, y);
        }
        // Five more points, bringing the total to 8. The y value is shifted down by height/3 using
        // integer division; for a height of 600 that is 0 to 239 plus 200. Keys are x values, so a
        // repeated x replaces an entry and the loop draws again.
        while (animate_position.size() < 8) { //下面的土堆
            float x = (float) (random.nextInt(fl_container.getWidth()) * 0.8f);
            float y = (float) (random.nextInt(fl_container.getHeight() / 2) * 0.8f + fl_container.getHeight() / 3);
            if (excludeRect.contains((int) x, (int) y)) continue;
            animate_position.put(x, y);
        }


        for (Map.Entry<Float, Float> entry : animate_position.entrySet()) {
            final ImageView imageView = new ImageView(context);
            // Adding two independent draws gives a side of 10 to 108 dp, with middle sizes more
            // likely than the extremes.
            int size = DisplayUtil.dip2px(random.nextInt(50) + random.nextInt(50) + 10);
            FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(size, size);
            imageView.setLayoutParams(fl);
            imageView.setX(entry.getKey());
            imageView.setY(entry.getValue());
            // The delay is 250, 500, 750, 1000 or 1250 ms, which staggers the appearances.
            int time = 250 * (random.nextInt(5) + 1);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A spawn firing after the activity has closed cancels every spawn still
                    // pending.
                    if (context == null || context.isFinishing()) {
                        restoreView();
                        return;
                    }
                    DrawableImageViewTarget target = new DrawableImageViewTarget(imageView) {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            super.onResourceReady(resource, transition);
                            // The view is added only once its drawable loads, so a failed load
                            // leaves no empty view.
                            fl_container.addView(imageView);
                        }
                    };
                    Glide.with(context).load(stopResId).into(target);
                }
            }, time);
        }
    }

    private void restoreView() {
        handler.removeCallbacksAndMessages(null);
    }

    private void hideElements() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        // Takes the container from opaque to transparent over 1200 ms.
        alphaAnimation.setDuration(1200);
        fl_container.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                fl_container.setVisibility(View.INVISIBLE);
                fl_container.removeAllViews();
                // Spawns still waiting at the end of the fade are removed, so nothing appears
                // after the clear.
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
