/*
 * Plays a vehicle entrance effect. Glide loads a running drawable into an image view while its
 * container slides through three chained view animations. Flowers and trees pop up on timed
 * Handler posts and then fade out. All delayed work shares one Handler, which restoreView clears
 * while also resetting alpha and the UserDriveUtil flag. Callers construct this with the inflated
 * layout, optionally call setIsFromTheRight, then call startAnimalOnAnimation; after the last
 * phase, doNext calls hasAnyDrive on the UserDriveUtil instance.
 */
package com.welvivel.zidan.avsdk.EnterRoomDrive;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.florent37.viewanimator.AnimationListener;
import com.github.florent37.viewanimator.ViewAnimator;
import com.welvivel.zidan.R;
import com.welvivel.zidan.avsdk.activity.live.AvActivity;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * Describe:飞天麋鹿
 */

public class DriveFlyDeerCommon {


    private AvActivity activity;

    private ImageView runImgView = null;
    private RelativeLayout animRl = null;

    /**
     * Chooses between the two sets of three animation resources. It defaults to true, so the
     * right-side set plays unless setIsFromTheRight(false) is called before
     * startAnimalOnAnimation.
     */
    private boolean isFromTheRight = true;

    /**
     * The six flower views, indexed 0 to 5 by showFlower. viewList holds these plus the four trees
     * so restoreView can reset every view that hideView may have faded.
     */
    ArrayList<ImageView> views = new ArrayList<>();
    List<View>  viewList = new ArrayList<>();
    /**
     * The no-argument Handler binds to the looper of the constructing thread, so the posted
     * runnables touch views only if this object is built on the UI thread.
     */
    Handler  handler = new Handler();

    private final ImageView iv_flower1;
    private final ImageView iv_flower2;
    private final ImageView iv_flower3;
    private final ImageView iv_flower4;
    private final ImageView iv_flower5;
    private final ImageView iv_flower6;
    private final ImageView iv_tree1;
    private final ImageView  iv_tree2;
    private final ImageView iv_tree3;
    private final ImageView tree_other;

    public DriveFlyDeerCommon(AvActivity activity, View view, String nickname, int driveId, int levelImg) {
        super();
        this.activity = activity;
        runImgView = view.findViewById(R.id.run_img);
        animRl = view.findViewById(R.id.drive_run_rl);


        iv_flower1 = view.findViewById(R.id.iv_flower1);
        iv_flower2 = view.findViewById(R.id.iv_flower2);
        iv_flower3 = view.findViewById(R.id.iv_flower3);
        iv_flower4 = view.findViewById(R.id.iv_flower4);
        iv_flower5 = view.findViewById(R.id.iv_flower5);
        iv_flower6 = view.findViewById(R.id.iv_flower6);

        iv_tree1 = view.findViewById(R.id.iv_tree1);
        iv_tree2 = view.findViewById(R.id.iv_tree2);
        iv_tree3 = view.findViewById(R.id.iv_tree3);
        tree_other = view.findViewById(R.id.tree_other);

        views.add(iv_flower1);
        views.add(iv_flower2);
        views.add(iv_flower3);
        views.add(iv_flower4);
        views.add(iv_flower5);
        views.add(iv_flower6);

        viewList.addAll(views);
        viewList.add( iv_tree1);
        viewList.add( iv_tree2);
        viewList.add(  iv_tree3);
        viewList.add( tree_other);

        TextView main_party_name_tv = view.findViewById(R.id.nicknameTv);
        main_party_name_tv.setText(nickname);
    }

    /**
     * 播放动画
     */
    public void startAnimalOnAnimation() {

        // If the activity is finishing, the effect is skipped and the drive flag and pending posts
        // are reset instead.
        if (activity.isFinishing() || activity == null) {
            restoreView();
            return;
        }
        DrawableImageViewTarget drawableImageViewTarget = new DrawableImageViewTarget(runImgView) {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                super.onResourceReady(resource, transition);
            }
        };
        Glide.with(activity).load(R.drawable.drive_flydeer_run).into(drawableImageViewTarget);
        Animation mInAnim1;
        if (isFromTheRight) {
            mInAnim1 = AnimationUtils.loadAnimation(activity, R.anim.drive_anim_right_1);
        } else {

            mInAnim1 = AnimationUtils.loadAnimation(activity, R.anim.drive_anim_flydeer1);
        }

        // With fill-after off, the container snaps back to its layout position after each phase,
        // so every phase starts from the same place.
        mInAnim1.setFillAfter(false);
        Animation mInAnim2;
        if (isFromTheRight) {
            mInAnim2 = AnimationUtils.loadAnimation(activity, R.anim.drive_anim_right_3);
        } else {
            mInAnim2 = AnimationUtils.loadAnimation(activity, R.anim.drive_anim_flydeer2);
        }

        mInAnim2.setFillAfter(false);
        Animation mInAnim3;
        if (isFromTheRight) {
            mInAnim3 = AnimationUtils.loadAnimation(activity, R.anim.drive_anim_right_5);
        } else {
            mInAnim3 = AnimationUtils.loadAnimation(activity, R.anim.drive_anim_flydeer5);
        }

