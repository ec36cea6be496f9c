package com.evrimex.dev.config;

import com.evrimex.core.ovm.interf.IOVMConfig;

/**
 * The game's ad settings, set by the host before Dayz#appInit.
 */
public final class XMAdConfig implements IOVMConfig {

    public String defaultBannerId;
    public String defaultRewardId;
    public String defaultInterId;
    public String defaultSplashId;
    /**
     * True when the game runs in portrait; then no splash ad is shown.
     */
    public boolean gameIsShu;

    @Override
    public String getDefaultBannerId() {
        return defaultBannerId;
    }

    @Override
    public String getDefaultRewardId() {
        return defaultRewardId;
    }

    @Override
    public String getDefaultInterId() {
        return defaultInterId;
    }

    @Override
    public String getDefaultSplashId() {
        return defaultSplashId;
    }

    @Override
    public boolean getGameIsShu() {
        return gameIsShu;
    }
}
