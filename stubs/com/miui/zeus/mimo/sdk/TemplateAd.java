// Stand-in for the MiMo ad SDK's template ad (com.miui.zeus.mimo.sdk), used because the real one
// can't be had here. Shows a placeholder view in the container; a tap dismisses it.
package com.miui.zeus.mimo.sdk;

import android.view.ViewGroup;

public class TemplateAd extends StandInAd {
    public static final int COLOR = 0xFF00695C; // teal

    public void load(String placementId, TemplateAdLoadListener listener) {
        load(placementId, listener::onAdLoaded, listener::onAdLoadFailed);
    }

    public void show(ViewGroup container, TemplateAdInteractionListener listener) {
        if (show(container, "Template", COLOR, listener::onAdRenderFailed, listener::onAdDismissed)) {
            listener.onAdShow();
        }
    }

    public interface TemplateAdLoadListener {
        void onAdLoaded();

        void onAdLoadFailed(int code, String msg);
    }

    public interface TemplateAdInteractionListener {
        void onAdShow();

        void onAdRenderFailed(int code, String msg);

        void onAdClick();

        void onAdDismissed();
    }
}
