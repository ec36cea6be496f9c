// Stand-in for the MiMo ad SDK's interstitial ad (com.miui.zeus.mimo.sdk), used because the real
// one can't be had here. Shows a placeholder over the activity; a tap closes it.
package com.miui.zeus.mimo.sdk;

import android.app.Activity;

public class InterstitialAd extends StandInAd {
    public static final int COLOR = 0xFF6A1B9A; // purple

    public void loadAd(String placementId, InterstitialAdLoadListener listener) {
        load(placementId, () -> {
            listener.onAdRequestSuccess();
            listener.onAdLoadSuccess();
        }, listener::onAdLoadFailed);
    }

    public void show(Activity activity, InterstitialAdInteractionListener listener) {
        if (show(activity == null ? null : activity.findViewById(android.R.id.content), "Interstitial",
                COLOR, listener::onRenderFail, listener::onAdClosed)) {
            listener.onAdShow();
        }
    }

    public interface InterstitialAdLoadListener {
        void onAdRequestSuccess();

        void onAdLoadSuccess();

        void onAdLoadFailed(int code, String msg);
    }

    public interface InterstitialAdInteractionListener {
        void onAdShow();

        void onRenderFail(int code, String msg);

        void onAdClosed();

        void onVideoStart();

        void onVideoResume();

        void onVideoPause();

        void onVideoEnd();

        void onAdClick();
    }
}
