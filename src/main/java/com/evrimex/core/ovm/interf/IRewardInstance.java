/*
 * Takes one reward placement id to register.
 */
package com.evrimex.core.ovm.interf;

public interface IRewardInstance {

    void addRewardInstance(String placementId);
}
