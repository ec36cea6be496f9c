package com.evrimex.core.interf;

import android.os.SystemClock;
import android.view.View;

/**
 * Lets at most one click through per interval; clicks inside the interval are dropped.
 */
public abstract class SingleClickListener implements View.OnClickListener {

    public static final long MIN_CLICK_INTERVAL = 500L;

    // elapsedRealtime() is never negative, so the first click always passes.
    public long lastClickTime = -MIN_CLICK_INTERVAL;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_CLICK_INTERVAL) {
            return;
        }
        lastClickTime = now;
        onSingleClick(v);
    }

    public abstract void onSingleClick(View v);
}
