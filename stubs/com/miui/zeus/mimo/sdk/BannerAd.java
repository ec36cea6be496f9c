// Stand-in for the MiMo ad SDK's banner ad (com.miui.zeus.mimo.sdk), used because the real one
// can't be had here. Shows a placeholder view in the container; a tap dismisses it.
package com.miui.zeus.mimo.sdk;

import android.app.Activity;
import android.view.ViewGroup;

public class BannerAd extends StandInAd {
    public static final int COLOR = 0xFF1565C0; // blue

    public void loadAd(String placementId, BannerLoadListener listener) {
        load(placementId, listener::onBannerAdLoadSuccess, listener::onAdLoadFailed);
    }

    public void showAd(Activity activity, ViewGroup container, BannerInteractionListener listener) {
        if (show(container, "Banner", COLOR, listener::onRenderFail, listener::onAdDismiss)) {
            listener.onAdShow();
        }
    }

    public interface BannerLoadListener {
        void onBannerAdLoadSuccess();

        void onAdLoadFailed(int code, String msg);
    }

    public interface BannerInteractionListener {
        void onAdShow();

        void onAdDismiss();

        void onAdClick();

        void onRenderSuccess();

        void onRenderFail(int code, String msg);
    }
}
