/*
 * Runs the launch screen that shows splash ads before the main activity, unless a config flag
 * sends it straight to the main activity. showSplash reads the server splash plans and builds ad
 * instances into the shared SplashDisplayHelper singleton. It loads the second interstitial and
 * the banner, then picks a splash placement from the first plan. Each ad close or failure reaches
 * adListener, which forwards to splashListener; showSplash sets that listener to launch the main
 * activity. If the activity is not resumed, showSplash only records pendingAction, and
 * runPendingAction calls showSplash again from the start. onDestroy releases the ad objects held
 * by the helper.
 */
package com.evrimex.dev;

import strategy.SplashStrategy;

import ad.mimo.adapter.MimoInterstitialAd;
import ad.mimo.adapter.MimoBannerAd;
import ad.mimo.adapter.SplashAdInstance;

import adbase.SplashAdBase;

import ad.splash.SplashDisplayHelper;

import app.base.BootGuardActivity;

import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.MimoSdk;
import com.evrimex.core.data.Constants;
import com.evrimex.core.data.SdkConfig;
import com.evrimex.core.interf.listener.ISplashAdListener;
import com.evrimex.core.ovm.interf.IOVMADListener;
import com.evrimex.core.ovm.interf.IOVMConfig;
import com.evrimex.core.ovm.interf.ISplashInstance;
import com.evrimex.core.ovm.model.OvmAdInfo;
import com.evrimex.core.ovm.model.OvmPlanSplashBean;
import com.evrimex.core.ovm.model.ServerAdConfig;
import com.evrimex.core.util.common.ZyLog;

import util.StringUtil;

import callback.InitResult;
import adcontrol.AdController;
import setup.MimoInitListener;

