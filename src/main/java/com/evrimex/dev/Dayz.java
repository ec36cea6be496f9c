/*
 * Gives a game one entry point into the ad layer. appInit passes the Application to the session
 * singleton. gameInit then stores weak references to the game Activity in several shared
 * singletons, creates and loads each registered ad provider, arms the interstitial, reward and
 * retry-dialog timers, and logs in. The banner, reward, interstitial, unlock, exit and lifecycle
 * calls later read those shared singletons. onPause, onResume, uMengReport and userExit call get()
 * on the session's activity reference, so gameInit has to set that reference first. onDestroy
 * destroys the providers, unregisters the receiver and drops the pending retry task.
 */
package com.evrimex.dev;

import ad.banner.BannerAdManager;
import ad.banner.InterstitialHandler;
import ad.banner.NetworkRetryDialog;
import ad.banner.RewardAdStrategy;
import ads.RewardPlanSingleton;
import ad.banner.UnlockRewardDialog;
import ad.banner.InterstitialManager;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import landaLor.BannerAdBase;

import com.evrimex.core.data.BannerConfig;
import com.evrimex.core.data.Constants;
import com.evrimex.core.data.SdkConfig;
import com.evrimex.core.data.UMengSDK;
import com.evrimex.core.interf.listener.IUnlockRewardListener;
import com.evrimex.core.interf.normal.IExitListener;
import com.evrimex.core.ovm.interf.IOVMADListener;
import com.evrimex.core.ovm.model.OvmPlanInterBean;
import com.evrimex.core.ovm.model.OvmPlanRewardBean;
import com.evrimex.core.ovm.model.ServerAdConfig;
import com.evrimex.core.proxy.AdProxy;
import com.evrimex.core.util.common.ZyLog;

import channel.AdInstance;
import provider.AdProviderBase;
import channel.AdPlatform;

import adcontrol.AdController;
import session.AdSessionSingleton;
import callback.LoginListenerStub;

import util.StringUtil;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds no fields of its own; each method reads or writes state on other singletons.
 */
public final class Dayz {

    public static Dayz getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 静态的单例对象，只有在调用 getInstance() 方法时才会初始化 单例对象
     */
    public static final class InstanceHolder {
        public static final Dayz INSTANCE = new Dayz();
    }

    /**
     * 在Application中初始化SDK
     */
    public void appInit(Application application) {

        // A null application only logs and returns, which leaves the session singleton
        // uninitialized.
        if (null == application) {
            ZyLog.showError("Dayz#appInit application is null.");
            return;
        }
        AdSessionSingleton.Holder.INSTANCE.init(application);
    }

