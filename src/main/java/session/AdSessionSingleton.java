/*
 * Sets up the game session once per application: init tracks activity lifecycles, binds the
 * AdController to the AdPlatform and AdInstance implementations that AdProxy serves, and starts a
 * city look-up when a city URL is configured. The handler registers the foreground receiver on the
 * activity in activityRef, which must be set before message 1 arrives. The two static checks scan
 * every registered ad for a loaded one of a given kind.
 */
package session;

import android.app.Activity;
import android.app.Application;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evrimex.core.data.SdkOptional;
import com.evrimex.core.proxy.AdProxy;
import com.evrimex.dev.implement.ADImplementCollection;

import ad.banner.HotLaunchAdListener;
import ad.banner.HotLaunchReceiver;
import adcontrol.AdController;
import channel.AdInstance;
import channel.AdPlatform;
import city.lookup.CityFetchCallback;
import landaLor.InterstitialAdBase;
import landaLor.RewardAdBase;
import net.jalvovia.HttpRequest;
import util.AppLifecycleTracker;
import util.StringUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * The game session: set up by Dayz#appInit, holding the game activity from Dayz#gameInit.
 */
public final class AdSessionSingleton {

    public WeakReference<Activity> activityRef;
    public HotLaunchReceiver receiver;

    /**
     * Receives the results of banners the game shows.
     */
    public final HotLaunchAdListener bannerTarget = new HotLaunchAdListener();

    /**
     * Message 1, sent 30 s after gameInit, registers the hot-launch receiver.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The null check keeps a repeated message 1 from registering a second receiver; other
            // message codes are ignored.
            if (msg.what == 1 && receiver == null) {
                receiver = new HotLaunchReceiver();
                activityRef.get().registerReceiver(receiver, new IntentFilter("com.evrimex.core.foreground"));
            }
        }
    };

    public static final class Holder {
        public static final AdSessionSingleton INSTANCE = new AdSessionSingleton();
    }

    public void init(Application application) {
        application.registerActivityLifecycleCallbacks(new AppLifecycleTracker(application));

        // Constructed only for its side effects, before the AdProxy look-ups that follow; the
        // instance itself is not kept.
        new ADImplementCollection();
        AdController controller = AdController.AdManagerHolder.INSTANCE;
        controller.initProxy = (AdPlatform) AdProxy.getFuncImpl(AdPlatform.class);
        controller.adInstance = (AdInstance) AdProxy.getFuncImpl(AdInstance.class);

        String cityUrl = SdkOptional.get().getConfig().getCityUrl();
        // With no city URL configured, no request is made; otherwise it goes out with empty
        // headers and parameters, and CityFetchCallback takes the answer.
        if (StringUtil.isNotEmpty(cityUrl)) {
            HttpRequest request = new HttpRequest();
            request.baseUrl = cityUrl;
            request.headers = new HashMap<>();
            request.params = new HashMap<>();
            request.request(new CityFetchCallback());
        }
    }

    /**
     * True when a loaded reward ad is registered.
     */
    public static boolean isRewardReady() {
        // Returns on the first loaded match, so the result is true if any registered reward
        // provider is ready, and false when none is registered.
        for (Object ad : AdProxy.allAds().values()) {
            if (ad instanceof RewardAdBase && ((RewardAdBase) ad).adReady) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when a loaded interstitial ad is registered.
     */
    public static boolean isVideoReady() {
        // Same scan as isRewardReady, for interstitial providers.
        for (Object ad : AdProxy.allAds().values()) {
            if (ad instanceof InterstitialAdBase && ((InterstitialAdBase) ad).adReady) {
                return true;
            }
        }
        return false;
    }
}
