package adbase;

import android.widget.FrameLayout;

import com.evrimex.core.ovm.interf.IOVMADListener;

/**
 * Base for splash providers. A splash loads and shows in one step, so it is not an
 * AdProviderBase.
 */
public abstract class SplashAdBase {

    public final String placementId;

    public SplashAdBase(String placementId) {
        this.placementId = placementId;
    }

    public abstract void showSplash(FrameLayout container, IOVMADListener listener);

    public abstract void destroy();
}
