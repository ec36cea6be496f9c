package landaLor;

import com.evrimex.core.ovm.interf.IOVMADListener;

import provider.AdProviderBase;

/**
 * Base for reward video providers; each instance is bound to one ad unit.
 */
public abstract class RewardAdBase extends AdProviderBase {

    public final String placementId;

    public RewardAdBase(String placementId) {
        this.placementId = placementId;
    }

    public abstract void showAd(IOVMADListener listener);
}
