/*
 * One placement in a plan: its id, an on/off state and an ad type. InterstitialManager skips any
 * placement whose state is 0 or whose id is empty.
 */
package com.evrimex.core.ovm.model;

/**
 * One placement of a server ad plan.
 */
public final class OvmAdInfo {

    public enum AdType {
        Splash_Normal,
        Banner_Normal,
        Banner_NativeExpress,
        Inter_Normal,
        Inter_Full,
        Inter_NativeTemplate
    }

    public String placementId;
    /** 1 = enabled. */
    public int state;
    public AdType type;

    /**
     * Leaves state at 0, so a placement built this way counts as disabled.
     */
    public OvmAdInfo() {
    }

    public OvmAdInfo(String placementId, int state, AdType type) {
        this.placementId = placementId;
        this.state = state;
        this.type = type;
    }

    public String getPlacementId() {
        return placementId;
    }

    public int getState() {
        return state;
    }

    public AdType getType() {
        return type;
    }
}
