// Stand-in for the MiMo ad SDK (com.miui.zeus.mimo.sdk), used because the real one can't be had
// here. Shared base: loads answer on the main looper, a show puts a plain placeholder view naming
// the placement on screen, and a tap on it closes the ad.
package com.miui.zeus.mimo.sdk;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.function.BiConsumer;

abstract class StandInAd {
    static final int ERROR_NO_PLACEMENT = 1001;
    static final int ERROR_NOT_LOADED = 1002;
    static final int ERROR_NO_CONTAINER = 1003;

    public final Handler handler = new Handler(Looper.getMainLooper());
    public String placementId;
    public boolean loaded;
    public View placeholder;

    /** Answers on the main looper: an empty placement id fails, any other loads. */
    void load(String placementId, Runnable onLoaded, BiConsumer<Integer, String> onFailed) {
        handler.post(() -> {
            if (TextUtils.isEmpty(placementId)) {
                loaded = false;
                onFailed.accept(ERROR_NO_PLACEMENT, "placement id is empty");
                return;
            }
            this.placementId = placementId;
            loaded = true;
            onLoaded.run();
        });
    }

    /**
     * Puts the loaded ad into parent as a placeholder; a tap removes it and runs onClosed. One load
     * serves one show. Returns false after reporting why it could not show.
     */
    boolean show(ViewGroup parent, String kind, int color, BiConsumer<Integer, String> onFailed,
            Runnable onClosed) {
        if (!loaded) {
            onFailed.accept(ERROR_NOT_LOADED, kind + " ad is not loaded");
            return false;
        }
        if (parent == null) {
            onFailed.accept(ERROR_NO_CONTAINER, "no container to show in");
            return false;
        }
        loaded = false;
        remove();
        TextView view = new TextView(parent.getContext());
        view.setText(kind + " ad\n" + placementId);
        view.setBackgroundColor(color);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(v -> {
            remove();
            onClosed.run();
        });
        placeholder = view;
        parent.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return true;
    }

    void remove() {
        if (placeholder != null && placeholder.getParent() instanceof ViewGroup) {
            ((ViewGroup) placeholder.getParent()).removeView(placeholder);
        }
        placeholder = null;
    }

    public void destroy() {
        remove();
        loaded = false;
    }
}
