/*
 * Loads and shows a splash ad straight into the caller's container with one SDK call. It maps the
 * SDK's splash events onto the framework listener: load and render failures become onAdFail, show
 * becomes onAdShow and dismissal becomes onAdClose. Load success and clicks are not forwarded.
 */
package ad.mimo.adapter;

import android.widget.FrameLayout;

import com.miui.zeus.mimo.sdk.SplashAd;
import com.evrimex.core.data.Constants;
import com.evrimex.core.ovm.interf.IOVMADListener;

public final class SplashAdInstance extends adbase.SplashAdBase {
    public SplashAd splashAd;
    public IOVMADListener listener;

    public SplashAdInstance(String placementId) {
        super(placementId);
    }

    @Override
    public void showSplash(FrameLayout container, IOVMADListener adListener) {
        listener = adListener;
        // A new SDK splash object is made on every call, and destroy releases only the latest one.
        splashAd = new SplashAd();
        splashAd.loadAndShow(container, placementId, splashListener);
    }

    public final SplashAd.SplashAdListener splashListener = new SplashAd.SplashAdListener() {

        @Override
        public void onAdLoaded() {

        }

        @Override
        public void onAdLoadFailed(int code, String message) {
            if (listener != null) {
                listener.onAdFail(code, message);
            }
        }

        @Override
        public void onAdShow() {
            if (listener != null) {
                listener.onAdShow();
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

        @Override
        public void onAdRenderFailed() {
            if (listener != null) {
                listener.onAdFail(Constants.ERR_CODE, "XMSplashNormal#RenderFailed");
            }
        }
    };

    @Override
    public void destroy() {
        if (splashAd != null) {
            splashAd.destroy();
        }
    }
}
