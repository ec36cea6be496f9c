/*
 * Splash plan: the shared plan fields plus a state flag and a placement id for the second splash.
 */
package com.evrimex.core.ovm.model;

public final class OvmPlanSplashBean extends OvmPlanBean {

    public int sec_splash_state;
    public String sec_splash_id;

    public int getSec_splash_state() {
        return sec_splash_state;
    }

    public String getSec_splash_id() {
        return sec_splash_id;
    }
}
