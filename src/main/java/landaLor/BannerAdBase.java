package landaLor;

import com.evrimex.core.data.BannerConfig;
import com.evrimex.core.ovm.interf.IOVMADListener;

import provider.AdProviderBase;

/**
 * Base for banner providers; each instance is bound to one ad unit.
 */
public abstract class BannerAdBase extends AdProviderBase {

    /**
     * Fixed at construction; a different unit needs a new instance.
     */
    public final String placementId;

    public BannerAdBase(String placementId) {
        this.placementId = placementId;
    }

    public abstract void showBanner(BannerConfig bannerConfig, IOVMADListener listener);

    /**
     * Does nothing by default, so subclasses that hold resources must override it.
     */
    public void destroy() {

    }

    /**
     * Refresh teardown; by default the provider's own destroy().
     */
    public void release() {
        destroy();
    }

    /**
     * Removes the shown banner through release(), unless the provider hides it its own way.
     */
    public void hideBanner() {
        release();
    }
}
