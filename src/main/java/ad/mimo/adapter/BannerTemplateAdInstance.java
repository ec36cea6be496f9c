/*
 * Shows a template ad as a banner. createAd builds the SDK object, and showBanner stores the
 * layout config and listener, then starts a load. When the load listener reports success, it
 * switches to the UI thread, builds a fresh frame in the configured container and asks the SDK to
 * render into it. Show, render-failure and dismiss events return to the caller's listener through
 * interactionListener. createAd must run before showBanner, because loadAd does nothing while
 * either the ad or the config is missing.
 */
package ad.mimo.adapter;

import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.miui.zeus.mimo.sdk.TemplateAd;
import com.evrimex.core.data.BannerConfig;
import com.evrimex.core.ovm.interf.IOVMADListener;
import com.evrimex.core.util.common.ZyLog;

public final class BannerTemplateAdInstance extends landaLor.BannerAdBase {
    /**
     * The frame the ad renders into. It is replaced on each successful load.
     */
    public FrameLayout bannerView;
    public TemplateAd templateAd;
    public BannerConfig config;
    public IOVMADListener listener;
    public BannerTemplateAdInstance(String placementId) {
        super(placementId);
    }

    @Override
    public void destroy() {
        if (templateAd != null) {
            templateAd.destroy();
        }
    }

    @Override
    public void createAd() {
        templateAd = new TemplateAd();
    }

    @Override
    public void showBanner(BannerConfig config, IOVMADListener listener) {
        // Both fields are read by the later asynchronous callbacks, so they are stored before the
        // load starts.
        this.config = config;
        this.listener = listener;
        loadAd();
    }

    @Override
    public void hideBanner() {
        destroy();
    }

    @Override
    public void loadAd() {
        // config stays null until showBanner runs, and templateAd until createAd runs. In either
        // case no load happens and the listener hears nothing.
        if (config == null || templateAd == null) {
            ZyLog.showLog("not load template ad");
            return;
        }
        templateAd.load(placementId, loadListener);
    }

    /**
     * Held as final fields, so the same listener objects are passed to the SDK on every load.
     */
    public final TemplateAd.TemplateAdLoadListener loadListener =
            new TemplateAd.TemplateAdLoadListener() {
        @Override
        public void onAdLoaded() {
            // View changes are posted to the activity's UI thread, because views may only be
            // changed there.
            activityRef.get().runOnUiThread(() -> displayBanner());
        }

        @Override
        public void onAdLoadFailed(int code, String msg) {
            ZyLog.showError("XMInterNTemplate#onAdLoadFailed code:"+code+";msg:"+msg);
            if (listener != null) {
                listener.onAdFail(code, msg);
            }
        }

        private void displayBanner() {
            // The previous frame is detached first, so repeated loads leave one banner in the
            // container instead of a stack.
            if (bannerView != null) {
                ViewParent parent = bannerView.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup)parent).removeView(bannerView);
                }
                bannerView = null;
            }
            bannerView = new FrameLayout(activityRef.get());
            // Full width, and the ad's own height.
            config.setBannerSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(config.getWidth(),
                    config.getHeight());
            switch (config.getPosition()) {
                case TOP:
                    params.gravity = Gravity.TOP;
                    break;
                case CENTER:
                    params.gravity = Gravity.CENTER_VERTICAL;
                    break;
                case BOTTOM:
                    params.gravity = Gravity.BOTTOM;
            }
            // Equal left and right margins add centring flags to the chosen vertical gravity. For
            // example, margins of 20 and 20 centre the banner between them.
            if (config.getMarginLeft() == config.getMarginRight()) {
                params.gravity = params.gravity | Gravity.CENTER;
            }
            params.setMargins(config.getMarginLeft(), config.getMarginTop(),
                    config.getMarginRight(), config.getMarginBottom());

            ViewParent parent = bannerView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup)parent).removeView(bannerView);
            }
            // The container comes from the caller's config. Once the frame is attached, the SDK
            // renders into it and reports back through interactionListener.
            config.getContainer().addView(bannerView, params);
            templateAd.show(bannerView, interactionListener);
        }
    };

    public final TemplateAd.TemplateAdInteractionListener interactionListener =
            new TemplateAd.TemplateAdInteractionListener() {

        @Override
        public void onAdShow() {
            if (listener != null) {
                listener.onAdShow();
            }
        }

        @Override
        public void onAdRenderFailed(int code, String msg) {
            ZyLog.showError("XMInterNTemplate#onAdRenderFailed code:"+code+";msg:"+msg);
            if (listener != null) {
                listener.onAdFail(code, msg);
            }
        }

        @Override
        public void onAdClick() {

        }

        @Override
        public void onAdDismissed() {
            if (listener != null) {
                listener.onAdClose();
            }
        }
    };

}
