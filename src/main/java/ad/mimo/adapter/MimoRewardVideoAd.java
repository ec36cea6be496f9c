/*
 * Adapts the SDK reward video to RewardAdBase. loadAd clears isReward and, when rewardAd exists,
 * loads it with loadCallback. loadCallback sets adReady on success; on repeated failures it queues
 * message 0 on the base handler with a 4, 8 and 16 second backoff. showAd plays the video through
 * interactionCallback, where onReward marks the reward as earned. On dismissal, the listener gets
 * onAdClose if the reward was earned, or a failure with the message skip if it was not. Every
 * dismissal also queues message 2 one second later.
 */
package ad.mimo.adapter;

import landaLor.RewardAdBase;
import com.miui.zeus.mimo.sdk.RewardVideoAd;
import com.evrimex.core.data.Constants;
import com.evrimex.core.ovm.interf.IOVMADListener;
import com.evrimex.core.util.common.ZyLog;

import java.util.concurrent.TimeUnit;

public final class MimoRewardVideoAd extends RewardAdBase {

    public IOVMADListener listener;
    public RewardVideoAd rewardAd;
    // 是否已经奖励
    public boolean isReward;
    /**
     * Failures since the last successful load; it is reset to 0 on success and used as the backoff
     * exponent.
     */
    public int retryCount = 0;

    public MimoRewardVideoAd(String placementId) {
        super(placementId);
    }

    /**
     * The rewardAd reference is kept after the SDK object is destroyed.
     */
    @Override
    public final void destroy() {
        if (rewardAd != null) {
            rewardAd.destroy();
        }
    }

    @Override
    public final void createAd() {
        rewardAd = new RewardVideoAd();
    }

    @Override
    public final void showAd(IOVMADListener response) {
        listener = response;
        if (rewardAd == null) {
            response.onAdFail(Constants.ERR_CODE, "reward ad is null.");
            return;
        }
        rewardAd.showAd(activityRef.get(), interactionCallback);
    }

    @Override
    public final void loadAd() {
        // Reset on each load, so a reward from the previous video does not count for the next one.
        isReward = false;
        // loadAd does not call createAd, so rewardAd must already exist; if it does not, no load
        // happens and nothing is reported.
        if (rewardAd != null) {
            rewardAd.loadAd(placementId, loadCallback);
        }
    }

    @Override
    public final void reloadAd() {
        loadAd();
    }

    public final RewardVideoAd.RewardVideoLoadListener loadCallback = new RewardVideoAd.RewardVideoLoadListener() {
        @Override
        public void onAdRequestSuccess() {
            // no-op
        }

        @Override
        public void onAdLoadSuccess() {
            adReady = true;
            retryCount = 0;
            handler.removeMessages(0);
        }

        @Override
        public void onAdLoadFailed(int code, String msg) {
            ZyLog.showError("XMGameRewardAD#onAdLoadFailed code:" + code + ";msg:" + msg);
            adReady = false;
            // retryCount 0, 1 and 2 give delays of 2^(retryCount+2) = 4, 8 and 16 seconds; at 3 no
            // further message is queued.
            if (retryCount > 2) {
                ZyLog.showError("retry 3 times, but no available ad. stop!");
                return;
            }
            double pow = Math.pow(2, retryCount + 2);
            long delay = TimeUnit.SECONDS.toMillis((long) pow);
            handler.sendEmptyMessageDelayed(0, delay);
            retryCount++;
        }
    };
    public final RewardVideoAd.RewardVideoInteractionListener interactionCallback = new RewardVideoAd.RewardVideoInteractionListener() {

        @Override
        public void onAdPresent() {
            if (listener != null) {
                listener.onAdShow();
            }
        }

        @Override
        public void onAdFailed(String s) {
            if (listener != null) {
                listener.onAdFail(Constants.ERR_CODE, s);
            }
            ZyLog.showError("XMGameRewardAD#onAdFailed msg:" + s);
        }

        @Override
        public void onAdDismissed() {
            if (listener != null) {
                // onReward must have fired before dismissal for the close to count as completed;
                // otherwise the fixed code with the message skip reports an unrewarded view.
                if (isReward) {
                    listener.onAdClose();
                } else {
                    listener.onAdFail(11259615, "skip");
                }
            }
            // Message 2 is queued on the base handler one second after every dismissal, whether or
            // not the reward was earned.
            handler.sendEmptyMessageDelayed(2, 1000);
        }

        @Override
        public void onReward() {
            isReward = true;
        }

        @Override
        public void onPicAdEnd() {
            // no-op
        }

        @Override
        public void onVideoStart() {
            // no-op
        }

        @Override
        public void onVideoPause() {
            // no-op
        }

        @Override
        public void onVideoSkip() {
            // no-op
        }

        @Override
        public void onVideoComplete() {
            // no-op
        }

        @Override
        public void onAdClick() {
            // no-op
        }
    };
}
