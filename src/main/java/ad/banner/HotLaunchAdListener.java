/*
 * Ad callback that only logs failures through ZyLog and does nothing when an ad is shown or
 * closed.
 */
package ad.banner;

import com.evrimex.core.ovm.interf.IOVMADListener;
import com.evrimex.core.util.common.ZyLog;

/** 热启动广告回调 */
public final class HotLaunchAdListener implements IOVMADListener {

    @Override
    public void onAdShow() {

    }

    @Override
    public void onAdFail(int code, String msg) {
        ZyLog.showError("HotLaunchLogic#onAdFail:" + msg);
    }

    @Override
    public void onAdClose() {

    }
}
