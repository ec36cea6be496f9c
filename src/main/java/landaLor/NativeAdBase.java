/*
 * Base for native ad providers; it keeps the placement id given at construction and leaves showing
 * to subclasses.
 */
package landaLor;

import com.evrimex.core.ovm.interf.IOVMADListener;

import provider.AdProviderBase;

public abstract class NativeAdBase extends AdProviderBase {

    public final String placementId;

    public NativeAdBase(String placementId) {
        this.placementId = placementId;
    }

    public abstract void showNative(IOVMADListener listener);

}