    public void gameInit(Activity rootActivity) {
        if (null == rootActivity) {
            ZyLog.showError("Dayz#gameInit activity is null.");
            return;
        }

        // 保存当前游戏的Activity，注意防止内存泄漏
        AdSessionSingleton adEnvironment = AdSessionSingleton.Holder.INSTANCE;

        // The first Activity passed wins: a later call with another Activity keeps the old weak
        // reference, even if its referent has been cleared.
        if (adEnvironment.activityRef == null) {
            adEnvironment.activityRef = new WeakReference<>(rootActivity);
        }

        AdController controller = AdController.AdManagerHolder.INSTANCE;

        AdPlatform proxy = controller.initProxy;
        if (proxy != null) {
            // Tracking starts before proxy.registerAds so that events raised during init are recorded. It
            // is skipped when there is no init proxy.
            UMengSDK.sdk().realInit(rootActivity.getApplicationContext());// 优先初始化埋点
            proxy.registerAds(rootActivity);
        }

        // 设置广告Provider中GameActivity防止内存泄漏
        Activity activity = adEnvironment.activityRef.get();

        // Same first-wins rule. The controller is filled from the session's stored activity, which
        // can differ from rootActivity if an earlier call stored another one.
        if (controller.activityRef == null) {
            controller.activityRef = new WeakReference<>(activity);
        }

        // Each registered value is cast to AdProviderBase, and null values are skipped.
        Set<Map.Entry<Object, Object>> set = AdProxy.allAds().entrySet();

        for (Map.Entry<Object, Object> e : set) {
            AdProviderBase ad = (AdProviderBase) e.getValue();
            if (null != ad) {
                // Checked per provider, so with a null activity every provider logs once and none
                // of them is created or loaded.
                if (activity == null) {
                    ZyLog.showError("游戏Activity == null,检查传参 ...");
                    continue;
                }
                SdkConfig sdkConfig = SdkConfig.get();
                if (sdkConfig.getConfig() == null) {
                    ZyLog.showLog("SdkConfig.get().getConfig() == null 游戏未设置广告参数");
                    continue;
                }
                // 设置当前游戏的Activity，注意防止内存泄漏
                ad.activityRef = new WeakReference<>(activity);
                // createAd must run before loadAd on each provider. A provider is skipped when the
                // activity is gone or the game set no ad config.
                ad.createAd();
                ad.loadAd();
            }
        }


        // 30秒后发送消息
        adEnvironment.handler.sendEmptyMessageDelayed(1, 30 * 1000L);

        // 初始化解锁功能，对话框
        UnlockRewardDialog unlockDialog = UnlockRewardDialog.Holder.INSTANCE;
        // The unlock dialog keeps the first rootActivity it sees. The retry dialog below is
        // instead overwritten on every call.
        if (unlockDialog.activityRef == null) {
            unlockDialog.activityRef = new WeakReference<>(rootActivity);
        }

        // 初始化插屏触发
        InterstitialHandler interstitial = InterstitialHandler.Holder.INSTANCE;

        // Cleared first so that a plan chosen by an earlier gameInit does not survive when the
        // current server config has no running plan.
        interstitial.interBean = null;// 重置

        // isEmpty is called on this list directly, so the config must return a non-null list. The
        // first bean in list order that passes both checks is kept.
        List<OvmPlanInterBean> interPlans = ServerAdConfig.getConfig().getOvmPlanInter();

        if (!interPlans.isEmpty()) {
            for (OvmPlanInterBean bean : interPlans) {
                if (bean.getPlan_state() == 1) {// 计划开关，1-运行中
                    // The test is strict, so a plan of exactly 20 seconds is skipped and one of 21
                    // is kept.
                    if (bean.getInter_force() > 20) {// 20秒以下不保存
                        interstitial.interBean = bean;// 1.找到可用的，退出循环
                        break;
                    }
                }
            }
        }

        if (interstitial.interBean != null) {// 2.按插屏间隔延迟发送消息
            // inter_force is in seconds. For example, 45 posts message 0 after 45 * 1000 = 45000
            // ms. The 1000L factor keeps the product in long arithmetic.
            interstitial.handler.sendEmptyMessageDelayed(0, interstitial.interBean.getInter_force() * 1000L);
        }

        // 初始化奖励计划
        RewardPlanSingleton rewardPlanSingleton = RewardPlanSingleton.Holder.INSTANCE;

        rewardPlanSingleton.rewardBean = null;// 重置

        // Same selection as the interstitial plan: reset, then take the first bean with plan_state
        // 1 and reward_force over 20.
        List<OvmPlanRewardBean> rewardPlans = ServerAdConfig.getConfig().getOvmPlanReward();

        if (!rewardPlans.isEmpty()) {
            for (OvmPlanRewardBean bean : rewardPlans) {
                if (bean.getPlan_state() == 1) {// 计划开关，1-运行中
                    if (bean.getReward_force() > 20) {// 20秒以下不保存
                        rewardPlanSingleton.rewardBean = bean;// 1.找到可用的，退出循环
                        break;
                    }
                }
            }
        }

        if (rewardPlanSingleton.rewardBean != null) {// 2.按奖励间隔延迟发送消息
            // For example, a reward_force of 90 posts message 0 after 90000 ms.
            rewardPlanSingleton.handler.sendEmptyMessageDelayed(0, rewardPlanSingleton.rewardBean.getReward_force() * 1000L);
        }


        // 初始化重试弹框，延迟显示
        NetworkRetryDialog dialog = NetworkRetryDialog.Holder.INSTANCE;
        // Replaced on every call, so the retry dialog targets the most recent rootActivity.
        dialog.activityRef = new WeakReference<>(rootActivity);
        // setup retry dialog. The handler is kept across calls, so onDestroy removes every
        // queued retry task.
        if (dialog.handler == null) {
            dialog.handler = new Handler(Looper.getMainLooper());
        }
        dialog.handler.postDelayed(dialog.retryTask, 60 * 1000L); // 1min.

        // 登录
        AdInstance adInstance = controller.adInstance;
        if (adInstance != null) {
             // Login uses the session's stored activity rather than rootActivity; its result goes
             // to a LoginListenerStub.
             adInstance.login(adEnvironment.activityRef.get(), new LoginListenerStub());
        } else {
            ZyLog.showLog("OVMController#login proxy is null.");
        }

    }

