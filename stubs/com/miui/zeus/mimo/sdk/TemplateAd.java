// Stand-in for the MiMo ad SDK's template ad (com.miui.zeus.mimo.sdk), used because the real one
// can't be had here. Shows a placeholder view in the container; a tap dismisses it.
package com.miui.zeus.mimo.sdk;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class TemplateAd {
    public static final int COLOR = 0xFF00695C; // teal

    public final Handler handler = new Handler(Looper.getMainLooper());
    public String placementId;
    public boolean loaded;
    public View placeholder;

    public TemplateAd() {
    }

    public void load(String placementId, TemplateAdLoadListener listener) {
        handler.post(() -> {
            if (PlaceholderView.isEmpty(placementId)) {
                loaded = false;
                listener.onAdLoadFailed(PlaceholderView.ERROR_NO_PLACEMENT, "placement id is empty");
                return;
            }
            this.placementId = placementId;
            loaded = true;
            listener.onAdLoaded();
        });
    }

    public void show(ViewGroup container, TemplateAdInteractionListener listener) {
        if (!loaded) {
            listener.onAdRenderFailed(PlaceholderView.ERROR_NOT_LOADED, "template ad is not loaded");
            return;
        }
        if (container == null) {
            listener.onAdRenderFailed(PlaceholderView.ERROR_NO_CONTAINER, "container is null");
            return;
        }
        loaded = false; // one load serves one show
        PlaceholderView.remove(placeholder);
        View view = PlaceholderView.create(container.getContext(), "Template", placementId, COLOR,
                v -> {
                    placeholder = null;
                    listener.onAdDismissed();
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
