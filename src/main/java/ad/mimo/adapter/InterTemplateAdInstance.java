/*
 * Shows a template ad as a centred pop-up over the activity. createAd builds the SDK object, and
 * showNative stores the listener, then starts a load. A successful load switches to the UI thread,
 * attaches a frame to the activity's content view and renders the ad into it. Show, render-failure
 * and dismiss events go to the stored listener. createAd must run before showNative, otherwise
 * loadAd does nothing.
 */
package ad.mimo.adapter;

import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.miui.zeus.mimo.sdk.TemplateAd;
import com.evrimex.core.ovm.interf.IOVMADListener;
import com.evrimex.core.util.common.ZyLog;

public final class InterTemplateAdInstance extends landaLor.NativeAdBase {
    public TemplateAd templateAd;
    public IOVMADListener listener;
    /**
     * Created once and reused; each display detaches it from its old parent before adding it
     * again.
     */
    public FrameLayout interView;

    public InterTemplateAdInstance(String placementId) {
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
    public void showNative(IOVMADListener adListener) {
        listener = adListener;
        loadAd();
    }

    @Override
    public void loadAd() {
        // The stored listener, not a layout config, is the precondition here, because this ad
        // needs no caller-supplied layout.
        if (listener == null || templateAd == null) {
            ZyLog.showLog("not load template ad");
            return;
        }
        templateAd.load(placementId, loadListener);
    }

    public final TemplateAd.TemplateAdLoadListener loadListener =
            new TemplateAd.TemplateAdLoadListener() {
                @Override
                public void onAdLoaded() {
                    // View changes must happen on the UI thread, so the display step is posted to
                    // the activity.
                    activityRef.get().runOnUiThread(() -> displayInter());
                }

                @Override
                public void onAdLoadFailed(int code, String msg) {
                    ZyLog.showError("XMInterNTemplate#onAdLoadFailed code:"+code+";msg:"+msg);
                    if (listener != null) {
                        listener.onAdFail(code, msg);
                    }
                }

                private void displayInter() {
                    ZyLog.showLog("XMInterNTemplate#startDisplay");
                    if (interView == null) {
                        interView = new FrameLayout(activityRef.get());
                    }
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.CENTER;//居中显示
                    ViewParent parent = interView.getParent();
                    if (parent instanceof ViewGroup) {
                        ((ViewGroup)parent).removeView(interView);
                    }
                    // The activity's content root, typed as a FrameLayout, so CENTER gravity puts
                    // the ad in the middle of the screen.
                    FrameLayout contentContainer = activityRef.get().findViewById(android.R.id.content);
                    contentContainer.addView(interView, params);
                    templateAd.show(interView, interactionListener);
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