import channel.AdPlatform;
import provider.AdProviderBase;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public final class ZyActivity extends BootGuardActivity implements ISplashInstance {

    /**
     * Close and failure both end the splash, so a failed ad still leads to the main activity; the
     * null checks cover callbacks that arrive before showSplash assigns splashListener.
     */
    public final IOVMADListener adListener = new IOVMADListener() {
        @Override
        public final void onAdShow() {}
        @Override
        public final void onAdClose() {
            if (splashListener != null) splashListener.onSplashEnd("splash end");
        }
        @Override
        public final void onAdFail(int code, String msg) {
            if (splashListener != null) splashListener.onSplashEnd("splash failed");
        }
    };
    /**
     * Stays null until showSplash assigns it, which happens before any splash load is started
     * there.
     */
    public ISplashAdListener splashListener;

    @Override
    public final void addSplashSecInterInstance(String placementId) {
        // Stored in the shared helper so showSplash can load it and onDestroy can destroy it.
        SplashDisplayHelper.Holder.INSTANCE.secInterAd = new MimoInterstitialAd(placementId);
    }

    @Override
    public final void addSplashBannerInstance(String placementId) {
        SplashDisplayHelper.Holder.INSTANCE.bannerAd = new MimoBannerAd(placementId);
    }

    @Override
    public final void addSplashNativeInstance(String placementId) {
    }

    @Override
    public final void addSplashNormalInstance(String placementId) {
        // Cached under its placement id, so a later loadSplash call can be given that id;
        // onDestroy destroys every cached entry.
        SplashDisplayHelper.Holder.INSTANCE.cacheSplash(placementId, new SplashAdInstance(placementId));
    }

    @Override
    public final void initSdk() {
        MimoSdk.init(getApplicationContext(), new MimoInitListener());
    }

    @Override
    public final void initViews() {
        super.initViews();
        // A fresh InitResult goes to the init proxy only when one is registered; otherwise nothing
        // runs.
        InitResult settings = new InitResult();
        AdPlatform configProvider = AdController.AdManagerHolder.INSTANCE.initProxy;
        if (configProvider != null) {
            configProvider.onInitResult(settings);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        SplashDisplayHelper splashHelper = SplashDisplayHelper.Holder.INSTANCE;
        AdProviderBase secInterAd = splashHelper.secInterAd;
        if (secInterAd != null) {
            secInterAd.destroy();
            splashHelper.secInterAd = null;
        }
        AdProviderBase bannerAd = splashHelper.bannerAd;
        if (bannerAd != null) {
            bannerAd.destroy();
            splashHelper.bannerAd = null;
        }
        // Cached splash instances are destroyed only when activityRef is set, which happens in
        // showSplash's ad branch; clearing it lets the next showSplash store the new activity.
        if (splashHelper.activityRef != null) {
            if (!splashHelper.splashCache.isEmpty()) {
                for (Map.Entry<?, ?> entry : splashHelper.splashCache.entrySet()) {
                    SplashAdBase value = (SplashAdBase) entry.getValue();
                    value.destroy();
                }
            }
            splashHelper.activityRef = null;
        }
    }

    @Override
    public final void prepareSdk() {}

    @Override
    public final void onPrivacyAgreed() {
        // The ad SDK is initialised only once privacy is agreed.
        initSdk();
    }

    @Override
    public final void launchMain() {
        showSplash();
    }

    @Override
    public final void runPendingAction() {
        showSplash();
    }

    @Override
    public final void layoutBinding() {}

    @Override
    public final void cleanup() {}

    @Override
    public final void showSplash() {

        // When this flag is true, no ad instance is built or loaded.
        if (SdkConfig.get().getConfig().getGameIsShu()) {
            launchMainActivity();
        } else {
            List<OvmPlanSplashBean> planSplashList = ServerAdConfig.getConfig().getOvmPlanSplash();
            if (!planSplashList.isEmpty()) {
                for (OvmPlanSplashBean plan : planSplashList) {
                    // With several plans, each qualifying plan replaces the interstitial and
                    // banner set by the plan before it, so the last one wins.
                    if (plan.getSec_splash_state() == 1 && StringUtil.isNotEmpty(plan.getSec_splash_id())) {
                        addSplashSecInterInstance(plan.getSec_splash_id());
                        addSplashBannerInstance(SdkConfig.get().getConfig().getDefaultBannerId());
                    }

                    List<OvmAdInfo> adList = plan.getOvmAdInfoList();
                    if (adList.isEmpty()) continue;
                    for (OvmAdInfo ad : adList) {
                        String placementId = ad.getPlacementId();
                        // Only enabled entries with a placement id are used, and of those only
                        // Splash_Normal creates an instance; other types are ignored.
                        if (ad.getState() == 1 && StringUtil.isNotEmpty(placementId)) {
                            switch (ad.getType()) {
                                case Splash_Normal:
                                    addSplashNormalInstance(placementId);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
            }

            SplashDisplayHelper splashHelper = SplashDisplayHelper.Holder.INSTANCE;
            // The first activity stays stored until onDestroy clears it.
            if (splashHelper.activityRef == null) {
                splashHelper.activityRef = new WeakReference<>(this);
            }
            splashHelper.container = contentFrame;
            AdProviderBase secInterAd = splashHelper.secInterAd;
            if (secInterAd != null) {
                // With no game config, the ad is logged and skipped rather than loaded.
                if (SdkConfig.get().getConfig() == null) {
                    ZyLog.showLog("SdkConfig.get().getConfig() == null \u6e38\u620f\u672a\u8bbe\u7f6e\u5e7f\u544a\u53c2\u6570");
                } else {
                    // Each ad gets a weak reference to this activity and must be created before it
                    // is loaded.
                    secInterAd.activityRef = new WeakReference<>(this);
                    secInterAd.createAd();
                    secInterAd.loadAd();
                }
            }
            AdProviderBase bannerAd = splashHelper.bannerAd;
            if (bannerAd != null) {
                if (SdkConfig.get().getConfig() == null) {
                    ZyLog.showLog("SdkConfig.get().getConfig() == null \u6e38\u620f\u672a\u8bbe\u7f6e\u5e7f\u544a\u53c2\u6570");
                } else {
                    bannerAd.activityRef = new WeakReference<>(this);
                    bannerAd.createAd();
                    bannerAd.loadAd();
                }
            }

            // Assigned before the resumed check, so callbacks from ads already loading can finish
            // the splash.
            splashListener = this::onSplashFinished;

            // Not resumed yet: the work is deferred, and the rerun rebuilds the instances above.
            if (!resumed) {
                pendingAction = true;
                return;
            }

            SplashStrategy strategy = SplashStrategy.Holder.INSTANCE;
            List<OvmPlanSplashBean> plans = ServerAdConfig.getConfig().getOvmPlanSplash();
            // Only the first plan decides which splash is shown.
            OvmPlanSplashBean firstPlan = plans.isEmpty() ? null : plans.get(0);
            // With no plan, the default splash id is loaded and reports straight to adListener.
            if (firstPlan == null) {
                splashHelper.loadSplash(SdkConfig.get().getConfig().getDefaultSplashId(), adListener);
            } else if (firstPlan.getPlan_state() == 0) {
                adListener.onAdFail(Constants.ERR_CODE, "Strategy status is close.do not show ad");
            } else if (firstPlan.getLock_city() == 1 && AdController.AdManagerHolder.INSTANCE.isCityLocked()) {
                adListener.onAdFail(Constants.ERR_CODE, "Lock city.do not show ad");
            } else {
                strategy.plan = firstPlan;
                strategy.listener = adListener;
                // For an all-same-sort plan, every ad info is handed to the strategy, which runs
                // them itself.
                if (firstPlan.isAllSameSort()) {
                    strategy.adInfoList.addAll(strategy.plan.getOvmAdInfoList());
                    strategy.startSameSort();
                } else {
                    // The strategy's index chooses the next placement. For example, with two ad
                    // infos, index 0 or 1 loads that entry, and index 2 means every placement was
                    // tried.
                    int index = strategy.index;
                    List<OvmAdInfo> adInfoList = strategy.plan.getOvmAdInfoList();
                    if (index >= adInfoList.size()) {
                        // All planned placements were tried; fall back to the default splash unless it was among them
                        IOVMConfig config = SdkConfig.get().getConfig();
                        boolean defaultAlreadyTried = false;
                        for (OvmAdInfo info : adInfoList) {
                            if (TextUtils.equals(info.getPlacementId(), config.getDefaultSplashId())
                                    && info.getState() == 1) {
                                defaultAlreadyTried = true;
                                break;
                            }
                        }
                        // The default id is not retried if it was already an enabled entry in the
                        // list; in that case the result is a final failure.
                        if (defaultAlreadyTried) {
                            strategy.listener.onAdFail(Constants.ERR_CODE, "SplashStrategy#all placementId failed");
                            return;
                        }
                        splashHelper.loadSplash(config.getDefaultSplashId(), strategy.listener);
                        return;
                    }
                    // The result goes to stepListener rather than to adListener directly.
                    splashHelper.loadSplash(adInfoList.get(index).getPlacementId(), strategy.stepListener);
                }
            }
        }
    }

    /**
     * The reason text is ignored, so every splash end opens the main activity.
     */
    private void onSplashFinished(String recallKey) {
        launchMainActivity();
    }
}
