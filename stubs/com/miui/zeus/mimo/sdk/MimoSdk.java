// Stand-in for the MiMo ad SDK (com.miui.zeus.mimo.sdk), used because the real one can't be had
// here. Initialisation always succeeds for a non-null context.
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class MimoSdk {
    public static volatile boolean initialized;

    private MimoSdk() {
    }

    /** Answers on the main looper. */
    public static void init(Context context, InitCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (context == null) {
                callback.fail(-1, "context is null");
                return;
            }
            initialized = true;
            callback.success();
        });
    }

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }
}
