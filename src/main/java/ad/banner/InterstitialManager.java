/*
 * Shows an interstitial for a named server plan. showPlan finds the plan and checks its state and
 * city lock, then showAdAt walks the plan's placements from index 0. Each placement id is resolved
 * through AdProxy. The one shared adListener either records the show in AdController or, on
 * failure, moves retryIndex to the next placement. Running past the last placement falls back to
 * the default inter id, whose own failure goes to the caller. The holder's single instance keeps
 * currentPlan, retryIndex and callback between calls, so a second showPlan replaces them while a
 * first is still retrying.
 */
package ad.banner;

import android.text.TextUtils;

import com.evrimex.core.data.Constants;
import com.evrimex.core.data.SdkConfig;
import com.evrimex.core.ovm.interf.IOVMADListener;
import com.evrimex.core.ovm.model.OvmAdInfo;
import com.evrimex.core.ovm.model.OvmPlanInterBean;
import com.evrimex.core.ovm.model.ServerAdConfig;
import com.evrimex.core.proxy.AdProxy;
import com.evrimex.core.util.common.ZyLog;

import adcontrol.AdController;
import landaLor.InterstitialAdBase;
import landaLor.NativeAdBase;
import util.StringUtil;

import java.util.List;

/**
 * 插屏广告策略执行器：the interstitial twin of RewardAdStrategy.
 * <p>
 * Tries the placements of the plan named by the track code in order, then the default inter id.
 * A show records lastInterTime for Dayz's cooling check.
 * </p>
 */
public final class InterstitialManager {

    /** The running plan; null while the default placement is shown. */
    public OvmPlanInterBean currentPlan;

    /**
     * Index of the placement being tried; showAdAt and the failure path of adListener both move
     * it.
     */
    public int retryIndex = 0;

    /**
     * The current request's listener; it receives the show, the close and the final failure.
     */
    public IOVMADListener callback;

    public final IOVMADListener adListener = new IOVMADListener() {
        @Override
        public void onAdShow() {
            AdController controller = AdController.AdManagerHolder.INSTANCE;
            controller.lastInterTime = System.currentTimeMillis();
            controller.adShownFlag = true;
            callback.onAdShow();
        }

        @Override
        public void onAdFail(int code, String msg) {
            ZyLog.showError("InterstitialManager#onAdFail code:" + code + ";msg:" + msg);
            // A failed default placement goes straight to the caller.
            if (currentPlan == null) {
                callback.onAdFail(code, msg);
            } else {
                // Pre-increment moves to the next placement: after index 1 fails, index 2 is
                // tried.
                showAdAt(++retryIndex);
            }
        }

        @Override
        public void onAdClose() {
            callback.onAdClose();
        }
    };

    public void showPlan(String planName, IOVMADListener listener) {
        this.callback = listener;

        OvmPlanInterBean matchedPlan = null;
        // The first plan with that name wins; TextUtils.equals lets a null name match a null
        // plan_name.
        for (OvmPlanInterBean plan : ServerAdConfig.getConfig().getOvmPlanInter()) {
            if (TextUtils.equals(plan.getPlan_name(), planName)) {
                matchedPlan = plan;
                break;
            }
        }
        if (matchedPlan == null) {
            // An unknown plan name is not an error: the default id is shown instead.
            showDefault();
            return;
        }
        if (matchedPlan.getPlan_state() == 0) {
            listener.onAdFail(Constants.ERR_CODE, "Strategy status is close.do not show ad");
            return;
        }
        if (matchedPlan.getLock_city() == 1 && AdController.AdManagerHolder.INSTANCE.isCityLocked()) {
            listener.onAdFail(Constants.ERR_CODE, "Lock city.do not show ad");
            return;
        }
        currentPlan = matchedPlan;
        // Reset so that each new request starts at the first placement.
        retryIndex = 0;
        showAdAt(retryIndex);
    }

    /**
     * Shows the placement at index, skipping disabled and empty ones; past the last one, the
     * default inter id unless it is listed and enabled.
     */
    public void showAdAt(int index) {
        List<OvmAdInfo> adInfos = currentPlan.getOvmAdInfoList();
        // Example: with placements [A off, B, D] and D as the default id, A is skipped, B fails, D
        // fails, and index 3 ends here; D was already tried, so the caller gets the failure.
        // Without D in the list, the default is shown once more instead.
        if (index >= adInfos.size()) {
            String defaultId = SdkConfig.get().getConfig().getDefaultInterId();
            for (OvmAdInfo info : adInfos) {
                if (TextUtils.equals(info.getPlacementId(), defaultId) && info.getState() == 1) {
                    callback.onAdFail(Constants.ERR_CODE, "InterstitialManager#all placementId failed");
                    return;
                }
            }
            showDefault();
            return;
        }
        OvmAdInfo info = adInfos.get(index);
        if (info.getState() == 0 || StringUtil.isEmpty(info.getPlacementId())) {
            // Also stores the index it skips to, so a failure of the placement shown next
            // continues from there.
            showAdAt(retryIndex = index + 1);
            return;
        }
        showAd(info.getPlacementId());
    }

    public void showDefault() {
        // A null plan marks the default attempt, so its failure ends the request in onAdFail.
        currentPlan = null;
        showAd(SdkConfig.get().getConfig().getDefaultInterId());
    }

    public void showAd(String placementId) {
        Object ad = AdProxy.getAdImpl(placementId);
        if (ad instanceof InterstitialAdBase) {
            ((InterstitialAdBase) ad).showInterstitial(adListener);
        } else if (ad instanceof NativeAdBase) {
            ((NativeAdBase) ad).showNative(adListener);
        } else {
            // An unregistered id, or one of another type, counts as a failed placement and moves
            // on like any other.
            adListener.onAdFail(Constants.ERR_CODE, "InterstitialManager#showAd inter ad is null.");
        }
    }

    public static final class InterstitialManagerHolder {
        public static final InterstitialManager INSTANCE = new InterstitialManager();
    }
}
