/*
 * Shows the privacy policy page in a WebView inside one shared static DialogFragment. showPolicy
 * reads the URL from the SDK config and stores it as the target_url argument. It then either adds
 * the fragment or shows its existing dialog again, and onCreateView inflates the layout,
 * configures the WebView and loads that URL. The window is sized on start and on configuration
 * changes. dismiss and onDetach release the WebView and the host reference. PolicyWebViewClient
 * keeps navigation inside the WebView and offers a retry dialog on SSL errors.
 */
package app.policy;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.res.Configuration;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evrimex.core.data.SdkConfig;
import com.evrimex.core.data.SdkOptional;
import com.evrimex.core.interf.SingleClickListener;
import com.evrimex.core.util.common.ZyLog;

import common.ActivityHolder;
import common.ScreenMetrics;
import util.StringUtil;

/**
 * 弹出的隐私政策框
 */
public final class PolicyDialogFragment extends DialogFragment
{
    public WebView webView;
    public Activity hostActivity;

    /**
     * Created lazily and reused, so the argument update and the isAdded check in showPolicy always
     * act on the same fragment.
     */
    public static PolicyDialogFragment instance;

    /**
     * 显示隐私政策（webView）
     */
    public static void showPolicy(Activity hostActivity)
    {
        if (instance == null) instance = new PolicyDialogFragment();

        final String targetUrl = SdkOptional.get().getConfig().getUserPrivacy();
        // With an empty URL the arguments are not touched: a new instance has none, and a reused
        // one keeps the URL set earlier.
        if (StringUtil.isEmpty(targetUrl))
        {
            ZyLog.showError("launch webView error,url is empty");
        }
        else
        {
            Bundle data = new Bundle();
            data.putString("target_url", targetUrl);
            instance.setArguments(data);
        }

        // The fragment is added on the first call or after it has been removed; while it is still
        // added, its existing dialog is shown again instead.
        if (!instance.isAdded())
        {
            instance.show(hostActivity.getFragmentManager(), "policy");
        }
        else
        {
            instance.getDialog().show();
        }
    }

    @Override
    public final void dismiss()
    {
        super.dismiss();
        // The WebView is null before onCreateView and after onDetach; otherwise it is cleared and
        // destroyed once the dialog closes.
        if (webView != null)
        {
            webView.clearHistory();
            webView.destroy();
        }
    }

    @Override
    public final void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // Kept for inflating the layout, sizing the window and parenting the SSL error dialog.
        this.hostActivity = activity;
    }

    @Override
    public final void onDetach()
    {
        super.onDetach();
        // The shared fragment outlives its host, so the host and the page built on it are dropped.
        this.hostActivity = null;
        this.webView = null;
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        setWindowSizeAndPosition();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Full screen and the hidden keyboard are applied to the host activity's window, not to
        // the dialog's window.
        this.getActivity().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        final ActivityHolder holder = ActivityHolder.Holder.INSTANCE;
        setStyle(STYLE_NO_TITLE, holder.appRef.get().getResources()
                .getIdentifier("dialog_zy_common_style", "style", holder.appRef.get().getPackageName()));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View vw = super.onCreateView(inflater, container, savedInstanceState);
        // A view from the superclass is used as is; the base implementation returns null, so the
        // layout below is inflated.
        if (vw != null) return vw;

        final ActivityHolder holder = ActivityHolder.Holder.INSTANCE;
        vw = LayoutInflater.from(hostActivity).inflate(holder.appRef.get().getResources()
                .getIdentifier("zy_act_webview", "layout", holder.appRef.get().getPackageName()), container, false);
        // Missing arguments or a missing key both give null here.
        final String targetUrl = getArguments() == null ? null : getArguments().getString("target_url", null);
        webView = vw.findViewById(holder.idOf("zy_wb"));

        // The close button goes through the overridden dismiss, so the WebView is destroyed as
        // well.
        vw.findViewById(holder.idOf("zy_wb_cls")).setOnClickListener(v -> dismiss());

        final WebSettings settings = this.webView.getSettings();
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        // Caching is off, so each load fetches the page again.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setUseWideViewPort(true);
        // A wide viewport with overview mode fits the page to the WebView's width.
        settings.setLoadWithOverviewMode(true);
        // Text zoom is fixed at 100 percent, so the system font scale does not enlarge the page.
        settings.setTextZoom(100);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        // This mode lets HTTPS pages load HTTP subresources.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new PolicyWebViewClient());
        webView.loadUrl(targetUrl);
        return vw;
    }

    @Override
    public final void onStart()
    {
        super.onStart();
        // Sizing waits until onStart because the dialog and its window exist by then.
        setWindowSizeAndPosition();
    }

    @Override
    public final void onAttach(Context context)
    {
        super.onAttach(context);
    }

    public final void setWindowSizeAndPosition()
    {
        // 获取window对象
        final Window window = getDialog().getWindow();
        if (window == null)
        {
            ZyLog.showError("PolicyDialogFragment#setWindowSizeAndPosition window is null. ");
            return;
        }
        // 去掉黑色边框
        window.setBackgroundDrawableResource(android.R.color.transparent);
        final WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        // When getGameIsShu is true the window uses 90% of the width and 70% of the height, e.g.
        // 972x1512 on a 1080x2160 screen. Otherwise it uses 80% by 90%, e.g. 1728x972 on
        // 2160x1080, with the int cast dropping fractions.
        boolean isPortrait = SdkConfig.get().getConfig().getGameIsShu();
        if (isPortrait)
        {
            layoutParams.width = (int) (ScreenMetrics.getScreenWidth(hostActivity) * 0.9);
            layoutParams.height = (int) (ScreenMetrics.getScreenHeight(hostActivity) * 0.7);
        }
        else
        {
            layoutParams.width = (int) (ScreenMetrics.getScreenWidth(hostActivity) * 0.8);
            layoutParams.height = (int) (ScreenMetrics.getScreenHeight(hostActivity) * 0.9);
        }
        window.setAttributes(layoutParams);
    }

    public final class PolicyWebViewClient extends WebViewClient
    {

        @Override
        public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
        {
            MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(hostActivity);
            builder.message = "网络异常，请重试";
            builder.cancelText = "取消";
            // Set once the dialog is built: the cancel button has to close it itself.
            final MessageDialog[] shown = new MessageDialog[1];
            builder.cancelListener = new SingleClickListener()
            {
                @Override
                public void onSingleClick(View v)
                {
                    // cancel rejects the certificate and stops the failed load before the dialog
                    // closes.
                    handler.cancel();
                    shown[0].dismiss();
                }
            };
            builder.okText = "重试";
            builder.confirmListener = new SingleClickListener()
            {
                @Override
                public void onSingleClick(View v)
                {
                    // The ok button's ConfirmClickListener dismisses the dialog first, because
                    // dismissOnClick defaults to true. The reload can hit the same SSL error and
                    // open a new dialog.
                    handler.cancel();
                    view.loadUrl(error.getUrl());
                }
            };

            MessageDialog dialog = builder.build();
            shown[0] = dialog;
            dialog.show();
        }

        @Override
        public final boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request)
        {
            // Loading the URL here and returning true keeps every link in this WebView instead of
            // handing it to another app.
            view.loadUrl(request.getUrl().toString());
            return true;
        }

    }
}
