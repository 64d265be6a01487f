/*
 * Plays a live-room entrance effect: an animated image slides in, pauses while a rain layer fades
 * in and bitmap confetti falls over a container, then slides out while rain and confetti fade
 * away. The constructor finds the views and reads the confetti bitmap and sizes.
 * startAnimalOnAnimation chains three view animations on animRl, each phase started from the
 * previous phase's end callback. The class is its own ConfettoGenerator, scaling the shared bitmap
 * per piece, and when the last phase ends it clears UserDriveUtil.is_showing_drive and calls
 * hasAnyDrive.
 */
package com.welvivel.zidan.avsdk.EnterRoomDrive;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.baselib.config.AppConfig;
import com.android.baselib.util.DisplayUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.florent37.viewanimator.AnimationListener;
import com.github.florent37.viewanimator.ViewAnimator;
import com.github.jinatonic.confetti.ConfettiManager;
import com.github.jinatonic.confetti.ConfettiSource;
import com.github.jinatonic.confetti.ConfettoGenerator;
import com.github.jinatonic.confetti.confetto.BitmapConfetto;
import com.github.jinatonic.confetti.confetto.Confetto;
import com.talvalia.utils.Utils;
import com.welvivel.zidan.R;
import com.welvivel.zidan.avsdk.activity.live.AvActivity;
import com.welvivel.zidan.tool.ResUtils;

import java.util.Random;

public class DriveWaterDragonCommon implements ConfettoGenerator {
    private Interpolator defaultAlphaInterpolator;
    private AvActivity context;
    private ImageView runImgView = null;
    private RelativeLayout animRl = null;
    private int runResId;
    /**
     * Chooses between the "right" and "goldhorse" animation sets; it is read only while
     * startAnimalOnAnimation builds the animations, so setIsFromTheRight must come before that
     * call.
     */
    private boolean isFromTheRight = true;
    /**
     * Decoded once here and scaled to a new bitmap for every confetto in generateConfetto.
     */
    private final Bitmap bitmap;
    private final int size;
    private final float velocitySlow;
    private final FrameLayout fl_container;
    private final View rain_background;
    private ConfettiManager confettiManager;

    Handler handler = new Handler();

    public DriveWaterDragonCommon(AvActivity context, View view, String userNickname, int runResId, int stopResId) {
        this.context = context;
        this.runResId = runResId;
        runImgView = (ImageView) view.findViewById(R.id.run_img);
        animRl = (RelativeLayout) view.findViewById(R.id.drive_run_rl);
        fl_container = view.findViewById(R.id.fl_container);
        rain_background = view.findViewById(R.id.rain_background);

        bitmap = Utils.readBitMap(AppConfig.getApplicationContext(), R.drawable.drive_white_dragon_water);
        Resources resources = ResUtils.getResources();
        size = resources.getDimensionPixelSize(R.dimen.big_confetti_size);
        // Mean downward confetti speed, 1.5 times the normal velocity dimension; for a 100 px
        // dimension this gives 150, used with a spread of 15.
        velocitySlow = resources.getDimensionPixelOffset(R.dimen.default_velocity_normal) * 1.5f;

        // The passed view must contain run_img, drive_run_rl, fl_container, rain_background and
        // nicknameTv; the nickname is shown as given.
        TextView nicknameTv = view.findViewById(R.id.nicknameTv);
        nicknameTv.setText(userNickname);
    }

    public void startAnimalOnAnimation() {
        // Skips the whole sequence when the activity is finishing.
        if (context.isFinishing() || context == null) {
            return;
        }
        DrawableImageViewTarget imageViewTarget = new DrawableImageViewTarget(runImgView) {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                super.onResourceReady(resource, transition);
            }
        };
        // Glide binds the load to the activity's lifecycle and shows the running image in
        // runImgView.
        Glide.with(context).load(runResId).into(imageViewTarget);

        Animation startAnim = null;

        if (isFromTheRight) {
            startAnim = AnimationUtils.loadAnimation(context, R.anim.drive_anim_right_1);
        } else {
            // The non-right variant forces its entry phase to 1600 ms, whatever the XML duration
            // is.
            startAnim = AnimationUtils.loadAnimation(context, R.anim.drive_anim_goldhorse_1);
            startAnim.setDuration(1600);

        }
        // Without fill-after each phase drops its final transform, so the next phase starts from
        // its own XML start values.
        startAnim.setFillAfter(false);

        Animation showAnim = null;
        if (isFromTheRight) {
            showAnim = AnimationUtils.loadAnimation(context, R.anim.drive_anim_right_3);
        } else {
            showAnim = AnimationUtils.loadAnimation(context, R.anim.drive_anim_goldhorse_3);
        }
        showAnim.setFillAfter(false);
        Animation endAnim = null;
        if (isFromTheRight) {
            endAnim = AnimationUtils.loadAnimation(context, R.anim.drive_anim_right_5);
        } else {
            endAnim = AnimationUtils.loadAnimation(context, R.anim.drive_anim_goldhorse_5);
        }
        endAnim.setFillAfter(false);

