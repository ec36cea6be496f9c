/*
 * Registers splash placement ids of four kinds and exposes the splash's init, show, layout-binding
 * and cleanup steps.
 */
package com.evrimex.core.ovm.interf;

public interface ISplashInstance {

    void addSplashSecInterInstance(String placementId);

    void addSplashBannerInstance(String placementId);

    void addSplashNativeInstance(String placementId);

    void addSplashNormalInstance(String placementId);

    void initSdk();

    void showSplash();

    void layoutBinding();

    void cleanup();
}
