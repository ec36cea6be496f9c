// Stand-in for the MiMo ad SDK's splash ad (com.miui.zeus.mimo.sdk), used because the real one
// can't be had here. Shows a placeholder that closes on a tap or after SHOW_MILLIS.
package com.miui.zeus.mimo.sdk;

import android.view.View;
import android.view.ViewGroup;

public class SplashAd extends StandInAd {
    public static final int COLOR = 0xFFC62828; // red
    public static final long SHOW_MILLIS = 3000;

    public void loadAndShow(ViewGroup container, String placementId, SplashAdListener listener) {
        load(placementId, () -> {
            listener.onAdLoaded();
            if (show(container, "Splash", COLOR, (code, msg) -> listener.onAdRenderFailed(),
                    listener::onAdDismissed)) {
                listener.onAdShow();
                View shown = placeholder;
                handler.postDelayed(() -> {
                    // Closes once: a tap may have closed it already.
                    if (placeholder == shown) {
                        remove();
                        listener.onAdDismissed();
                    }
                }, SHOW_MILLIS);
            }
        }, listener::onAdLoadFailed);
    }

    /** Removes the placeholder and cancels any pending load, show or close. */
    @Override
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        super.destroy();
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
