/*
 * Adapts the imported SDK BannerAd class to the BannerAdBase contract. showBanner stores the
 * config and listener, clears any earlier banner through destroy, then loadAd asks the SDK for a
 * banner through loadCallback. On success, a new FrameLayout is placed in the config's container
 * on the UI thread, and the SDK shows the banner into that frame with interactionCallback. Load
 * failures, render failures and dismissals are passed on to the stored listener. The fields are
 * shared between these calls and the two callback objects.
 */
package ad.mimo.adapter;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import landaLor.BannerAdBase;
import com.miui.zeus.mimo.sdk.BannerAd;
import com.evrimex.core.data.BannerConfig;
import com.evrimex.core.data.Constants;
import com.evrimex.core.ovm.interf.IOVMADListener;
import com.evrimex.core.util.common.ZyLog;

public final class MimoBannerAd extends BannerAdBase {

    /**
     * Frame built on each successful load and added to the config's container; it is null before
     * the first load and after destroy or release.
     */
    public FrameLayout container;
    public BannerAd bannerAd;
    public IOVMADListener listener;
    public BannerConfig config;
    // onAdShow is reported only once per show request
    public boolean pendingShow = false;

    public MimoBannerAd(String placementId) {
        super(placementId);
    }

    @Override
    public final void destroy() {
        if (container != null) {
            container.removeAllViews();
            if (container.getParent() instanceof ViewGroup) {
                ((ViewGroup) container.getParent()).removeView(container);
            }
            container = null;
        }
        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
        }
    }

    @Override
    public final void createAd() {
        bannerAd = new BannerAd();
    }

    @Override
    public final void showBanner(BannerConfig config, IOVMADListener response) {
        this.config = config;
        listener = response;
        // Config and listener are stored before these checks, so after a null config a later
        // loadAd or reloadAd does nothing.
        if (config == null) {
            response.onAdFail(Constants.ERR_CODE, "banner config is null.");
            return;
        }
        if (config.getContainer() == null) {
            response.onAdFail(Constants.ERR_CODE, "banner container is null.");
            return;
        }
        // Set before the reload so that the next onAdShow reaches the listener exactly once.
        pendingShow = true;
        // Removing the old frame and SDK banner means loadAd builds a fresh BannerAd, because it
        // only calls createAd when bannerAd is null.
        destroy();
        loadAd();
    }

    /**
     * Works like destroy but keeps the bannerAd reference after destroying it, so a later loadAd
     * reuses that object instead of creating one.
     */
    @Override
    public final void release() {
        if (container != null) {
            container.removeAllViews();
            if (container.getParent() instanceof ViewGroup) {
                ((ViewGroup) container.getParent()).removeView(container);
            }
            container = null;
        }
        if (bannerAd != null) {
            bannerAd.destroy();
        }
    }

    @Override
    public final void loadAd() {
        // Nothing loads until showBanner has stored a config; reloadAd takes this same path.
        if (config == null) {
            return;
        }
        if (bannerAd == null) {
            createAd();
        }
        if (bannerAd != null) {
            bannerAd.loadAd(placementId, loadCallback);
        } else {
            ZyLog.showLog("XMBannerAD#realLoad banner ad is null ");
        }
    }

    @Override
    public final void reloadAd() {
        loadAd();
    }

    public final BannerAd.BannerLoadListener loadCallback = new BannerAd.BannerLoadListener() {
        @Override
        public void onBannerAdLoadSuccess() {
            // View changes have to run on the UI thread, so adding the banner is posted through
            // the activity held in the base class's activityRef.
            activityRef.get().runOnUiThread(this::addBannerToContainer);
        }

        private void addBannerToContainer() {
            // A reload while a banner is shown builds a new frame, so the old one is taken out first.
            if (container != null && container.getParent() instanceof ViewGroup) {
                ((ViewGroup) container.getParent()).removeView(container);
            }
            container = new FrameLayout(activityRef.get());
            ViewGroup parent = config.getContainer();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(config.getWidth(), config.getHeight());
            switch (config.getPosition()) {
                case TOP:
                    params.gravity = Gravity.TOP;
                    break;
                case CENTER:
                    params.gravity = Gravity.CENTER_VERTICAL;
                    break;
                case BOTTOM:
                    params.gravity = Gravity.BOTTOM;
                    break;
            }
            // Equal left and right margins add centering to the vertical gravity; for example,
            // BOTTOM with margins 0 and 0 becomes BOTTOM | CENTER.
            if (config.getMarginLeft() == config.getMarginRight()) {
                params.gravity |= Gravity.CENTER;
            }
            params.setMargins(
                    config.getMarginLeft(),
                    config.getMarginTop(),
                    config.getMarginRight(),
                    config.getMarginBottom()
            );
            parent.addView(container, params);
            // The SDK draws into the new frame and reports show, dismiss and render results to
            // interactionCallback.
            bannerAd.showAd(activityRef.get(), container, interactionCallback);
        }

        @Override
        public void onAdLoadFailed(int code, String msg) {
            ZyLog.showError("XMBannerAD#onAdLoadFailed code:" + code + ";msg:" + msg);
            if (listener != null) {
                listener.onAdFail(code, msg);
            }
        }
    };
    public final BannerAd.BannerInteractionListener interactionCallback = new BannerAd.BannerInteractionListener() {

        @Override
        public void onAdShow() {
            if (listener != null) {
                if (pendingShow) {
                    pendingShow = false;
                    listener.onAdShow();
                }
            }
        }

        @Override
        public void onAdDismiss() {
            // Dismissal tears down the frame and SDK banner before telling the listener, so the
            // next showBanner starts from a fresh load.
            destroy();
            if (listener != null) {
                listener.onAdClose();
            }
        }

        @Override
        public void onAdClick() {
            // no-op
        }

        @Override
        public void onRenderSuccess() {
            // no-op
        }

        @Override
        public void onRenderFail(int code, String msg) {
            ZyLog.showError("XMBanner#onRenderFail code:" + code + ";s:" + msg);
            // A render failure comes after a successful load, so it is reported to the listener as
            // a failure of the same show request.
            if (listener != null) {
                listener.onAdFail(code, msg);
            }
        }

    };
}
