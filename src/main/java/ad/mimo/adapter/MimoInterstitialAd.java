/*
 * Adapts the SDK interstitial to InterstitialAdBase. loadAd creates the SDK object if needed and
 * loads it with loadCallback. On success, loadCallback sets the base class's adReady flag; on
 * failure, it queues message 0 on the base handler with a growing delay, for up to three failures
 * in a row. showInterstitial shows the ad only when the AdSwitch singleton is enabled and adReady
 * is set. Otherwise it reports a failure and starts a load. After a close, adReady is cleared and
 * message 0 is queued again 15 seconds later.
 */
package ad.mimo.adapter;

import landaLor.InterstitialAdBase;
import com.miui.zeus.mimo.sdk.InterstitialAd;
import com.evrimex.core.data.Constants;
import com.evrimex.core.ovm.interf.IOVMADListener;
import com.evrimex.core.util.common.ZyLog;
import settings.AdSwitch;

import java.util.concurrent.TimeUnit;

public final class MimoInterstitialAd extends InterstitialAdBase {

    public IOVMADListener listener;
    public InterstitialAd interstitialAd;
    /**
     * Failures since the last successful load; it is reset to 0 on success and serves as the
     * backoff exponent.
     */
    public int retryCount = 0;

    public MimoInterstitialAd(String placementId) {
        super(placementId);
    }

    @Override
    public final void destroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    @Override
    public final void createAd() {
        // An existing object is kept, so repeated loadAd calls reuse one InterstitialAd until
        // destroy clears it.
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd();
        }
    }

    @Override
    public final void showInterstitial(IOVMADListener response) {
        listener = response;
        if (interstitialAd == null) {
            response.onAdFail(Constants.ERR_CODE, "XMInterAD#showInterAd inter ad is null.");
            return;
        }
        // Both the global switch and a completed load are required before showing.
        boolean ready = AdSwitch.Holder.INSTANCE.enabled && adReady;
        if (!ready) {
            response.onAdFail(Constants.ERR_CODE, "XMInterAD#showInterAd inter ad is not ready.");
            // A refused show also starts a new load, so that a later call can succeed.
            loadAd();
            return;
        }
        interstitialAd.show(activityRef.get(), interactionCallback);
    }

    @Override
    public final void loadAd() {
        createAd();
        if (interstitialAd != null) {
            interstitialAd.loadAd(placementId, loadCallback);
        } else {
            ZyLog.showError("XMInterAD#realLoad xiaomi inter ad is null.");
        }
    }

    @Override
    public final void reloadAd() {
        loadAd();
    }

    public final InterstitialAd.InterstitialAdLoadListener loadCallback = new InterstitialAd.InterstitialAdLoadListener() {
        @Override
        public void onAdRequestSuccess() {
            // no-op
        }

        @Override
        public void onAdLoadSuccess() {
            adReady = true;
            retryCount = 0;
            // Clears any delayed message 0 still queued from earlier failures.
            handler.removeMessages(0);
        }

        @Override
        public void onAdLoadFailed(int code, String msg) {
            ZyLog.showError(
                    "XMInterAD#onAdLoadFailed code:" + code + ";msg:" + msg + ";placement:"
                    + placementId
            );
            adReady = false;
            // The delay is 2^(retryCount+2) seconds, so retryCount 0, 1 and 2 give 4 s, 8 s and 16
            // s; a fourth failure in a row, with retryCount 3, queues nothing.
            if (retryCount > 2) {
                ZyLog.showError("ad retry 3 times, but no available ad. stop!");
                return;
            }
            double pow = Math.pow(2, retryCount + 2);
            long delay = TimeUnit.SECONDS.toMillis((long) pow);
            handler.sendEmptyMessageDelayed(0, delay);
            retryCount++;
        }
    };
    public final InterstitialAd.InterstitialAdInteractionListener interactionCallback = new InterstitialAd.InterstitialAdInteractionListener() {

        @Override
        public void onAdShow() {
            if (listener != null) {
                listener.onAdShow();
            }
        }

        @Override
        public void onRenderFail(int code, String msg) {
            if (listener != null) {
                listener.onAdFail(code, msg);
            }
            ZyLog.showError("XMInterAD#onRenderFail code:" + code + ";msg:" + msg);
        }

        @Override
        public void onAdClosed() {
            if (listener != null) {
                listener.onAdClose();
            }
            // A shown interstitial is used up, so the flag is cleared and message 0 is queued 15
            // seconds later.
            adReady = false;
            handler.sendEmptyMessageDelayed(0, 15_000);
        }

        @Override
        public void onVideoStart() {
            // no-op
        }

        @Override
        public void onVideoResume() {
            // no-op
        }

        @Override
        public void onVideoPause() {
            // no-op
        }

        @Override
        public void onVideoEnd() {
            // no-op
        }

        @Override
        public void onAdClick() {
            // no-op
        }

    };
}
