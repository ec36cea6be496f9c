package com.evrimex.core.ovm.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Fields shared by every server ad plan.
 */
public abstract class OvmPlanBean {

    public String plan_name;
    /** 1 = running, 0 = off. */
    public int plan_state;
    /** 1 = no ads in locked cities. */
    public int lock_city;
    /** True: placements are drawn at random instead of in order. */
    public boolean allSameSort;
    public final List<OvmAdInfo> ovmAdInfoList = new ArrayList<>();

    public String getPlan_name() {
        return plan_name;
    }

    public int getPlan_state() {
        return plan_state;
    }

    public int getLock_city() {
        return lock_city;
    }

    public boolean isAllSameSort() {
        return allSameSort;
    }

    public List<OvmAdInfo> getOvmAdInfoList() {
        return ovmAdInfoList;
    }
}
