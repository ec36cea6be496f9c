/*
 * Turns the server ad configuration into registered ad wrappers. registerAds first calls
 * onUserAgreed on the SDK, then walks the banner, reward and interstitial plans in that order.
 * Each usable placement is handed to the matching add method, which registers a new wrapper with
 * AdProxy under its placement id. All three walks share one filter: state must be 1 and
 * StringUtil.isNotEmpty must accept the placement id. Ad types without a case are ignored, and
 * plain and full-screen interstitials get the same wrapper class.
 */
package ad.mimo.adapter;

import android.app.Activity;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.evrimex.core.ovm.interf.IBannerInstance;
import com.evrimex.core.ovm.interf.IInterInstance;
import com.evrimex.core.ovm.interf.IRewardInstance;
import com.evrimex.core.ovm.model.OvmAdInfo;
import com.evrimex.core.ovm.model.OvmPlanBannerBean;
import com.evrimex.core.ovm.model.OvmPlanInterBean;
import com.evrimex.core.ovm.model.OvmPlanRewardBean;
import com.evrimex.core.ovm.model.ServerAdConfig;
import com.evrimex.core.proxy.AdProxy;

import java.util.List;

import util.StringUtil;

/**
 * 广告配置加载器：
 */
public final class AdConfigLoader extends channel.AdPlatform implements
        IBannerInstance, IRewardInstance, IInterInstance {
    @Override
    public void onInitResult(callback.InitResult result) {

    }

    @Override
    public void registerAds(Activity activity) {
        // This runs before any wrapper is built, so every wrapper is created after the SDK has
        // received this call.
        MiCommplatform.getInstance().onUserAgreed(activity);

        List<OvmPlanBannerBean> bannerBeanList = ServerAdConfig.getConfig().getOvmPlanBanner();
        if (!bannerBeanList.isEmpty()) {
            List<OvmAdInfo> tempList;
            for (OvmPlanBannerBean plan : bannerBeanList) {
                tempList = plan.getOvmAdInfoList();
                // An empty plan stops the banner walk, and later banner plans are skipped. Reward
                // and interstitial registration still run.
                if (tempList.isEmpty()) {//当前计划没有投放广告
                    break;
                }
                for (OvmAdInfo info : tempList) {
                    String placeId = info.getPlacementId();
                    // Example: infos (state 1, "a") and (state 0, "b") register only "a"; the
                    // second fails the state check and is passed over.
                    if (info.getState() != 1 || !StringUtil.isNotEmpty(placeId)) {
                        continue;
                    }
                    // Banner types other than these two are skipped without notice.
                    switch (info.getType()) {
                        case Banner_Normal:
                            addBannerNormalInstance(placeId);
                            break;
                        case Banner_NativeExpress:
                            addBannerNativeInstance(placeId);
                            break;
                    }
                }
            }
        }

        List<OvmPlanRewardBean> rewardList = ServerAdConfig.getConfig().getOvmPlanReward();
        if (!rewardList.isEmpty()) {
            List<OvmAdInfo> tempList;
            for (OvmPlanRewardBean plan : rewardList) {
                tempList = plan.getOvmAdInfoList();
                // As with banners, an empty reward plan ends only the reward walk.
                if (tempList.isEmpty()) {//当前计划没有投放广告
                    break;
                }
                for (OvmAdInfo info : tempList) {
                    String placeId = info.getPlacementId();
                    if (info.getState() != 1 || !StringUtil.isNotEmpty(placeId)) {
                        continue;
                    }
                    addRewardInstance(placeId);
                }
            }
        }

        List<OvmPlanInterBean> interList = ServerAdConfig.getConfig().getOvmPlanInter();
        if (!interList.isEmpty()) {
            List<OvmAdInfo> tempList;
            for (OvmPlanInterBean plan : interList) {
                tempList = plan.getOvmAdInfoList();
                if (tempList.isEmpty()) {//当前计划没有投放广告
                    // Here an empty plan returns from registerAds entirely, so later interstitial
                    // plans are not registered. This walk is last, so nothing else is skipped.
                    return;
                }
                for (OvmAdInfo info : tempList) {
                    String placeId = info.getPlacementId();
                    if (info.getState() != 1 || !StringUtil.isNotEmpty(placeId)) {
                        continue;
                    }
                    // Inter_Normal and Inter_Full both map to MimoInterstitialAd, and any other
                    // interstitial type is skipped.
                    switch (info.getType()) {
                        case Inter_Normal:
                            addInterNormalInstance(placeId);
                            break;
                        case Inter_Full:
                            addInterFullInstance(placeId);
                            break;
                        case Inter_NativeTemplate:
                            addInterNativeTemplateInstance(placeId);
                            break;
                    }
                }
            }
        }
    }

    @Override
    public void addBannerNormalInstance(String placementId) {
        // Every add method builds a new wrapper per call and hands it to AdProxy, keyed by the
        // placement id it was given.
        AdProxy.addAdImpl(placementId, new MimoBannerAd(placementId));
    }

    @Override
    public void addBannerNativeInstance(String placementId) {
        AdProxy.addAdImpl(placementId, new BannerTemplateAdInstance(placementId));
    }

    @Override
    public void addRewardInstance(String placementId) {
        AdProxy.addAdImpl(placementId, new MimoRewardVideoAd(placementId));
    }

    @Override
    public void addInterNormalInstance(String placementId) {
        AdProxy.addAdImpl(placementId, new MimoInterstitialAd(placementId));
    }

    @Override
    public void addInterFullInstance(String placementId) {
        AdProxy.addAdImpl(placementId, new MimoInterstitialAd(placementId));
    }

    @Override
    public void addInterNativeExpressInstance(String placementId) {

    }

    @Override
    public void addInterNativeTemplateInstance(String placementId) {
        AdProxy.addAdImpl(placementId, new InterTemplateAdInstance(placementId));
    }

    @Override
    public void destroy() {

    }
}
