/*
 * Draws a round capture button and turns touches into record or picture callbacks. ACTION_DOWN
 * marks the press and posts mStartRecordRunnable for 400 ms later. If the finger is still down
 * then, recording starts and startRecord fires. A lift before the delay cancels the runnable and
 * calls takePic, and a lift after it calls stopRecord through stopRecording. The caller feeds
 * elapsed time to setSecond, which fills the ring and, at the limit, ends the press and posts the
 * stop; onDraw reads the same flags.
 */
package com.evmelio.emojicam.face.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Round record button: holding it records (up to 30 s, shown by a progress ring), a short tap
 * takes a picture.
 */
public class RecordBtn extends View {
    /**
     * Recording time at which the ring is full and setSecond ends the recording; 15000 ms gives
     * progress 0.5.
     */
    private static final long MAX_RECORD_TIME_MS = 30000;
    /**
     * How long a finger must stay down before the press records rather than taking a picture.
     */
    private static final long LONG_PRESS_DELAY_MS = 400;

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused by onDraw for the arc bounds, so drawing allocates nothing.
     */
    private final RectF mArcRect = new RectF();
    // A main-thread handler rather than View.postDelayed, which waits for the view to be attached.
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private OnRecordListener mOnRecordListener;
    /**
     * True from ACTION_DOWN until the lift or cancel, or until setSecond reaches the limit; while
     * set, the centre circle is drawn smaller.
     */
    private boolean mIsPressing;
    /**
     * Set only by the start runnable and cleared only by stopRecording, which keeps a recording
     * from being started or stopped twice.
     */
    private boolean mIsRecording;
    private float mProgress;

    private final Runnable mStartRecordRunnable = new Runnable() {
        @Override
        public void run() {
            // The finger may have lifted, or a recording may already be running, by the time the
            // delay ends.
            if (mIsPressing && !mIsRecording) {
                mIsRecording = true;
                mProgress = 0;
                invalidate();
                if (mOnRecordListener != null) {
                    mOnRecordListener.startRecord();
                }
            }
        }
    };

    // Posted by setSecond, so the caller's frame finishes before the stop resets the screen.
    private final Runnable mStopRecordRunnable = new Runnable() {
        @Override
        public void run() {
            if (mIsRecording) {
                stopRecording();
            }
        }
    };

    public interface OnRecordListener {
        void startRecord();

        void stopRecord();

        void takePic();
    }

    public RecordBtn(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setColor(Color.WHITE);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(Color.RED);
        mCenterPaint.setStyle(Paint.Style.FILL);
        mCenterPaint.setColor(Color.RED);
    }

    public void setOnRecordListener(OnRecordListener onRecordListener) {
        mOnRecordListener = onRecordListener;
    }

    /**
     * Shows the recorded time in ms; at 30 s the recording stops as if the button was released.
     */
    public void setSecond(long ms) {
        mProgress = Math.max(0f, Math.min(1f, ms / (float) MAX_RECORD_TIME_MS));
        invalidate();
        if (mIsRecording && ms >= MAX_RECORD_TIME_MS) {
            // Ending the press here makes the later ACTION_UP return early instead of stopping
            // again or taking a picture.
            mIsPressing = false;
            mHandler.post(mStopRecordRunnable);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mIsPressing = true;
                mHandler.postDelayed(mStartRecordRunnable, LONG_PRESS_DELAY_MS);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mIsPressing) {
                    // The press already ended, e.g. when the 30 s were reached.
                    return true;
                }
                mIsPressing = false;
                mHandler.removeCallbacks(mStartRecordRunnable);
                // A release after the delay ends the recording; one before it cancels the pending
                // start and takes a picture only on a real lift, not on a cancel.
                if (mIsRecording) {
                    stopRecording();
                } else {
                    invalidate();
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && mOnRecordListener != null) {
                        mOnRecordListener.takePic();
                    }
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mStartRecordRunnable);
        super.onDetachedFromWindow();
    }

    private void stopRecording() {
        mIsRecording = false;
        mHandler.removeCallbacks(mStartRecordRunnable);
        invalidate();
        if (mOnRecordListener != null) {
            mOnRecordListener.stopRecord();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Side of the largest square inside the padding: a 200x160 view with padding 10 all round
        // gives 140.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) {
            return;
        }
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float radius = size / 2f;
        // Ring width is 12% of the radius: radius 70 gives stroke 8.4 and a ring centre line at
        // 65.8, so the stroke's outer edge touches the square.
        float stroke = radius * 0.12f;
        float ringRadius = radius - stroke / 2f;

        mRingPaint.setStrokeWidth(stroke);
        mRingPaint.setAlpha(mIsRecording ? 128 : 255);
        canvas.drawCircle(cx, cy, ringRadius, mRingPaint);

        if (mIsRecording && mProgress > 0) {
            mProgressPaint.setStrokeWidth(stroke);
            mArcRect.set(cx - ringRadius, cy - ringRadius, cx + ringRadius, cy + ringRadius);
            // Starts at the top (-90°) and sweeps clockwise; progress 0.25 draws a quarter turn.
            canvas.drawArc(mArcRect, -90f, 360f * mProgress, false, mProgressPaint);
        }

        // The centre shrinks while pressed or recording.
        float centerRadius = (mIsPressing || mIsRecording) ? radius * 0.55f : radius * 0.72f;
        // With radius 70 the centre is 50.4 at rest and 38.5 while pressed, both inside the ring's
        // inner edge at 61.6.
        canvas.drawCircle(cx, cy, centerRadius, mCenterPaint);
    }
}
