// Stand-in for the MiMo ad SDK's splash ad (com.miui.zeus.mimo.sdk), used because the real one
// can't be had here. Shows a placeholder that closes on a tap or after SHOW_MILLIS.
package com.miui.zeus.mimo.sdk;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class SplashAd {
    public static final int COLOR = 0xFFC62828; // red
    public static final long SHOW_MILLIS = 3000;

    public final Handler handler = new Handler(Looper.getMainLooper());
    public View placeholder;

    public SplashAd() {
    }

    public void loadAndShow(ViewGroup container, String placementId, SplashAdListener listener) {
        handler.post(() -> {
            if (PlaceholderView.isEmpty(placementId)) {
                listener.onAdLoadFailed(PlaceholderView.ERROR_NO_PLACEMENT, "placement id is empty");
                return;
            }
            listener.onAdLoaded();
            if (container == null) {
                listener.onAdRenderFailed();
                return;
            }
            PlaceholderView.remove(placeholder);
            View view = PlaceholderView.create(container.getContext(), "Splash", placementId,
                    COLOR, v -> close(v, listener));
            placeholder = view;
            PlaceholderView.attach(container, view);
            listener.onAdShow();
            handler.postDelayed(() -> close(view, listener), SHOW_MILLIS);
        });
    }

    /** Closes the given placeholder once; a later tap or timer for it does nothing. */
    private void close(View view, SplashAdListener listener) {
        if (view != placeholder) {
            return;
        }
        PlaceholderView.remove(view);
        placeholder = null;
        listener.onAdDismissed();
    }

    /** Removes the placeholder and cancels any pending load, show or close. */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        PlaceholderView.remove(placeholder);
        placeholder = null;
    }

    public interface SplashAdListener {
        void onAdLoaded();

        void onAdLoadFailed(int code, String msg);

        void onAdShow();

        void onAdClick();

        void onAdDismissed();

        void onAdRenderFailed();
    }
}
