/*
 * Registered as activity lifecycle callbacks, it counts activities between start and stop. It
 * broadcasts "com.evrimex.core.background" when the count reaches zero and
 * "com.evrimex.core.foreground" when it rises from zero, except for the very first rise. All state
 * sits in the fields and is updated only from onActivityStarted and onActivityStopped, each of
 * which then calls dispatchState.
 */
package util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evrimex.core.util.common.ZyLog;

/**
 * Counts started activities and broadcasts foreground and background transitions. Activities with
 * the local class name "com.evrimex.dev.ZyActivity" are left out.
 */
public final class AppLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    public final Context appContext;
    public int startedCount = 0;
    public boolean inForeground = false;
    /**
     * Suppresses the first foreground broadcast, which belongs to the app's initial start.
     */
    public boolean skipFirstForeground = true;

    public AppLifecycleTracker(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * inForeground is true once the foreground transition for the current run of started
     * activities has been handled.
     */
    public final void dispatchState() {
        // Every counted stop that leaves the count at zero sends a background broadcast, even if
        // one was already sent, because the clamp can hold the count at zero.
        if (startedCount == 0) {
            ZyLog.showLog("退到后台 ...");
            inForeground = false;
            Intent intent = new Intent();
            intent.setAction("com.evrimex.core.background");
            this.appContext.sendBroadcast(intent);
        } else if (!inForeground) {
            inForeground = true;
            // inForeground is set before the skip, so the next start does not retry the suppressed
            // broadcast.
            if (skipFirstForeground) {
                skipFirstForeground = false;
                return;
            }
            ZyLog.showLog("进入游戏前台 ...");
            Intent intent = new Intent();
            intent.setAction("com.evrimex.core.foreground");
            this.appContext.sendBroadcast(intent);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (!activity.getLocalClassName().equals("com.evrimex.dev.ZyActivity")) {
            startedCount++;
            dispatchState();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (!activity.getLocalClassName().equals("com.evrimex.dev.ZyActivity")) {
            --startedCount;
            // Clamped so that a stop with no matching counted start cannot drive the count
            // negative.
            if (startedCount < 0) {
                startedCount = 0;
            }
            dispatchState();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
