// Stand-in for the MiMo ad SDK's banner ad (com.miui.zeus.mimo.sdk), used because the real one
// can't be had here. Shows a placeholder view; a tap dismisses it.
package com.miui.zeus.mimo.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class BannerAd {
    public static final int COLOR = 0xFF1565C0; // blue

    public final Handler handler = new Handler(Looper.getMainLooper());
    public String placementId;
    public boolean loaded;
    public View placeholder;

    public BannerAd() {
    }

    public void loadAd(String placementId, BannerLoadListener listener) {
        handler.post(() -> {
            if (PlaceholderView.isEmpty(placementId)) {
                loaded = false;
                listener.onAdLoadFailed(PlaceholderView.ERROR_NO_PLACEMENT, "placement id is empty");
                return;
            }
            this.placementId = placementId;
            loaded = true;
            listener.onBannerAdLoadSuccess();
        });
    }

    public void showAd(Activity activity, ViewGroup container, BannerInteractionListener listener) {
        if (!loaded) {
            listener.onRenderFail(PlaceholderView.ERROR_NOT_LOADED, "banner ad is not loaded");
            return;
        }
        if (container == null) {
            listener.onRenderFail(PlaceholderView.ERROR_NO_CONTAINER, "container is null");
            return;
        }
        loaded = false; // one load serves one show
        PlaceholderView.remove(placeholder);
        View view = PlaceholderView.create(container.getContext(), "Banner", placementId, COLOR,
                v -> {
                    placeholder = null;
                    listener.onAdDismiss();
                });
        placeholder = view;
        PlaceholderView.attach(container, view);
        listener.onAdShow();
    }

    public void destroy() {
        PlaceholderView.remove(placeholder);
        placeholder = null;
        loaded = false;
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