    /**
     * 本地是否有广告
     *
     * @return true-有，false-没有
     */
    public boolean isReadyAdReward() {
        return AdSessionSingleton.isRewardReady();// 仅奖励广告
    }

    /**
     * 本地是否有广告
     *
     * @return true-有，false-没有
     */
    public boolean isReadyAdVideo() {
        return AdSessionSingleton.isVideoReady();
    }

    /**
     * 切后台
     */
    public void onPause() {
        AdSessionSingleton adEnvironment = AdSessionSingleton.Holder.INSTANCE;
        // get() is called on the session's reference without a null check. Before gameInit has set
        // activityRef this throws NullPointerException, and after collection it passes null.
        UMengSDK.sdk().onPause(adEnvironment.activityRef.get());
    }

    /**
     * 切前台
     */
    public void onResume() {
        AdSessionSingleton adEnvironment = AdSessionSingleton.Holder.INSTANCE;
        UMengSDK.sdk().onResume(adEnvironment.activityRef.get());
    }

    /**
     * 退出游戏
     */
    public void onDestroy() {
        AdSessionSingleton adEnvironment = AdSessionSingleton.Holder.INSTANCE;

        Set<Map.Entry<Object, Object>> set = AdProxy.allAds().entrySet();

        // Every registered provider is destroyed, whether or not gameInit created and loaded it.
        for (Map.Entry<Object, Object> e : set) {
            AdProviderBase ad = (AdProviderBase) e.getValue();
            if (null != ad) {
                ad.destroy();
            }
        }

        if (adEnvironment.receiver != null && adEnvironment.activityRef.get() != null) {
            // The receiver is unregistered through the saved activity. Once that activity is gone,
            // Android has already dropped the receivers it registered.
            adEnvironment.activityRef.get().unregisterReceiver(adEnvironment.receiver);
        }

        NetworkRetryDialog dialog = NetworkRetryDialog.Holder.INSTANCE;
        // The handler is only created in gameInit, so null here means no retry task was ever
        // posted.
        if (dialog.handler != null) {
            dialog.handler.removeCallbacks(dialog.retryTask);
        }


    }

    /**
     * 调整横竖屏，改变边距
     *
     * @param bannerConfig 广告容器边距配置
     */
    public void showBanner(BannerConfig bannerConfig) {
        if (null == bannerConfig) {
            ZyLog.showLog("Dayz#showBanner bannerConfig||strategy is null.");
            return;
        }
        AdSessionSingleton adEnvironment = AdSessionSingleton.Holder.INSTANCE;
        AdController controller = AdController.AdManagerHolder.INSTANCE;
        // Same store as startBanner, followed by an immediate show using the session's
        // bannerTarget.
        controller.bannerConfig = bannerConfig;

        BannerAdManager.Holder.INSTANCE.showBanner(adEnvironment.bannerTarget);

    }

    public void hideBanner() {
        AdController controller = AdController.AdManagerHolder.INSTANCE;
        // Hiding only works when a banner key has been recorded. With no key or no ad it does
        // nothing. As when a banner closes, the pending refresh is cancelled.
        if (!StringUtil.isEmpty(controller.bannerAdKey)) {
            // The recorded key is looked up in AdProxy again, so a key whose implementation is no
            // longer registered yields null and nothing is hidden.
            BannerAdBase banner = (BannerAdBase) AdProxy.getAdImpl(controller.bannerAdKey);
            if (null != banner) {
                BannerAdManager.Holder.INSTANCE.refreshHandler.removeMessages(0);
                banner.hideBanner();
            }
        }
    }

    /**
     * 保存Banner广告配置
     */
    public void startBanner(BannerConfig bannerConfig) {
        if (null == bannerConfig) {
            ZyLog.showLog("Dayz#startBanner bannerConfig||strategy is null.");
            return;
        }

        AdController controller = AdController.AdManagerHolder.INSTANCE;
        // Only records the config. Nothing is displayed until showBanner runs.
        controller.bannerConfig = bannerConfig;
    }

    /**
     * 友盟自定义事件上报
     */
    public void uMengReport(String eventId, Map<String, Object> properties) {
        AdSessionSingleton adEnvironment = AdSessionSingleton.Holder.INSTANCE;
        // The event id and properties are passed through unchanged; the same activity-reference
        // precondition as onPause applies.
        UMengSDK.sdk().customEvent(adEnvironment.activityRef.get(), eventId, properties);
    }

