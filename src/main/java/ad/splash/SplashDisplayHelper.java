/*
 * Holds splash ads by placement id and shows one on request, first placing the configured banner
 * at the bottom of the shared container. When a follow-up interstitial is set, the caller's
 * listener is stored and the splash reports to splashListener. That listener's close or fail posts
 * ShowSplashTask to the UI thread, which shows the interstitial with secInterListener, and that in
 * turn reports a close to the stored listener. Without an interstitial, the splash reports
 * straight to the caller. All state lives in public fields of the one shared instance.
 */
package ad.splash;

import ad.mimo.adapter.SplashAdInstance;

import android.app.Activity;
import android.widget.FrameLayout;

import com.evrimex.core.data.BannerConfig;
import com.evrimex.core.data.Constants;
import com.evrimex.core.ovm.interf.IOVMADListener;
import com.evrimex.core.util.common.ZyLog;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import landaLor.BannerAdBase;
import landaLor.InterstitialAdBase;
import adbase.SplashAdBase;

/**
 * Process-wide singleton that shows a cached splash, an optional banner and an optional follow-up
 * interstitial. container and activityRef must be set before loadSplash.
 */
public final class SplashDisplayHelper {

    public final HashMap<String, SplashAdBase> splashCache = new HashMap<>();
    public FrameLayout container;
    public BannerAdBase bannerAd;
    public WeakReference<Activity> activityRef;
    public IOVMADListener listener;
    public InterstitialAdBase secInterAd;

    public static final class Holder {
        /**
         * The holder idiom builds the instance on the first getInstance call, and class
         * initialization makes that thread-safe.
         */
        public final static SplashDisplayHelper INSTANCE = new SplashDisplayHelper();
    }

    public static SplashDisplayHelper getInstance() {
        return Holder.INSTANCE;
    }


    /**
     * The first splash registered for an id wins; a later call with the same id drops the new
     * instance.
     */
    public final void cacheSplash(String placementId, SplashAdInstance splash) {
        if (splashCache.containsKey(placementId)) {
            return;
        }
        splashCache.put(placementId, splash);
    }

    /**
     * A null listener only logs an error. A placement with no cached splash reports onAdFail with
     * Constants.ERR_CODE, and no banner is shown.
     */
    public final void loadSplash(String placementId, IOVMADListener listener) {
        if (listener == null) {
            ZyLog.showError("SplashDisplayHelper#loadAndShow listener is null");
            return;
        }
        SplashAdBase splash = splashCache.get(placementId);
        if (splash == null) {
            listener.onAdFail(Constants.ERR_CODE, "SplashDisplayHelper#loadAndShow splash is null.");
            return;
        }
        // 先展示banner
        if (bannerAd != null) {
            BannerConfig config = new BannerConfig(activityRef.get(), container);
            config.setBannerPosition(BannerConfig.BannerPosition.BOTTOM);
            // The banner is requested at 310 by 50 with a listener that ignores every event.
            config.setBannerSize(310, 50);
            bannerAd.showBanner(config, noOpListener);
        }
        // The listener field is overwritten only here, so secInterListener reports to the caller
        // of the latest loadSplash that took this branch.
        if (secInterAd != null) {
            // 回调
            this.listener = listener;
            // 显示开屏
            splash.showSplash(container, splashListener);
        } else {
            splash.showSplash(container, listener);
        }
    }

    public final IOVMADListener splashListener = new IOVMADListener() {
        @Override
        public final void onAdShow() {
        }

        @Override
        public final void onAdClose() {
            // Both the close and the failure of the splash lead on to the interstitial, which runs
            // on the UI thread of the stored activity.
            activityRef.get().runOnUiThread(new ShowSplashTask(SplashDisplayHelper.this));
        }

        @Override
        public final void onAdFail(int code, String msg) {
            activityRef.get().runOnUiThread(new ShowSplashTask(SplashDisplayHelper.this));
        }
    };

    /**
     * Forwards the interstitial's close and fail events to the listener saved in loadSplash, both
     * as a close: the splash has ended, so a plan walk must not try another one. Show events are
     * dropped.
     */
    public final IOVMADListener secInterListener = new IOVMADListener() {
        @Override
        public final void onAdShow() {
        }

        @Override
        public final void onAdClose() {
            if (listener != null) {
                listener.onAdClose();
            }
        }

        @Override
        public final void onAdFail(int code, String msg) {
            if (listener != null) {
                listener.onAdClose();
            }
        }
    };
    /**
     * Ignores every event; it serves as the banner's listener.
     */
    public static final class NoOpAdListener implements IOVMADListener {
        public void onAdShow() {
        }

        public void onAdClose() {
        }

        public void onAdFail(int code, String msg) {
        }
    }

    public final NoOpAdListener noOpListener = new NoOpAdListener();

}
