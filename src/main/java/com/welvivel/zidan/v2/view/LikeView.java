/*
 * Draws a heart where the user double-taps and reports single and double taps to a listener.
 * onTouchEvent counts touch downs and uses a main-looper Handler with 300 ms delayed messages to
 * tell one tap from several; the tap count and the pending messages are the state these methods
 * share. Each heart is a new ImageView added to this layout, animated by playAnim and removed
 * again when its animation ends.
 */
package com.welvivel.zidan.v2.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.baselib.config.AppConfig;
import com.android.baselib.util.DisplayUtil;
import com.welvivel.zidan.R;
import com.welvivel.zidan.v2.utils.AnimUtils;

import java.util.Random;

public class LikeView extends RelativeLayout {

    /**
     * Width and height, in pixels, of each heart view.
     */
    private int likeViewSize = 330;

    public LikeView(Context context) {
        super(context);
    }

    public LikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private OnLikeListener onLikeListener;

    private int[] angles = new int[]{-30, 0, 30};

    private String TAG = "LikeView";

    /**
     * Touch downs in the current tap sequence; pauseClick, onPause and ACTION_CANCEL reset it to
     * 0.
     */
    private int mClickCount = 0;
    /**
     * Message 0 is queued on finger up to settle a single tap; message 1 is queued after a heart
     * to end the double-tap sequence.
     */
    private Handler mHandle = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    pauseClick();
                    break;
                case 1:
                    onPause();
                    break;
            }
        }
    };

    private void pauseClick() {
        // Runs 300 ms after a finger up with no new touch down; only a count of exactly 1 is a
        // single tap and notifies onPauseListener.
        if (mClickCount == 1) {
            if (null != onLikeListener) {
                onLikeListener.onPauseListener();
            }
        }
        mClickCount = 0;
    }

    private void onPause() {
        mClickCount = 0;
        mHandle.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                mHandle.sendEmptyMessageDelayed(0, 300);
                break;
            case MotionEvent.ACTION_DOWN:
                mClickCount++;
                // Drops the pending single-tap check, so a second touch down within 300 ms of the
                // first finger up becomes a double tap.
                mHandle.removeCallbacksAndMessages(null);
                // Example: down (count 1), up, down within 300 ms (count 2) adds a heart and
                // queues message 1. That message fires before the message 0 from the following up,
                // resets the count and drops message 0, so no pause is reported. A third down
                // inside those 300 ms reaches 3 and adds another heart.
                if (mClickCount >= 2) {
                    addHeartView(event);
                    mHandle.sendEmptyMessageDelayed(1, 300);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mClickCount = 0;
                mHandle.removeCallbacksAndMessages(null);
                break;
        }
        // Consumes every event so the rest of the gesture keeps arriving here.
        return true;
    }

    /**
     * 添加爱心
     */
    private void addHeartView(MotionEvent event) {
        addLikeView(event);
        if (null != onLikeListener) {
            onLikeListener.onLikeListener();
        }
    }

    /**
     * 模拟屏幕中心点点赞
     */
    public void simulationCenterClick() {
        // Builds a touch down at the screen centre and passes it straight to addLikeView, so the
        // listener is not called and the tap count is unchanged.
        MotionEvent motionEvent = MotionEvent.obtain(-1, -1, MotionEvent.ACTION_DOWN,
                DisplayUtil.getRealWith() / 2,
                DisplayUtil.getRealHeight() / 2, -1);
        addLikeView(motionEvent);
    }

    /**
     * 添加点赞的view 包括点赞的动画
     */
    private void addLikeView(MotionEvent event) {
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.short_video_like_animator_icon);
        addView(imageView);
        RelativeLayout.LayoutParams layoutParams = new LayoutParams(likeViewSize, likeViewSize);
        // Centres the heart horizontally on the touch and puts its bottom edge at the touch: a
        // touch at (500, 800) gives left margin 335 and top margin 470.
        layoutParams.leftMargin = (int) event.getX() - likeViewSize / 2;
        layoutParams.topMargin = (int) event.getY() - likeViewSize;
        imageView.setLayoutParams(layoutParams);
        playAnim(imageView);
    }

    private void playAnim(View view) {
        AnimationSet animationSet = new AnimationSet(true);
        // Picks one of the three tilts at random; with duration 0 the tilt holds for the whole
        // set.
        animationSet.addAnimation(AnimUtils.rotateAnim(0, 0, angles[new Random().nextInt(3)]));
        // For the first 100 ms the heart shrinks from double size while fading in. After a 300 ms
        // offset, the last three animations grow it to 1.8x, fade it out and lift it 400 px over
        // 500 ms, so the whole set lasts 800 ms.
        animationSet.addAnimation(AnimUtils.scaleAnim(100, 2.0f, 1.0f, 0));

        animationSet.addAnimation(AnimUtils.alphaAnim(0, 1.0f, 100, 0));

        animationSet.addAnimation(AnimUtils.scaleAnim(500, 1.0f, 1.8f, 300));
        animationSet.addAnimation(AnimUtils.alphaAnim(1.0f, 0, 500, 300));
        animationSet.addAnimation(AnimUtils.translationAnim(500, 0, 0, 0, -400, 300));

        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The removal is posted so it runs after this callback has returned.
                AppConfig.getHandle().post(new Runnable() {
                    @Override
                    public void run() {
                        removeView(view);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animationSet);
    }

    public void setOnLikeListener(OnLikeListener onLikeListener) {
        this.onLikeListener = onLikeListener;
    }

    public interface OnLikeListener {
        void onPauseListener();
        void onLikeListener();
    }

}
