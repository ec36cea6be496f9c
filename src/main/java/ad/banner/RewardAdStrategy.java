/*
 * Runs a named reward plan from the server ad config. It tries the plan's placements in list order
 * through AdController.playAd, with adListener as the single callback that passes results on to
 * the caller's listener. After a failure it moves to the next index, unless repeatBlocked is set
 * or the code is 11259615; in those cases the failure goes to the caller. When the index runs past
 * the end of the list, it either plays the SDK default reward placement once more or reports
 * failure.
 */
package ad.banner;

import android.text.TextUtils;

import com.evrimex.core.data.Constants;
import com.evrimex.core.data.SdkConfig;
import com.evrimex.core.ovm.interf.IOVMADListener;
import com.evrimex.core.ovm.interf.IOVMConfig;
import com.evrimex.core.ovm.model.OvmAdInfo;
import com.evrimex.core.ovm.model.OvmPlanRewardBean;
import com.evrimex.core.ovm.model.ServerAdConfig;
import com.evrimex.core.util.common.ZyLog;

import adcontrol.AdController;
import util.StringUtil;

import java.util.List;

/**
 * 激励广告策略执行器。
 * <p>
 * 按照服务端配置的广告位列表依次尝试展示激励广告，
 * 失败时自动降级到下一个广告位，全部尝试完毕后回退到默认配置或回调失败。
 * </p>
 */
public final class RewardAdStrategy {

    /** 当前执行的策略对象 */
    public OvmPlanRewardBean currentPlan;

    /** 当前尝试的策略索引 */
    public int retryIndex = 0;

    /** 是否停止重试并直接回调失败 */
    public boolean repeatBlocked;

    /** 业务层回调 */
    public IOVMADListener callback;

    /** 内部广告回调：处理重试逻辑 */
    public final IOVMADListener adListener = new IOVMADListener() {
        @Override
        public void onAdShow() {
            callback.onAdShow();
            AdController.AdManagerHolder.INSTANCE.rewardShowing = true;
        }

        @Override
        public void onAdFail(int code, String msg) {
            ZyLog.showError("RewardAdStrategy#onAdFail code:" + code + ";msg:" + msg);

            // Constants.ERR_CODE_REPEAT sets repeatBlocked, so this failure is passed to the
            // caller. It leaves rewardShowing as it was, while any other code clears it.
            if (code == Constants.ERR_CODE_REPEAT) {
                repeatBlocked = true;
            } else {
                AdController.AdManagerHolder.INSTANCE.rewardShowing = false;
            }

            if (!repeatBlocked) {
                // Example: with three placements, a failure at index 0 calls showAdAt(1). Once
                // index 2 fails, showAdAt(3) takes the fallback path.
                if (code != 11259615) {
                    showAdAt(++retryIndex);
                } else {
                    callback.onAdFail(code, msg);
                }
            } else {
                callback.onAdFail(code, msg);
            }
        }

        @Override
        public void onAdClose() {
            callback.onAdClose();
            AdController.AdManagerHolder.INSTANCE.rewardShowing = false;
        }
    };

    public void loadPlan(String planName, IOVMADListener listener) {
        this.callback = listener;

        List<OvmPlanRewardBean> rewardPlans = ServerAdConfig.getConfig().getOvmPlanReward();
        OvmPlanRewardBean matchedPlan = null;
        if (!rewardPlans.isEmpty()) {
            for (OvmPlanRewardBean plan : rewardPlans) {
                if (TextUtils.equals(plan.getPlan_name(), planName)) {
                    matchedPlan = plan;
                    break;
                }
            }
        }

        // repeatBlocked is set before playAd so that a failure of the default placement goes
        // straight to the caller. It never enters showAdAt, which reads currentPlan and its list.
        if (matchedPlan == null) {
            // 无策略配置，直接回退到默认广告位
            IOVMConfig config = SdkConfig.get().getConfig();
            repeatBlocked = true;
            AdController.AdManagerHolder.INSTANCE.playAd(config.getDefaultRewardId(), adListener);
            return;
        }

        // A closed plan, or a lock_city plan while a city lock is active, fails through the given
        // listener without changing any retry state.
        if (matchedPlan.getPlan_state() == 0) {
            listener.onAdFail(Constants.ERR_CODE, "Strategy status is close.do not show ad");
            return;
        }

        if (matchedPlan.getLock_city() == 1 && AdController.AdManagerHolder.INSTANCE.isCityLocked()) {
            listener.onAdFail(Constants.ERR_CODE, "Lock city.do not show ad");
            return;
        }

        // The singleton keeps retryIndex and repeatBlocked from the previous plan, so both are
        // reset for each run.
        currentPlan = matchedPlan;
        retryIndex = 0;
        repeatBlocked = false;
        showAdAt(retryIndex);
    }

    /**
     * 从策略列表中指定位置开始尝试展示激励广告。
     * 若所有广告位均已尝试，则回退到配置中的默认广告位或回调失败。
     */
    public void showAdAt(int startIndex) {
        List<OvmAdInfo> adInfos = currentPlan.getOvmAdInfoList();

        // 所有策略已尝试完毕，回退到默认广告位
        if (startIndex >= adInfos.size()) {
            IOVMConfig sdkConfig = SdkConfig.get().getConfig();

            boolean allFailed = false;
            for (OvmAdInfo info : adInfos) {
                // If the default placement is in the plan with state 1, it was already played
                // during the in-order pass, so it is not played again.
                if (TextUtils.equals(info.getPlacementId(), sdkConfig.getDefaultRewardId())) {
                    if (info.getState() == 1) {
                        allFailed = true;
                        break;
                    }
                }
            }

            // Both branches set repeatBlocked, so no failure after this point restarts the
            // placement loop.
            if (allFailed) {
                repeatBlocked = true;
                callback.onAdFail(Constants.ERR_CODE, "RewardAdStrategy#all placementId failed");
            } else {
                // 没有匹配到失败的默认广告位，兜底再试一次
                repeatBlocked = true;
                AdController.AdManagerHolder.INSTANCE.playAd(sdkConfig.getDefaultRewardId(), adListener);
            }
            return;
        }

        // 尝试当前策略对应的广告位
        OvmAdInfo targetAd = adInfos.get(startIndex);
        // Entries with state 0 or an empty placement id are skipped by recursion. retryIndex is
        // kept in step so that the next failure moves past the entry actually played.
        if (targetAd.getState() == 0 || StringUtil.isEmpty(targetAd.getPlacementId())) {
            showAdAt(retryIndex = startIndex + 1);
            return;
        }

        AdController.AdManagerHolder.INSTANCE.playAd(targetAd.getPlacementId(), adListener);
    }

    /** 激励广告策略单例 */
    public static final class Holder {
        public static final RewardAdStrategy INSTANCE = new RewardAdStrategy();
    }
}
