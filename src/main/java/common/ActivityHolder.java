package common;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Holds the application that SplashActivity stores, and looks up the host's resources by name.
 */
public final class ActivityHolder {

    public WeakReference<Context> appRef;

    public static final class Holder {
        public static final ActivityHolder INSTANCE = new ActivityHolder();
    }

    /**
     * A drawable id by name, 0 when there is none.
     */
    public int getResourceId(String name) {
        return getId(name, "drawable");
    }

    /**
     * A view id by name, 0 when there is none.
     */
    public int idOf(String name) {
        return getId(name, "id");
    }

    private int getId(String name, String type) {
        Context context = appRef.get();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
