/*
 * Reward plan; reward_force gives the seconds RewardPlanSingleton waits between shows.
 */
package com.evrimex.core.ovm.model;

public final class OvmPlanRewardBean extends OvmPlanBean {

    public int reward_force;

    public int getReward_force() {
        return reward_force;
    }
}