    /**
     * 退出游戏-自定义对话框
     */
    public void userExit(IExitListener listener) {
        if (null == listener) {
            ZyLog.showError("Dayz#userExit listener is null.");
            return;
        }

        AdSessionSingleton adEnvironment = AdSessionSingleton.Holder.INSTANCE;
        AdController controller = AdController.AdManagerHolder.INSTANCE;
        AdInstance adInstance = controller.adInstance;
        // Without an AdInstance the listener is told the exit was cancelled at once, so the caller
        // still gets a callback.
        if (adInstance != null) {
            adInstance.exit(adEnvironment.activityRef.get(), listener);
        } else {
            ZyLog.showLog("OVMController#exit proxy is null.");
            listener.onExitCancel();
        }
    }

    /**
     * 游戏广告奖励
     *
     * @param trackCode 埋点
     */
    public void showGameReward(String trackCode, IOVMADListener listener) {
        if (null == listener) {
            ZyLog.showLog("Dayz#showGameReward listener is null.");
            return;
        }
        // The shared adShownFlag is reset before every reward request, as it is in both
        // interstitial methods.
        AdController.AdManagerHolder.INSTANCE.adShownFlag = false;
        RewardAdStrategy rewardAdManager = RewardAdStrategy.Holder.INSTANCE;

        rewardAdManager.loadPlan(trackCode, listener);
    }

    /**
     * 游戏插屏
     *
     * @param trackCode 埋点
     */
    public void showGameVideo(String trackCode, IOVMADListener listener) {
        if (null == listener) {
            ZyLog.showLog("Dayz#showGameVideo listener is null.");
            return;
        }

        AdController controller = AdController.AdManagerHolder.INSTANCE;
        long interval = controller.interInterval;
        // lastInterTime is in milliseconds and integer division truncates, so 59.9 s counts as 59.
        // If lastInterTime is still 0, seconds is the whole epoch time and the request passes.
        long seconds = (System.currentTimeMillis() - controller.lastInterTime) / 1000;

        // The cooldown only applies when interInterval exceeds 20. With interval 60 and the last
        // show 45 s ago, 45 < 60, so onAdFail fires and showPlan is not reached. With an interval
        // of 20 or less, no cooldown is enforced.
        if (interval > 20) {// 大于20秒
            if (seconds < interval) {// 间隔未到
                listener.onAdFail(Constants.ERR_CODE, "InterAd is cooling");
                return;
            }
        }

        controller.adShownFlag = false;
        InterstitialManager videoAdManager = InterstitialManager.InterstitialManagerHolder.INSTANCE;

        videoAdManager.showPlan(trackCode, listener);

    }

    /**
     * 插屏
     *
     * @param trackCode 埋点
     */
    public void showTrackVideo(String trackCode, IOVMADListener listener) {
        if (null == listener) {
            ZyLog.showLog("Dayz#showGameVideo listener is null.");
            return;
        }

        // Same cooldown check, flag reset and showPlan call as showGameVideo.
        AdController controller = AdController.AdManagerHolder.INSTANCE;
        long interval = controller.interInterval;
        long seconds = (System.currentTimeMillis() - controller.lastInterTime) / 1000;

        if (interval > 20) {// 大于20秒
            if (seconds < interval) {// 间隔未到
                listener.onAdFail(Constants.ERR_CODE, "InterAd is cooling");
                return;
            }
        }

        controller.adShownFlag = false;
        InterstitialManager videoAdManager = InterstitialManager.InterstitialManagerHolder.INSTANCE;
        videoAdManager.showPlan(trackCode, listener);

    }

    /**
     * 看广告解锁奖励
     *
     * @param key      解锁ID
     * @param listener 解锁回调对象
     */
    public void playADAndUnlockReward(String key, int price, IUnlockRewardListener listener) {
        // The key is checked before the listener, so an empty key with a null listener logs only
        // the key error. price is passed on without any check.
        if (StringUtil.isEmpty(key)) {
            ZyLog.showError("Dayz#playADAndUnlockReward gameItemId is null.");
            return;
        }
        if (null == listener) {
            ZyLog.showError("Dayz#playADAndUnlockReward listener is null.");
            return;
        }
        UnlockRewardDialog dialog = UnlockRewardDialog.Holder.INSTANCE;
        dialog.startUnlock(key, price, listener);
    }
}
