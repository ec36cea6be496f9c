/*
 * Interstitial plan: the shared plan fields plus two integer settings, inter_force and inter_hot.
 */
package com.evrimex.core.ovm.model;

public final class OvmPlanInterBean extends OvmPlanBean {

    public int inter_force;
    public int inter_hot;

    public int getInter_force() {
        return inter_force;
    }

    public int getInter_hot() {
        return inter_hot;
    }
}
