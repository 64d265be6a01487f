/*
 * Reads the frame ids and durations of an animation-list once, then keeps just one frame drawable
 * alive and swaps it in through showFrame. start() shows frame 0 and schedules run() through the
 * drawable's callback. Each run() shows the next frame and schedules again, until stop()
 * unschedules it or a non-repeating list reaches its end. Alpha and color filter are stored, so
 * each newly loaded frame gets them too. Bounds, drawing and intrinsic size are those of the
 * current frame.
 */
package com.welvivel.zidan.avsdk.EnterRoomDrive;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.TypedValue;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays an animation-list drawable frame by frame, holding only the frame on screen: each frame's drawable is loaded
 * when its turn comes and dropped after, where AnimationDrawable would load every frame at once. A drawable that is
 * not an animation-list is a single frame.
 */
public class FrameByFrameAnimationDrawable extends Drawable implements Animatable, Runnable {

    /**
     * Namespace of the android: attributes read from each item tag.
     */
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    private final Resources mResources;
    /**
     * Parallel with mDurations: frame i shows mFrameIds[i] for mDurations[i] milliseconds. Both
     * always hold at least one entry.
     */
    private final int[] mFrameIds;
    private final int[] mDurations;
    private final boolean mRepeat;
    /**
     * Index of the frame on screen, into mFrameIds and mDurations.
     */
    private int mFrame;
    private Drawable mCurrent;
    private boolean mRunning;
    /**
     * Kept so that a newly loaded frame gets the same alpha and filter as the one it replaces.
     */
    private int mAlpha = 255;
    private ColorFilter mColorFilter;

    private FrameByFrameAnimationDrawable(Resources resources, int[] frameIds, int[] durations, boolean repeat) {
        mResources = resources;
        mFrameIds = frameIds;
        mDurations = durations;
        mRepeat = repeat;
        // The first frame is loaded at once, so mCurrent is never null when drawing, bounds or
        // size calls come.
        showFrame(0);
    }

    /**
     * @param repeat true: the frames go round until stop(); false: the last frame stays.
     */
    public static FrameByFrameAnimationDrawable loadAnimation(Context context, int resId, boolean repeat) {
        Resources res = context.getResources();
        List<int[]> frames = new ArrayList<>();
        TypedValue value = new TypedValue();
        // Resolving the resource tells whether it is an XML file; any other resource skips parsing
        // and becomes a single frame.
        res.getValue(resId, value, true);
        if (value.string != null && value.string.toString().endsWith(".xml")) {
            try (XmlResourceParser parser = res.getXml(resId)) {
                boolean list = false;
                for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                    if (type != XmlPullParser.START_TAG) {
                        continue;
                    }
                    // Items count only inside an animation-list; any other first tag ends the
                    // parse, so that XML gives no frames.
                    if ("animation-list".equals(parser.getName())) {
                        list = true;
                    } else if (list && "item".equals(parser.getName())) {
                        // A missing drawable attribute gives id 0, and a missing duration gives
                        // 100 ms.
                        frames.add(new int[]{parser.getAttributeResourceValue(ANDROID, "drawable", 0),
                                parser.getAttributeIntValue(ANDROID, "duration", 100)});
                    } else if (!list) {
                        break;
                    }
                }
            } catch (Exception e) {
                // Any parse failure is rethrown as the usual missing-resource exception, naming
                // the id.
                throw new Resources.NotFoundException("animation-list " + resId + ": " + e);
            }
        }
        if (frames.isEmpty()) {
            // With no frames, the resource is its own single frame with duration 0; scheduleNext
            // never posts for one frame.
            frames.add(new int[]{resId, 0});
        }
        int[] ids = new int[frames.size()];
        int[] durations = new int[frames.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = frames.get(i)[0];
            durations[i] = frames.get(i)[1];
        }
        return new FrameByFrameAnimationDrawable(res, ids, durations, repeat);
    }

    private void showFrame(int frame) {
        mFrame = frame;
        // mutate() keeps alpha and filter changes off other users of the same drawable; the
        // previous frame is simply dropped.
        mCurrent = mResources.getDrawable(mFrameIds[frame], null).mutate();
        mCurrent.setBounds(getBounds());
        mCurrent.setAlpha(mAlpha);
        mCurrent.setColorFilter(mColorFilter);
        invalidateSelf();
    }

    @Override
    public void start() {
        // A second start would show frame 0 again and schedule a second chain of run() calls;
        // returning keeps one chain.
        if (mRunning) {
            return;
        }
        mRunning = true;
        showFrame(0);
        scheduleNext();
    }

    @Override
    public void stop() {
        mRunning = false;
        // Removes the pending run(); the current frame stays on screen.
        unscheduleSelf(this);
    }

    @Override
    public boolean isRunning() {
        return mRunning;
    }

    /**
     * Moves to the next frame when the current one's time is up.
     */
    @Override
    public void run() {
        if (!mRunning) {
            return;
        }
        // With 3 frames, from frame 2 next is 3. Repeating wraps to 0; otherwise running ends and
        // frame 2 stays.
        int next = mFrame + 1;
        if (next >= mFrameIds.length) {
            if (!mRepeat) {
                mRunning = false;
                return;
            }
            next = 0;
        }
        showFrame(next);
        scheduleNext();
    }

    private void scheduleNext() {
        if (mFrameIds.length > 1) {
            // The delay is the duration of the frame just shown, counted from now.
            scheduleSelf(this, SystemClock.uptimeMillis() + mDurations[mFrame]);
        }
    }

    /**
     * The frame on screen.
     */
    @Override
    public Drawable getCurrent() {
        return mCurrent;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // Only the current frame gets the new bounds; later frames copy them in showFrame.
        mCurrent.setBounds(bounds);
    }

    @Override
    public void draw(Canvas canvas) {
        mCurrent.draw(canvas);
    }

    @Override
    public int getIntrinsicWidth() {
        return mCurrent.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mCurrent.getIntrinsicHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        mAlpha = alpha;
        mCurrent.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mColorFilter = colorFilter;
        mCurrent.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
