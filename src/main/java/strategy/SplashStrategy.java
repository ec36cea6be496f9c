package strategy;

import android.text.TextUtils;

import com.evrimex.core.data.Constants;
import com.evrimex.core.data.SdkConfig;
import com.evrimex.core.ovm.interf.IOVMADListener;
import com.evrimex.core.ovm.model.OvmAdInfo;
import com.evrimex.core.ovm.model.OvmPlanSplashBean;
import com.evrimex.core.util.common.ZyLog;

import ad.splash.SplashDisplayHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Splash plan walk, set up by ZyActivity#showSplash: a failed placement moves on to the next one
 * (in order, or drawn at random for same-sort plans), then to the default splash.
 */
public final class SplashStrategy {

    public OvmPlanSplashBean plan;
    public IOVMADListener listener;
    public final ArrayList<OvmAdInfo> adInfoList = new ArrayList<>();
    public int index = 0;

    public static final class Holder {
        public static final SplashStrategy INSTANCE = new SplashStrategy();
    }

    /**
     * Draws one of the remaining same-sort placements; a drawn one is not drawn again.
     */
    public void startSameSort() {
        if (adInfoList.isEmpty()) {
            loadDefault();
            return;
        }
        OvmAdInfo info = adInfoList.remove(new Random().nextInt(adInfoList.size()));
        SplashDisplayHelper.Holder.INSTANCE.loadSplash(info.getPlacementId(), stepListener);
    }

    /**
     * All planned placements were tried: the default splash, unless it was among them and enabled.
     */
    public void loadDefault() {
        String defaultId = SdkConfig.get().getConfig().getDefaultSplashId();
        for (OvmAdInfo info : plan.getOvmAdInfoList()) {
            if (TextUtils.equals(info.getPlacementId(), defaultId) && info.getState() == 1) {
                listener.onAdFail(Constants.ERR_CODE, "SplashStrategy#all placementId failed");
                return;
            }
        }
        SplashDisplayHelper.Holder.INSTANCE.loadSplash(defaultId, listener);
    }

    public final IOVMADListener stepListener = new IOVMADListener() {
        @Override
        public void onAdShow() {
            listener.onAdShow();
        }

        @Override
        public void onAdClose() {
            adInfoList.clear();
            listener.onAdClose();
        }

        @Override
        public void onAdFail(int code, String msg) {
            ZyLog.showError("SplashStrategy#onAdFail code:" + code + ";msg:" + msg);
            if (plan.isAllSameSort()) {
                startSameSort();
                return;
            }
            index++;
            List<OvmAdInfo> list = plan.getOvmAdInfoList();
            if (index < list.size()) {
                SplashDisplayHelper.Holder.INSTANCE.loadSplash(list.get(index).getPlacementId(), stepListener);
            } else {
                loadDefault();
            }
        }
    };
}
