/*
 * Shows long toasts through one shared instance; Toast.makeText needs a thread with a Looper, such
 * as the main thread.
 */
package com.evrimex.core.provider;

import android.content.Context;
import android.widget.Toast;

public final class ToastProvider {

    private static final ToastProvider PROVIDER = new ToastProvider();

    public static ToastProvider provider() {
        return PROVIDER;
    }

    public void showLong(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