        // The local variables were assigned twice, so they are not effectively final; these copies
        // let the anonymous listeners capture them.
        Animation showAnim1 = showAnim;
        startAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animRl.setVisibility(View.VISIBLE);
                runImgView.setVisibility(View.VISIBLE);
                fl_container.setAlpha(1.0f);
                fl_container.setVisibility(View.VISIBLE);

                // Emission lasts Long.MAX_VALUE, so confetti never stops by itself: 35 pieces at
                // once, then 35 per second, until hideElements calls terminate. The source and X
                // speed use fl_container's size at this moment.
                confettiManager = getConfettiManager().setNumInitialCount(35).
                        setEmissionDuration(Long.MAX_VALUE).
                        setEmissionRate(35f).animate();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Entry phase ends, so the pause phase starts on the same layout.
                animRl.startAnimation(showAnim1);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        startAnim.setInterpolator(new LinearInterpolator());
        animRl.startAnimation(startAnim);

        Animation endAnim1 = endAnim;
        showAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Rain starts fading in as the pause phase begins.
                showRain();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animRl.startAnimation(endAnim1);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        endAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Rain and confetti fade out over 1700 ms while the exit slide runs.
                hideRain();
                hideElements();
            }

            private void hideRain() {
                ViewAnimator.animate(rain_background).alpha(1.0f, 0.0f).duration(1700).start();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animRl.setVisibility(View.GONE);
                // The flag is cleared only after the layout is gone, and only then is hasAnyDrive
                // called.
                UserDriveUtil.is_showing_drive = false;
                UserDriveUtil.getInstance(context).hasAnyDrive();

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    /**
     * Visibility is set in onStart, so the rain stays hidden until its 1500 ms fade from 0 to 1
     * begins.
     */
    private void showRain() {
        ViewAnimator.animate(rain_background).alpha(0.0f,1.0f).
                duration(1500).onStart(new AnimationListener.Start() {
            @Override
            public void onStart() {
                rain_background.setVisibility(View.VISIBLE);
            }
        }).start();
    }

    private void restoreView() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Fades fl_container from 1 to 0 over 1700 ms. At the end it is set INVISIBLE, which keeps its
     * layout space, because without fill-after the alpha snaps back to 1. The confetti manager,
     * when present, is then terminated.
     */
    private void hideElements() {
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0f);
        animation.setDuration(1700);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                fl_container.setVisibility(View.INVISIBLE);
                if (confettiManager != null) {
                    confettiManager.terminate();
                }
                handler.removeCallbacksAndMessages(null);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        fl_container.startAnimation(animation);
    }

    public void setIsFromTheRight(boolean isFromTheRight) {
        this.isFromTheRight = isFromTheRight;
    }

    private ConfettiManager getConfettiManager() {
        // Confetti spawn from size pixels above and left of the container's top-left corner,
        // across its full width, and down to a third of its height, so pieces enter from just off
        // the top edge.
        ConfettiSource confettiSource = new ConfettiSource(-size, -size, fl_container.getWidth(),
                fl_container.getHeight() / 3);

        // Horizontal speed is 15% of the container width with a 20% spread; for a 1000 px width
        // that is 150 plus or minus 30.
        float velocityX = fl_container.getWidth() * 0.15f;
        return new ConfettiManager(AppConfig.getApplicationContext(), this, confettiSource, fl_container)
                .setVelocityX(velocityX, velocityX * 0.2f)
                .setVelocityY(velocitySlow, velocitySlow * 0.1f);
    }

    public Interpolator getDefaultAlphaInterpolator() {
        if (defaultAlphaInterpolator == null) {
            // Fully opaque until 70% of the progress, then fades out quickly
            defaultAlphaInterpolator = new Interpolator() {
                @Override
                public float getInterpolation(float input) {
                    if (input < 0.7f) {
                        return 1f;
                    }
                    // Opacity stays at 1 below 70% of progress, then drops by 10 per unit of
                    // input: 0.75 gives 0.5, and 0.8 or more gives 0.
                    float result = 1f - (input - 0.7f) * 10f;
                    if (result < 0) {
                        return 0;
                    }
                    return result;
                }
            };
        }
        return defaultAlphaInterpolator;
    }

    @Override
    public Confetto generateConfetto(Random random) {
        // Six dp in pixels is both the base width and the jitter range; at density 3 that is 18
        // px.
        int padding = DisplayUtil.dip2px(6.0f);
        // Two draws, each from 0 to padding/2 minus 1, are added and subtracted. With padding 18
        // each draw is 0..8, so the width falls in 10..26. This local size hides the field used by
        // the spawn source.
        int size = padding + random.nextInt(padding / 2) - random.nextInt(padding / 2);
        // Pieces are long streaks, 6.6 times their width: a width of 18 gives a height of 118.
        int height = (int) (size * 6.6f);
        return new BitmapConfetto(
                Bitmap.createScaledBitmap(bitmap, size, height, false));
    }
}
