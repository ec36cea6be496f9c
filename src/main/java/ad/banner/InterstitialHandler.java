/*
 * Holds a main-thread Handler that shows the interstitial plan in interBean each time a message
 * arrives, then sends itself another message after inter_force seconds, so one message starts a
 * repeating cycle. interBean must be set before the first message arrives, because handleMessage
 * reads it straight away. The show is skipped when a reward plan exists whose reward_force equals
 * inter_force.
 */
package ad.banner;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evrimex.core.ovm.model.OvmPlanInterBean;
import com.evrimex.core.ovm.model.OvmPlanRewardBean;
import com.evrimex.core.util.common.ZyLog;

import adcontrol.AdController;
import ads.RewardPlanSingleton;

/**
 * 插屏定时展示处理器（单例）。
 * <p>
 * 当存在强制插屏策略时，按配置的时间间隔自动发送消息触发插屏展示。
 * </p>
 */
public final class InterstitialHandler {

    public OvmPlanInterBean interBean;

    /** 内部消息处理器：负责定时触发插屏展示 */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            final OvmPlanRewardBean rewardPlan = RewardPlanSingleton.Holder.INSTANCE.rewardBean;
            // Only an exact match of the two force values counts as a conflict. This early return
            // also skips the reschedule below, so the cycle stops until a new message is sent.
            if (rewardPlan != null && rewardPlan.getReward_force() == interBean.getInter_force()) {
                ZyLog.showLog("插屏强弹和激励强弹冲突，弹激励");
                return;
            }
            AdController.AdManagerHolder.INSTANCE.hotLaunching = true;
            InterstitialManager.InterstitialManagerHolder.INSTANCE.showPlan(interBean.getPlan_name(), interListener);
            // 根据配置的间隔重新发送消息，实现周期性展示
            handler.sendEmptyMessageDelayed(0, interBean.getInter_force() * 1000L);
        }
    };

    public final HotLaunchAdListener interListener = new HotLaunchAdListener();

    /** 插屏定时器单例 */
    public static final class Holder {
        public static final InterstitialHandler INSTANCE = new InterstitialHandler();
    }
}
