// Stand-in for the MiMo ad SDK (com.miui.zeus.mimo.sdk), used because the real one can't be had
// here. Shared helper: the plain view every stand-in ad shows instead of real creative.
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.function.Consumer;

final class PlaceholderView {
    static final int ERROR_NO_PLACEMENT = 1001;
    static final int ERROR_NOT_LOADED = 1002;
    static final int ERROR_NO_CONTAINER = 1003;

    private PlaceholderView() {
    }

    static boolean isEmpty(String placementId) {
        return TextUtils.isEmpty(placementId);
    }

    /** A TextView naming the kind and placement; a tap detaches it, then passes it to onTap. */
    static TextView create(Context context, String kind, String placementId, int color,
            Consumer<View> onTap) {
        TextView view = new TextView(context);
        view.setText(kind + " ad\n" + placementId);
        view.setBackgroundColor(color);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setGravity(Gravity.CENTER);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setOnClickListener(v -> {
            remove(v);
            onTap.accept(v);
        });
        return view;
    }

    /** Adds the view filling the parent. */
    static void attach(ViewGroup parent, View view) {
        parent.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    static void remove(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
