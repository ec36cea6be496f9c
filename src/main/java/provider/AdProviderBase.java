package provider;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Base of every ad provider registered in AdProxy. The game activity is set by Dayz#gameInit.
 */
public abstract class AdProviderBase {

    public WeakReference<Activity> activityRef;

    /**
     * True once a load succeeded and the ad has not been used since.
     */
    public boolean adReady;

    /**
     * Main-looper handler. Adapters queue message 0 (retry after a failed load) and message 2
     * (load again after a show); both load the ad again.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            reloadAd();
        }
    };

    public abstract void createAd();

    public abstract void loadAd();

    public void reloadAd() {
        loadAd();
    }

    public abstract void destroy();
}
