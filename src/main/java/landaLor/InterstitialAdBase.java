/*
 * Base for interstitial providers: it fixes the placement id at construction and leaves showing,
 * with reports to the given listener, to subclasses.
 */
package landaLor;

import com.evrimex.core.ovm.interf.IOVMADListener;

import provider.AdProviderBase;

public abstract class InterstitialAdBase extends AdProviderBase {

    public final String placementId;

    public InterstitialAdBase(String placementId) {
        this.placementId = placementId;
    }

    public abstract void showInterstitial(IOVMADListener listener);
}
