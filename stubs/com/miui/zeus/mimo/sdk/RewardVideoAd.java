// Stand-in for the MiMo ad SDK's reward video ad (com.miui.zeus.mimo.sdk), used because the real
// one can't be had here. Shows a placeholder over the activity; a tap grants the reward and closes.
package com.miui.zeus.mimo.sdk;

import android.app.Activity;

public class RewardVideoAd extends StandInAd {
    public static final int COLOR = 0xFF2E7D32; // green

    public void loadAd(String placementId, RewardVideoLoadListener listener) {
        load(placementId, () -> {
            listener.onAdRequestSuccess();
            listener.onAdLoadSuccess();
        }, listener::onAdLoadFailed);
    }

    public void showAd(Activity activity, RewardVideoInteractionListener listener) {
        if (show(activity == null ? null : activity.findViewById(android.R.id.content), "Reward video",
                COLOR, (code, msg) -> listener.onAdFailed(msg), () -> {
                    listener.onReward();
                    listener.onAdDismissed();
                })) {
            listener.onAdPresent();
        }
    }

    public interface RewardVideoLoadListener {
        void onAdRequestSuccess();

        void onAdLoadSuccess();

        void onAdLoadFailed(int code, String msg);
    }

    public interface RewardVideoInteractionListener {
        void onAdPresent();

        void onAdFailed(String msg);

        void onAdDismissed();

        void onReward();

        void onPicAdEnd();

        void onVideoStart();

        void onVideoPause();

        void onVideoSkip();

        void onVideoComplete();

        void onAdClick();
    }
}
