package obnoria;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welvivel.zidan.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The layer of a word rain: each added image falls from above the top along a random two-part curve, turned a
 * little, fading out near its end, and is removed when it lands. The curve's sizes come from the HeartLayout
 * attributes (or the heart_* dimensions).
 */
public class HeartLayout extends RelativeLayout {

    private AbstractPathAnimator mAnimator;

    public HeartLayout(Context context) {
        this(context, null);
    }

    public HeartLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeartLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HeartLayout, defStyleAttr, 0);
        mAnimator = new RainAnimator(AbstractPathAnimator.Config.fromTypeArray(a));
        a.recycle();
    }

    /**
     * Drops one image of the rain.
     */
    public void addHeart(Bitmap bitmap) {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(bitmap);
        mAnimator.start(imageView, this);
    }

    private static class RainAnimator extends AbstractPathAnimator {
        private final AtomicInteger mFalling = new AtomicInteger(0);
        private final Random mRandom = new Random();

        RainAnimator(Config config) {
            super(config);
        }

        @Override
        public void start(final View view, final ViewGroup root) {
            root.addView(view, new ViewGroup.LayoutParams(mConfig.heartWidth, mConfig.heartHeight));
            // More images in the air make the new one fall a little further, so they spread out.
            final Path path = createPath(mFalling, root, 2 + mRandom.nextInt(2));
            // The path has two contours (see createPath); the fall runs along both in turn.
            final List<Float> lengths = new ArrayList<>();
            float total = 0;
            PathMeasure measure = new PathMeasure(path, false);
            do {
                lengths.add(measure.getLength());
                total += measure.getLength();
            } while (measure.nextContour());
            final float fullLength = total;
            mFalling.incrementAndGet();
            view.setRotation(randomRotation());

            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(mConfig.animDuration);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                final float[] pos = new float[2];

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = animation.getAnimatedFraction();
                    PathMeasure pm = new PathMeasure(path, false);
                    float distance = fullLength * fraction;
                    int i = 0;
                    while (i < lengths.size() - 1 && distance > lengths.get(i)) {
                        distance -= lengths.get(i);
                        pm.nextContour();
                        i++;
                    }
                    pm.getPosTan(distance, pos, null);
                    view.setX(pos[0] - view.getWidth() / 2f);
                    view.setY(pos[1]);
                    // Fades over the last fifth of the fall.
                    view.setAlpha(fraction < 0.8f ? 1f : (1f - fraction) * 5f);
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    root.post(new Runnable() {
                        @Override
                        public void run() {
                            root.removeView(view);
                        }
                    });
                    mFalling.decrementAndGet();
                }
            });
            animator.start();
        }
    }
}
