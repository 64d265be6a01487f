// Stands in for DanmakuFlameMaster's DanmakuView (master.flame.danmaku), which no registry serves: danmaku run from
// the right edge to the left in rows as high as the tallest one so far, each row taking a new one once the last has
// fully come in; one crosses a view of width w in CROSS_MS * (w + its width) / w ms. Those with no free row wait.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import master.flame.danmaku.controller.IDanmakuView;

public class DanmakuView extends View implements IDanmakuView {
    private static final long CROSS_MS = 6000;

    private static class Item {
        final Bitmap bitmap;
        final int row;
        final long start;

        Item(Bitmap bitmap, int row, long start) {
            this.bitmap = bitmap;
            this.row = row;
            this.start = start;
        }
    }

    private final List<Item> mRunning = new ArrayList<>();
    private final LinkedList<Bitmap> mWaiting = new LinkedList<>();
    private int mRowHeight;

    public DanmakuView(Context context) {
        this(context, null);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DanmakuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addDanmaku(Bitmap bitmap) {
        mWaiting.addLast(bitmap);
        mRowHeight = Math.max(mRowHeight, bitmap.getHeight() + Math.round(4 * getResources().getDisplayMetrics().density));
        postInvalidateOnAnimation();
    }

    @Override
    public void clearDanmakusOnScreen() {
        mRunning.clear();
        mWaiting.clear();
        invalidate();
    }

    /** How far the danmaku has moved from the right edge at time now. */
    private float travelled(long now, Item item) {
        return (now - item.start) * (float) getWidth() / CROSS_MS;
    }

    /** A row whose last danmaku has fully come in, or -1. */
    private int freeRow(long now) {
        int rows = Math.max(1, getHeight() / Math.max(mRowHeight, 1));
        for (int row = 0; row < rows; row++) {
            boolean free = true;
            for (Item item : mRunning) {
                if (item.row == row && travelled(now, item) < item.bitmap.getWidth()) {
                    free = false;
                    break;
                }
            }
            if (free) {
                return row;
            }
        }
        return -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getWidth() == 0) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        int row;
        while (!mWaiting.isEmpty() && (row = freeRow(now)) >= 0) {
            mRunning.add(new Item(mWaiting.removeFirst(), row, now));
        }
        for (Iterator<Item> it = mRunning.iterator(); it.hasNext(); ) {
            Item item = it.next();
            float x = getWidth() - travelled(now, item);
            if (x + item.bitmap.getWidth() < 0) {
                it.remove();
            } else {
                canvas.drawBitmap(item.bitmap, x, item.row * mRowHeight, null);
            }
        }
        if (!mRunning.isEmpty() || !mWaiting.isEmpty()) {
            postInvalidateOnAnimation();
        }
    }
}
