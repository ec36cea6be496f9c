/*
 * Registers ad-related implementations with the proxy at construction. Three interface types are
 * bound to their implementations. Banner, reward-video and interstitial ads are then added under
 * their default placement ids, and the default splash is cached in the shared splash helper. Any
 * id that is empty is skipped.
 */
package com.evrimex.dev.implement;

import ad.mimo.adapter.AccountManager;
import ad.mimo.adapter.AdConfigLoader;
import ad.mimo.adapter.CityListProvider;
import ad.mimo.adapter.MimoInterstitialAd;
import ad.mimo.adapter.MimoBannerAd;
import ad.mimo.adapter.MimoRewardVideoAd;
import ad.mimo.adapter.SplashAdInstance;

import ad.splash.SplashDisplayHelper;

import util.StringUtil;

import com.evrimex.core.data.SdkConfig;
import com.evrimex.core.ovm.interf.IOVMConfig;
import com.evrimex.core.proxy.ImplementProxy;
import com.evrimex.dev.config.XMAdConfig;

import channel.AdInstance;
import channel.AdPlatform;
import common.CityListBase;

public final class ADImplementCollection extends ImplementProxy {

    public ADImplementCollection() {

        addFuncImpl(AdPlatform.class, new AdConfigLoader());
        addFuncImpl(AdInstance.class, new AccountManager());
        addFuncImpl(CityListBase.class, new CityListProvider());

        // The cast throws ClassCastException if the SDK config is not an XMAdConfig.
        IOVMConfig config = (XMAdConfig) SdkConfig.get().getConfig();
        if (StringUtil.isNotEmpty(config.getDefaultBannerId())) {
            addAdImpl(config.getDefaultBannerId(), new MimoBannerAd(config.getDefaultBannerId()));
        }
        if (StringUtil.isNotEmpty(config.getDefaultRewardId())) {
            addAdImpl(config.getDefaultRewardId(), new MimoRewardVideoAd(config.getDefaultRewardId()));
        }
        if (StringUtil.isNotEmpty(config.getDefaultInterId())) {
            addAdImpl(config.getDefaultInterId(), new MimoInterstitialAd(config.getDefaultInterId()));
        }

        if (StringUtil.isNotEmpty(config.getDefaultSplashId())) {
            // The splash goes into the helper's cache rather than the proxy, under the same key
            // that ZyActivity uses for its default splash.
            SplashDisplayHelper.getInstance().cacheSplash(config.getDefaultSplashId(), new SplashAdInstance(config.getDefaultSplashId()));
        }
    }
}
