/*
 * Reacts to a broadcast whose action is the foreground string by searching the server ad config
 * for an interstitial plan. If one is found, it sets AdController's hotLaunching flag and asks
 * InterstitialManager to show that plan by name, passing a listener that only logs. If none is
 * found, it logs that there is no hot-launch interstitial.
 */
package ad.banner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evrimex.core.ovm.model.OvmPlanInterBean;
import com.evrimex.core.ovm.model.ServerAdConfig;
import com.evrimex.core.util.common.ZyLog;

import adcontrol.AdController;

import java.util.List;

/**
 * 热启动回调
 */
public final class HotLaunchReceiver extends BroadcastReceiver {

    public final HotLaunchAdListener hotLaunchListener = new HotLaunchAdListener();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!TextUtils.equals(intent.getAction(), "com.evrimex.core.foreground")) return;

        List<OvmPlanInterBean> interPlans = ServerAdConfig.getConfig().getOvmPlanInter();
        OvmPlanInterBean matched = null;
        if (!interPlans.isEmpty()) {
            for (OvmPlanInterBean plan : interPlans) {
                // A plan needs both plan_state 1 and inter_hot 1, and the first such plan in
                // server list order wins.
                if (plan.getPlan_state() == 1 && plan.getInter_hot() == 1) {
                    matched = plan;
                    break;
                }
            }
        }

        if (matched != null) {
            AdController.AdManagerHolder.INSTANCE.hotLaunching = true;
            InterstitialManager.InterstitialManagerHolder.INSTANCE.showPlan(matched.getPlan_name(), hotLaunchListener);
        } else {
            ZyLog.showLog("没有热启动插屏..");
        }
    }
}
