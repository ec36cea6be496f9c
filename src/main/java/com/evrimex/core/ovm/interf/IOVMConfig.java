package com.evrimex.core.ovm.interf;

/**
 * Ad settings of the host game.
 */
public interface IOVMConfig {

    String getDefaultBannerId();

    String getDefaultRewardId();

    String getDefaultInterId();

    String getDefaultSplashId();

    /** True when the game runs in portrait. */
    boolean getGameIsShu();
}
