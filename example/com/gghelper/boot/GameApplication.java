package com.gghelper.boot;

import android.app.Application;
import android.util.Log;

import com.evrimex.core.data.SdkConfig;
import com.evrimex.core.data.SdkOptional;
import com.evrimex.dev.Dayz;
import com.evrimex.dev.config.XMAdConfig;

/**
 * Example host: the game's Application gives the SDK its settings, then initialises it.
 */
public class GameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        XMAdConfig config = new XMAdConfig();
        config.defaultBannerId = "gg_banner_default";
        config.defaultRewardId = "gg_reward_default";
        config.defaultInterId = "gg_inter_default";
        config.defaultSplashId = "gg_splash_default";
        config.gameIsShu = false;
        SdkConfig.get().config = config;
        SdkConfig.get().softInformation = "示例游戏 软著登记号 2026SR0000000";

        SdkOptional.get().config.userPrivacy = "https://www.example.com/privacy.html";
        // The city look-up service's address; runs point it at the stand-in on this machine.
        SdkOptional.get().config.cityUrl = System.getProperty("zy.city.url");
        SdkOptional.get().privacyCallback = () -> Log.i("GgGame", "user agreed to the privacy policy");

        Dayz.getInstance().appInit(this);
    }
}
