// Stand-in for the UMeng analytics service, used because the real one can't be had here.
// Each call is written as one log line instead of being reported.
package com.evrimex.core.data;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class UMengSDK {
    public static final String TAG = "UMengSDK";

    private static final UMengSDK INSTANCE = new UMengSDK();

    private UMengSDK() {
    }

    public static UMengSDK sdk() {
        return INSTANCE;
    }

    public void realInit(Context context) {
        Log.i(TAG, "realInit");
    }

    public void onPause(Context context) {
        Log.i(TAG, "onPause");
    }

    public void onResume(Context context) {
        Log.i(TAG, "onResume");
    }

    public void customEvent(Context context, String eventId, Map<String, Object> properties) {
        Log.i(TAG, "customEvent " + eventId + " " + properties);
    }
}
