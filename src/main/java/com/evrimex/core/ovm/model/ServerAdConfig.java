/*
 * One shared holder of the server's banner, interstitial, reward and splash plans. The lists are
 * final, and the getters return them live, so filling and reading happen on the same lists.
 * InterstitialManager searches getOvmPlanInter by plan name and takes the first match.
 */
package com.evrimex.core.ovm.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's ad plans, filled by whoever receives them.
 */
public final class ServerAdConfig {

    private static final ServerAdConfig CONFIG = new ServerAdConfig();

    public final List<OvmPlanBannerBean> ovmPlanBanner = new ArrayList<>();
    public final List<OvmPlanInterBean> ovmPlanInter = new ArrayList<>();
    public final List<OvmPlanRewardBean> ovmPlanReward = new ArrayList<>();
    public final List<OvmPlanSplashBean> ovmPlanSplash = new ArrayList<>();

    public static ServerAdConfig getConfig() {
        return CONFIG;
    }

    public List<OvmPlanBannerBean> getOvmPlanBanner() {
        return ovmPlanBanner;
    }

    public List<OvmPlanInterBean> getOvmPlanInter() {
        return ovmPlanInter;
    }

    public List<OvmPlanRewardBean> getOvmPlanReward() {
        return ovmPlanReward;
    }

    public List<OvmPlanSplashBean> getOvmPlanSplash() {
        return ovmPlanSplash;
    }
}
