/*
 * Picks and shows a banner ad from the first banner plan in the server config. It tries the plan's
 * placements in order or at random, and falls back to the configured default banner. Each attempt
 * goes through showBannerAd with strategyCallback, whose failure handler moves on to the next
 * placement. The final result reaches the caller through flushCallback, which forwards it to the
 * listener stored by showBanner. When a banner shows, flushCallback posts a delayed message to
 * refreshHandler, which releases the banners and calls showBanner again; a close or failure
 * cancels that pending message and ends the cycle.
 */
package ad.banner;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.evrimex.core.data.Constants;
import com.evrimex.core.data.SdkConfig;
import com.evrimex.core.ovm.interf.IOVMADListener;
import com.evrimex.core.ovm.interf.IOVMConfig;
import com.evrimex.core.ovm.model.OvmAdInfo;
import com.evrimex.core.ovm.model.OvmPlanBannerBean;
import com.evrimex.core.ovm.model.ServerAdConfig;
import com.evrimex.core.proxy.AdProxy;
import com.evrimex.core.util.common.ZyLog;

import landaLor.BannerAdBase;
import adcontrol.AdController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class BannerAdManager {
    // Refresh: release every loaded banner, then show the banner again
    public final Handler refreshHandler = new Handler(Looper.getMainLooper()) {

        // Runs on the main thread. The only message sent here is what 0, posted from
        // flushCallback.onAdShow.
        @Override
        public final void handleMessage(Message msg) {
            // Only BannerAdBase instances are released; other ad types held by AdProxy are left
            // alone.
            for (Map.Entry<?, ?> entry : AdProxy.allAds().entrySet()) {
                Object obj = entry.getValue();
                if (obj instanceof BannerAdBase) {
                    BannerAdBase ad = (BannerAdBase) obj;
                    ad.release();
                }
            }
            // Reuses the listener from the last showBanner call, so a refresh reports to the same
            // caller.
            showBanner(externalListener);
        }
    };
    /**
     * Set by each showBanner call and may be null, which every flushCallback method checks before
     * forwarding.
     */
    public IOVMADListener externalListener;
    public OvmPlanBannerBean currentBean;
    /**
     * Position in the plan list for sequential mode. showBanner does not reset it, so after a
     * shown banner a refresh starts again at that same placement, and after a failed pass it stays
     * past the end of the list.
     */
    public int currentIndex = 0;
    /**
     * Placements not yet tried in the current random round.
     */
    public final ArrayList<OvmAdInfo> sameSortAds = new ArrayList<>();

    /**
     * Holder-class singleton: INSTANCE is created when Holder is first accessed.
     */
    public static final class Holder {
        public static final BannerAdManager INSTANCE = new BannerAdManager();
    }

    public final void showBanner(IOVMADListener iOVMADListener) {
        this.externalListener = iOVMADListener;

        List<OvmPlanBannerBean> ovmPlanBannerBeans = ServerAdConfig.getConfig().getOvmPlanBanner();
        // Only the first plan is used. With no plans the default banner is shown directly, and the
        // refresh time then comes from currentBean left by an earlier call, or is 30 seconds.
        OvmPlanBannerBean bean = ovmPlanBannerBeans.isEmpty() ? null : ovmPlanBannerBeans.get(0);
        if (bean == null) {
            showInnerBanner(flushCallback);
            return;
        }
        if (bean.getPlan_state() == 0) {
            flushCallback.onAdFail(Constants.ERR_CODE, "Strategy status is close.do not show ad");
            return;
        }
        if (bean.getLock_city() == 1 && AdController.AdManagerHolder.INSTANCE.isCityLocked()) {
            flushCallback.onAdFail(Constants.ERR_CODE, "Lock city.do not show ad");
            return;
        }
        currentBean = bean;

        if (currentBean.isAllSameSort()) {
            // Each call starts a new round from the whole list, including a refresh after a shown
            // banner. Entries are drawn at random and removed in showNextAd, so each is tried at
            // most once a round.
            sameSortAds.clear();
            sameSortAds.addAll(currentBean.getOvmAdInfoList());
            showNextAd();
        } else {
            if (currentIndex < currentBean.getOvmAdInfoList().size()) {
                OvmAdInfo bannerInfo = currentBean.getOvmAdInfoList().get(currentIndex);
                showBannerAd(bannerInfo.getPlacementId(), strategyCallback);
            } else {
                // Reached when currentIndex is already past the list, for example index 3 on a
                // three-entry list after an earlier pass failed throughout.
                boolean isDefault = false;
                IOVMConfig config = SdkConfig.get().getConfig();
                for (OvmAdInfo bannerInfo : currentBean.getOvmAdInfoList()) {
                    // If the default placement is itself in the plan with state 1, it is not shown
                    // again and failure is reported instead; otherwise the default banner is the
                    // last resort.
                    if (TextUtils.equals(bannerInfo.getPlacementId(), config.getDefaultBannerId())) {
                        if (bannerInfo.getState() == 1) {
                            isDefault = true;
                            break;
                        }
                    }
                }
                if (isDefault) {
                    flushCallback.onAdFail(Constants.ERR_CODE, "BannerStrategy#all placementId failed");
                    return;
                }
                showInnerBanner(flushCallback);
            }
        }
    }

    public final void showNextAd() {
        // An empty pool means every entry of this round has failed. The same default check as in
        // showBanner then chooses between reporting failure and showing the default banner.
        if (sameSortAds.size() == 0) {
            boolean isDefault = false;
            IOVMConfig config = SdkConfig.get().getConfig();
            for (OvmAdInfo bannerInfo : currentBean.getOvmAdInfoList()) {
                if (TextUtils.equals(bannerInfo.getPlacementId(),
                        config.getDefaultBannerId())) {
                    if (bannerInfo.getState() == 1) {
                        isDefault = true;
                        break;
                    }
                }
            }
            if (isDefault) {
                flushCallback.onAdFail(Constants.ERR_CODE,
                        "BannerStrategy#all placementId failed");
            } else {
                showInnerBanner(flushCallback);
            }
            return;
        }

        Random random = new Random();
        // nextInt(n) returns 0 to n-1, so with three entries left the index is 0, 1 or 2.
        int nextInt = random.nextInt(sameSortAds.size());
        OvmAdInfo bannerInfo = sameSortAds.get(nextInt);
        // Removing the drawn entry shrinks the pool by one per attempt, so a round ends after at
        // most as many attempts as the plan has entries.
        sameSortAds.remove(bannerInfo);
        showBannerAd(bannerInfo.getPlacementId(), strategyCallback);
    }

    // Shows the configured default banner
    private void showInnerBanner(IOVMADListener listener) {
        IOVMConfig config = SdkConfig.get().getConfig();
        String defaultBannerId = config.getDefaultBannerId();
        showBannerAd(defaultBannerId, listener);
    }

    private void showBannerAd(String placementId, IOVMADListener listener) {
        AdController controller = AdController.AdManagerHolder.INSTANCE;
        // Without a listener nothing is shown and no failure is reported to anyone.
        if (listener == null) {
            ZyLog.showError("OVMManager#showInterAD iGameVideoListener is null.");
            return;
        }
        BannerAdBase adImpl = (BannerAdBase) AdProxy.getAdImpl(placementId);
        if (adImpl == null) {
            // A missing implementation counts as a failure, so under strategyCallback the next
            // placement is tried at once.
            listener.onAdFail(Constants.ERR_CODE, "OVMManager#showBanner banner is null.");
            return;
        }
        // Records the placement being shown on the shared controller before the show call, which
        // uses the controller's banner config.
        controller.bannerAdKey = placementId;
        adImpl.showBanner(controller.bannerConfig, listener);
    }

    public final IOVMADListener flushCallback = new IOVMADListener() {
        @Override
        public final void onAdClose() {
            // Cancelling any pending refresh stops the show-and-refresh cycle after a close.
            refreshHandler.removeMessages(0);
            if (externalListener != null) {
                externalListener.onAdClose();
            }
        }

        @Override
        public final void onAdFail(int code, String msg) {
            ZyLog.showLog("mFlushBannerCallback#onAdFail");
            refreshHandler.removeMessages(0);
            if (externalListener != null) {
                externalListener.onAdFail(code, msg);
            }
        }

        @Override
        public final void onAdShow() {
            if (externalListener != null) {
                externalListener.onAdShow();
            }
            // Clearing first keeps at most one refresh pending even if onAdShow fires more than
            // once.
            refreshHandler.removeMessages(0);
            // 30 seconds applies only when no plan has been set. A refresh_time of 20 gives a
            // delay of 20 * 1000 = 20000 ms, and 0 or less disables refresh.
            int refreshTime = 30;
            if (currentBean != null) {
                refreshTime = currentBean.getRefresh_time();
            }
            if (refreshTime > 0) {
                refreshHandler.sendEmptyMessageDelayed(0, refreshTime * 1000L);
            }
        }
    };

    public final IOVMADListener strategyCallback = new IOVMADListener() {

        @Override
        public final void onAdFail(int code, String msg) {
            ZyLog.showError("BannerStrategy#onAdFail code:" + code + ";msg:" + msg);
            // In random mode the next draw comes from the pool; otherwise the index moves through
            // the list in order.
            if (currentBean.isAllSameSort()) {
                showNextAd();
                return;
            }
            currentIndex++;
            if (currentIndex < currentBean.getOvmAdInfoList().size()) {
                OvmAdInfo bannerInfo = currentBean.getOvmAdInfoList().get(currentIndex);
                showBannerAd(bannerInfo.getPlacementId(), strategyCallback);
            } else {
                boolean isDefault = false;
                IOVMConfig config = SdkConfig.get().getConfig();
                for (OvmAdInfo bannerInfo : currentBean.getOvmAdInfoList()) {
                    if (TextUtils.equals(bannerInfo.getPlacementId(),
                            config.getDefaultBannerId())) {
                        if (bannerInfo.getState() == 1) {
                            isDefault = true;
                            break;
                        }
                    }
                }
                // Same last-resort rule as in showBanner: report failure if the default placement
                // is in the list with state 1, else fall back to the default banner through
                // flushCallback, whose failure ends the chain.
                if (isDefault) {
                    flushCallback.onAdFail(Constants.ERR_CODE, "BannerStrategy#all placementId failed");
                } else {
                    showInnerBanner(flushCallback);
                }
            }
        }

        @Override
        public final void onAdShow() {
            flushCallback.onAdShow();
        }

        @Override
        public final void onAdClose() {
            // Emptying the pool ends the current random round, so no more entries are drawn for
            // it.
            sameSortAds.clear();
            flushCallback.onAdClose();
        }
    };
}
