// Stand-in for the MiMo ad SDK's reward video ad (com.miui.zeus.mimo.sdk), used because the real
// one can't be had here. Shows a placeholder over the activity; a tap grants the reward and closes.
package com.miui.zeus.mimo.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class RewardVideoAd {
    public static final int COLOR = 0xFF2E7D32; // green

    public final Handler handler = new Handler(Looper.getMainLooper());
    public String placementId;
    public boolean loaded;
    public View placeholder;

    public RewardVideoAd() {
    }

    public void loadAd(String placementId, RewardVideoLoadListener listener) {
        handler.post(() -> {
            if (PlaceholderView.isEmpty(placementId)) {
                loaded = false;
                listener.onAdLoadFailed(PlaceholderView.ERROR_NO_PLACEMENT, "placement id is empty");
                return;
            }
            this.placementId = placementId;
            loaded = true;
            listener.onAdRequestSuccess();
            listener.onAdLoadSuccess();
        });
    }

    public void showAd(Activity activity, RewardVideoInteractionListener listener) {
        if (!loaded) {
            listener.onAdFailed("reward video ad is not loaded");
            return;
        }
        ViewGroup content = activity == null ? null : activity.findViewById(android.R.id.content);
        if (content == null) {
            listener.onAdFailed("activity has no content view");
            return;
        }
        loaded = false; // must be loaded again for the next show
        PlaceholderView.remove(placeholder);
        View view = PlaceholderView.create(activity, "Reward video", placementId, COLOR, v -> {
            placeholder = null;
            listener.onReward();
            listener.onAdDismissed();
        });
        placeholder = view;
        PlaceholderView.attach(content, view);
        listener.onAdPresent();
    }

    public void destroy() {
        PlaceholderView.remove(placeholder);
        placeholder = null;
        loaded = false;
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
