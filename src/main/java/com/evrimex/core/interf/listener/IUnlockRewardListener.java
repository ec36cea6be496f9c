/*
 * Reports an unlocked reward by key, or a failure with code.
 */
package com.evrimex.core.interf.listener;

public interface IUnlockRewardListener {

    void onUnlockReward(String key);

    void onUnlockFailed(int code, String msg);
}
