package com.evmelio.emojicam.face.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that drops a tap coming within MIN_CLICK_DELAY_TIME of the last accepted one.
 */
public abstract class OnMultiClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_DELAY_TIME = 1000;

    /**
     * -1 until the first tap, so the first tap is always accepted.
     */
    private long mLastClickTime = -1;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (mLastClickTime < 0 || now - mLastClickTime >= MIN_CLICK_DELAY_TIME) {
            mLastClickTime = now;
            onMultiClick(v);
        }
    }

    protected abstract void onMultiClick(View v);
}
