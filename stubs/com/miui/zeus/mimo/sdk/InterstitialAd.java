// Stand-in for the MiMo ad SDK's interstitial ad (com.miui.zeus.mimo.sdk), used because the real
// one can't be had here. Shows a placeholder over the activity; a tap closes it.
package com.miui.zeus.mimo.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class InterstitialAd {
    public static final int COLOR = 0xFF6A1B9A; // purple

    public final Handler handler = new Handler(Looper.getMainLooper());
    public String placementId;
    public boolean loaded;
    public View placeholder;

    public InterstitialAd() {
    }

    public void loadAd(String placementId, InterstitialAdLoadListener listener) {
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

    public void show(Activity activity, InterstitialAdInteractionListener listener) {
        if (!loaded) {
            listener.onRenderFail(PlaceholderView.ERROR_NOT_LOADED, "interstitial ad is not loaded");
            return;
        }
        ViewGroup content = activity == null ? null : activity.findViewById(android.R.id.content);
        if (content == null) {
            listener.onRenderFail(PlaceholderView.ERROR_NO_CONTAINER, "activity has no content view");
            return;
        }
        loaded = false; // must be loaded again for the next show
        PlaceholderView.remove(placeholder);
        View view = PlaceholderView.create(activity, "Interstitial", placementId, COLOR, v -> {
            placeholder = null;
            listener.onAdClosed();
        });
        placeholder = view;
        PlaceholderView.attach(content, view);
        listener.onAdShow();
    }

    public void destroy() {
        PlaceholderView.remove(placeholder);
        placeholder = null;
        loaded = false;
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
