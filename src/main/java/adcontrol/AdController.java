package adcontrol;

import android.app.Activity;

import com.evrimex.core.data.BannerConfig;
import com.evrimex.core.data.Constants;
import com.evrimex.core.ovm.interf.IOVMADListener;
import com.evrimex.core.proxy.AdProxy;

import channel.AdInstance;
import channel.AdPlatform;
import city.lookup.CityData;
import common.CityListBase;
import landaLor.RewardAdBase;

import java.lang.ref.WeakReference;

/**
 * Shared ad state: the channel's functions, the game activity, the banner config and the
 * interstitial and reward flags.
 */
public final class AdController {

    public AdPlatform initProxy;
    public AdInstance adInstance;
    public WeakReference<Activity> activityRef;
    public BannerConfig bannerConfig;

    /**
     * Placement id of the banner shown last.
     */
    public String bannerAdKey;

    /**
     * Seconds between two interstitials; 20 or less means no cooling.
     */
    public long interInterval;
    public long lastInterTime;
    public boolean adShownFlag;
    public boolean hotLaunching;
    public boolean rewardShowing;

    public static final class AdManagerHolder {
        public static final AdController INSTANCE = new AdController();
    }

    /**
     * True when the looked-up city is one of the locked cities.
     */
    public boolean isCityLocked() {
        String city = CityData.CityDataHolder.instance.cityName;
        CityListBase cities = (CityListBase) AdProxy.getFuncImpl(CityListBase.class);
        return city != null && cities.getCities().contains(city);
    }

    /**
     * Shows the reward ad registered under placementId.
     */
    public void playAd(String placementId, IOVMADListener listener) {
        if (rewardShowing) {
            listener.onAdFail(Constants.ERR_CODE_REPEAT, "reward ad is showing.");
            return;
        }
        Object ad = AdProxy.getAdImpl(placementId);
        if (!(ad instanceof RewardAdBase)) {
            listener.onAdFail(Constants.ERR_CODE, "reward ad is null.");
            return;
        }
        ((RewardAdBase) ad).showAd(listener);
    }
}
