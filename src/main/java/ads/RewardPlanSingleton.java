package ads;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evrimex.core.ovm.model.OvmPlanRewardBean;

import ad.banner.HotLaunchAdListener;
import ad.banner.RewardAdStrategy;

/**
 * Forced reward plan: shows the running plan every reward_force seconds (the reward twin of
 * InterstitialHandler).
 */
public final class RewardPlanSingleton {

    public OvmPlanRewardBean rewardBean;

    public final Handler handler = new Handler(Looper.getMainLooper()) {
        // rewardBean must be set before the first message.
        @Override
        public void handleMessage(Message msg) {
            RewardAdStrategy.Holder.INSTANCE.loadPlan(rewardBean.getPlan_name(), rewardListener);
            handler.sendEmptyMessageDelayed(0, rewardBean.getReward_force() * 1000L);
        }
    };

    public final HotLaunchAdListener rewardListener = new HotLaunchAdListener();

    public static final class Holder {
        public static final RewardPlanSingleton INSTANCE = new RewardPlanSingleton();
    }
}