        mInAnim3.setFillAfter(false);
        // Phase 1's start makes the container visible and schedules all six flowers. Tracing the
        // delays gives indices 0 to 5 at 800, 1600, 3700 (1900+1800), 3700 (1700+2000), 4200 and
        // 4700 ms.
        mInAnim1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animRl.setVisibility(View.VISIBLE);
                runImgView.setVisibility(View.VISIBLE);
                for (int i = 1; i <= 6; i++) {
                    if (i < 3) {
                        showFlower(i - 1, 800 * i);
                    } else if (i < 4) {
                        showFlower(i - 1, 1900 + 600 * i);
                    } else {
                        showFlower(i - 1, 1700 + 500 * i);
                    }

                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Phases are chained by hand: the end of phase 1 starts phase 2, and phase 2's end
                // starts phase 3.
                animRl.startAnimation(mInAnim2);

            }
        });
        mInAnim1.setInterpolator(new LinearInterpolator());
        // The listeners for phases 2 and 3 are attached below in the same call. That still happens
        // before phase 1 can end, because its callbacks run on the same looper afterwards.
        animRl.startAnimation(mInAnim1);

        mInAnim2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animRl.startAnimation(mInAnim3);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mInAnim3.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding the container ends the visible effect; cleanup and the next step follow
                // 500 ms later in doNext.
                animRl.setVisibility(View.GONE);
                doNext();

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


    }

    /**
     * The delay counts units of 400 ms (50*8). For example, 0 posts at once and 1 posts after 400
     * ms.
     */
    private void showTree(int delay, final ImageView tree, final int resource) {

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showAnimationDrawable(tree, resource);
            }
        }, delay * 50 * 8);
    }


    /**
     * Loads an animated drawable into the given view. Once it is ready, the view is shown and
     * hideView schedules its fade.
     */
    private void showAnimationDrawable(final ImageView tree, int resource) {
        if (activity.isFinishing() || activity == null) {
            restoreView();
            return;
        }
        DrawableImageViewTarget glideHuaTarget = new DrawableImageViewTarget(tree) {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                super.onResourceReady(resource, transition);
                tree.setVisibility(View.VISIBLE);
                // The cast expects the loaded resource to be an AnimationDrawable so that hideView
                // can stop it.
                AnimationDrawable background = (AnimationDrawable) resource;
                hideView(background, tree);
            }
        };
        Glide.with(activity).load(resource).into(glideHuaTarget);
    }

    /**
     * hideView leaves views at alpha 0, so alpha is set back to 1 here before a later effect
     * reuses them. Removing all callbacks also cancels any flower, tree or doNext posts still
     * pending.
     */
    private void restoreView() {
        for (View view : viewList) {
            view.setAlpha(1);
            UserDriveUtil.is_showing_drive = false;
            handler.removeCallbacksAndMessages(null);
        }
    }


    /**
     * Besides showing flower views.get(index), some indices also start trees. Index 0 starts
     * tree_other 400 ms later, at 1200 ms overall. Index 2 starts iv_tree1 at 3700 ms. Index 5
     * starts iv_tree2 at 4700 ms and iv_tree3 at 5100 ms.
     */
    private void showFlower(final int index, int startDelay) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing() || activity == null) {
                    restoreView();
                    return;
                }
                if (index == 2) {
                    showTree(0, iv_tree1, R.drawable.drive_flydeer_tree);
                }


                if (index == 5) {
                    showTree(0, iv_tree2, R.drawable.drive_flydeer_tree);
                    showTree(1, iv_tree3, R.drawable.drive_flydeer_tree);
                }
                if (index == 0) {
                    showTree(1, tree_other, R.drawable.drive_flydeer_tree);
                }

                final ImageView imageView = views.get(index);
                showAnimationDrawable(imageView, R.drawable.drive_flydeer_flower);
            }
        }, startDelay);
    }

    /**
     * Waits 500 ms after the last phase, then resets state and asks UserDriveUtil via hasAnyDrive.
     */
    private void doNext() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                restoreView();
                UserDriveUtil.getInstance(activity).hasAnyDrive();
            }
        }, 500);
    }


    /**
     * Each shown view stays fully opaque for 900 ms, then fades from alpha 1 to 0 over 300 ms.
     * After that it becomes invisible and its frame animation is stopped. Alpha stays at 0 until
     * restoreView runs.
     */
    private void hideView(final AnimationDrawable background, final ImageView imageView) {
        ViewAnimator
                .animate(imageView)
                .startDelay(900)
                .alpha(1, 0)
                .duration(300)
                .onStop(new AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        imageView.setVisibility(View.INVISIBLE);
                        background.stop();
                    }
                })
                .start();
    }

    /**
     * This value is read only inside startAnimalOnAnimation, so it must be set before that call to
     * change the path.
     */
    public void setIsFromTheRight(boolean isFromTheRight) {
        this.isFromTheRight = isFromTheRight;
    }
}
