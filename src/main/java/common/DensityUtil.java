package common;

import android.content.Context;

public final class DensityUtil {

    /**
     * dp to pixels, rounded: 12 dp at density 3 gives 36.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
