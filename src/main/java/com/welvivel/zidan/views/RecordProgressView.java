package com.welvivel.zidan.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.welvivel.zidan.R;

import java.util.ArrayList;

/**
 * The bar over a recording: it fills from the left as recording time adds up, with a mark at the shortest allowed
 * length (app:rpv_min_time, ms) and full at the longest (app:rpv_max_time, ms). START runs the clock, STOP halts it and
 * keeps the time recorded so far. The listener hears once when the time passes the shortest length and once when it
 * reaches the longest, which also stops the bar. Each STOP ends a take; dropLastTake takes the last one's time off.
 */
public class RecordProgressView extends View {

    public enum State {
        START, STOP
    }

    public interface OnRecordListener {
        void onPassMinRecordTimePoint();

        void onPassMaxRecordTimePoint();
    }

    private static final long FRAME_MS = 16;

    private final long mMinTime;
    private final long mMaxTime;
    private final Paint mBackgroundPaint = new Paint();
    private final Paint mProgressPaint = new Paint();
    private final Paint mMarkPaint = new Paint();
    private final float mMarkWidth;

    private State mState = State.STOP;
    private final ArrayList<Long> mTakeEnds = new ArrayList<>();
    private long mRecordedMs;
    private long mStartedAt;
    private boolean mPassedMin;
    private boolean mPassedMax;
    private OnRecordListener mListener;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            update();
            if (mState == State.START) {
                postDelayed(this, FRAME_MS);
            }
        }
    };

    public RecordProgressView(Context context) {
        this(context, null);
    }

    public RecordProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RecordProgressView);
        mMinTime = a.getInt(R.styleable.RecordProgressView_rpv_min_time, 3000);
        mMaxTime = Math.max(a.getInt(R.styleable.RecordProgressView_rpv_max_time, 15000), 1);
        a.recycle();
        mBackgroundPaint.setColor(ContextCompat.getColor(context, R.color.record_progress_background));
        mProgressPaint.setColor(ContextCompat.getColor(context, R.color.record_progress));
        mMarkPaint.setColor(ContextCompat.getColor(context, R.color.record_progress_min_mark));
        mMarkWidth = getResources().getDisplayMetrics().density * 2;
    }

    public void setOnRecordListener(OnRecordListener listener) {
        mListener = listener;
    }

    public void setCurrentState(State state) {
        if (state == mState) {
            return;
        }
        if (state == State.START) {
            if (mPassedMax) {
                return;
            }
            mState = State.START;
            mStartedAt = SystemClock.uptimeMillis();
            postDelayed(mTick, FRAME_MS);
        } else {
            mRecordedMs = recordedMs();
            mTakeEnds.add(mRecordedMs);
            mState = State.STOP;
            removeCallbacks(mTick);
            invalidate();
        }
    }

    /**
     * Stopped, goes back to the end of the take before the last; the shortest and longest lengths are heard again
     * when passed again. Answers whether the time left has passed the shortest length.
     */
    public boolean dropLastTake() {
        if (mState == State.STOP && !mTakeEnds.isEmpty()) {
            mTakeEnds.remove(mTakeEnds.size() - 1);
            mRecordedMs = mTakeEnds.isEmpty() ? 0 : mTakeEnds.get(mTakeEnds.size() - 1);
            mPassedMin = mRecordedMs >= mMinTime;
            mPassedMax = mRecordedMs >= mMaxTime;
            invalidate();
        }
        return mPassedMin;
    }

    private long recordedMs() {
        long running = mState == State.START ? SystemClock.uptimeMillis() - mStartedAt : 0;
        return Math.min(mRecordedMs + running, mMaxTime);
    }

    private void update() {
        long recorded = recordedMs();
        if (!mPassedMin && recorded >= mMinTime) {
            mPassedMin = true;
            if (mListener != null) {
                mListener.onPassMinRecordTimePoint();
            }
        }
        if (!mPassedMax && recorded >= mMaxTime) {
            mPassedMax = true;
            setCurrentState(State.STOP);
            if (mListener != null) {
                mListener.onPassMaxRecordTimePoint();
            }
        }
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setCurrentState(State.STOP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        canvas.drawRect(0, 0, w, h, mBackgroundPaint);
        canvas.drawRect(0, 0, w * recordedMs() / (float) mMaxTime, h, mProgressPaint);
        float mark = w * Math.min(mMinTime, mMaxTime) / (float) mMaxTime;
        canvas.drawRect(mark, 0, mark + mMarkWidth, h, mMarkPaint);
    }
}
