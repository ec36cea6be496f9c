/*
 * Banner plan: the shared plan fields plus an integer refresh_time.
 */
package com.evrimex.core.ovm.model;

public final class OvmPlanBannerBean extends OvmPlanBean {

    public int refresh_time;

    public int getRefresh_time() {
        return refresh_time;
    }
}
