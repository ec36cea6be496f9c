package landaLor;

import ad.banner.NativeAdRequest;

import provider.AdProviderBase;

/**
 * Base for native providers; each instance is bound to one ad unit.
 */
public abstract class NativeAdBase extends AdProviderBase {

    public final String unitId;

    public NativeAdBase(String unitId) {
        this.unitId = unitId;
    }

    public abstract void showNative(NativeAdRequest request);

}
