/*
 * Registers a banner placement id as either a normal or a native banner.
 */
package com.evrimex.core.ovm.interf;

public interface IBannerInstance {

    void addBannerNormalInstance(String placementId);

    void addBannerNativeInstance(String placementId);
}
