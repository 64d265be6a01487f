/*
 * A RelativeLayout whose children never receive touch events.
 */
package com.welvivel.zidan.avsdk.activity.roomfliphelper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 不分发任何触摸事件的 RelativeLayout
 */
public class BlockRelativelayout extends RelativeLayout {
    public BlockRelativelayout(Context context) {
        super(context);
    }

    public BlockRelativelayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlockRelativelayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Skipping super keeps every event from this layout and its children. Returning false tells
     * the parent the event was not handled.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return false;
    }
}
