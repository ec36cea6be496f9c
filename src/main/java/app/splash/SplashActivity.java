/*
 * Abstract launch screen that builds a white full-screen page in code, with a background image, an
 * age-rating badge and optional filing text, and then gates startup on privacy agreement.
 * Subclasses supply the four hooks: initViews runs before the layout is built, and prepareSdk runs
 * only while agreement is not yet stored. If a privacy URL is configured and agreement is missing,
 * a dialog is shown and its agree and cancel listeners drive the rest. Otherwise onCreate records
 * agreement itself. Both routes end in onPrivacyAgreed, then scheduleLaunch, which calls
 * launchMain three seconds later on the main thread.
 */
package app.splash;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrimex.core.data.SdkConfig;
import com.evrimex.core.data.SdkOptional;
import com.evrimex.core.interf.IPrivacyCallback;
import com.evrimex.core.util.common.ZyLog;

import common.ActivityHolder;
import common.DensityUtil;
import app.policy.MessageDialog;
import city.lookup.PreferenceStore;
import util.StringUtil;

import java.lang.ref.WeakReference;

/**
 * <p>入口Activity.
 */

public abstract class SplashActivity extends Activity {

    /**
     * Age-rating badge, pinned to the top end corner.
     */
    public ImageView mAgeIv;
    /**
     * Full-screen background whose image depends on the game's orientation flag.
     */
    public ImageView mBgIv;
    /**
     * Read and set by BackPressClickListener: it stays false until the first cancel tap, which
     * only shows a toast.
     */
    public boolean hasTapBack = false;

    /**
     * 初始化View
     */
    public abstract void initViews();

    /**
     * 准备接入SDK
     */
    public abstract void prepareSdk();

    /**
     * 隐私协议同意后
     */
    public abstract void onPrivacyAgreed();

    /**
     * 延迟结束后调用
     */
    public abstract void launchMain();

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Runs only as a fresh task root. A recreated instance (saved state present) or one
        // started on top of an existing task finishes at once, so the privacy flow and the delayed
        // launch are not repeated.
        if (!isTaskRoot() || savedInstanceState != null) {
            ZyLog.showError("禁止启动，栈异常 ...");
            finish();
            return;
        }

        // On API 28 and later, lets the layout extend into the display cutout along the short
        // edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        // Hides the status and navigation bars in sticky immersive mode and lays content out
        // behind them.
        getWindow()
                .getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);

        // 强制关闭ForceDark功能
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ViewGroup content = getWindow().getDecorView().findViewById(android.R.id.content);
            content.setForceDarkAllowed(false);
        }

        // Assigned here, ahead of the PreferenceStore.isPrivacyAgreed and put calls later in this
        // method.
        PreferenceStore.preferences = getApplication().getSharedPreferences("AboutSp", MODE_PRIVATE);

        // 框架数据
        ActivityHolder holder = ActivityHolder.Holder.INSTANCE;
        Application application = getApplication();
        holder.appRef = new WeakReference<>(application);

        // Must come before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initViews();

        ViewGroup.LayoutParams vl = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        RelativeLayout root = new RelativeLayout(this);
        root.setBackgroundColor(Color.WHITE);
        setContentView(root, vl);

        // 背景图
        mBgIv = new ImageView(this);
        mBgIv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mBgIv.setPadding(0, 0, 0, 0);
        RelativeLayout.LayoutParams pl = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mBgIv.setLayoutParams(pl);
        // A true getGameIsShu picks zy_age_v; false picks zy_age_h.
        boolean isPortrait = SdkConfig.get().getConfig().getGameIsShu();
        mBgIv.setImageResource(isPortrait ? holder.getResourceId("zy_age_v")
                : holder.getResourceId("zy_age_h"));
        root.addView(mBgIv);

        // 适龄
        mAgeIv = new ImageView(this);
        mAgeIv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The badge is 76 by 140 dp, with 30 dp margins from the top and end edges.
        RelativeLayout.LayoutParams ppl = new RelativeLayout.LayoutParams(
                DensityUtil.dpToPx(this, 76f),
                DensityUtil.dpToPx(this, 140f));
        ppl.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        ppl.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
        ppl.setMargins(0, DensityUtil.dpToPx(this, 30f), DensityUtil.dpToPx(this, 30f), 0);
        mAgeIv.setLayoutParams(ppl);
        Bundle metaData = null;
        try {
            PackageManager packageManager = getPackageManager();
            ApplicationInfo appInfo = packageManager.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            metaData = appInfo.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            ZyLog.showLog("ManifestUtil#getApplicationMetaInfo is null");
        }
        // Without metadata the rating defaults to 12. A missing key makes getInt return 0, which,
        // like any value other than 8, 16 or 18, falls through to the zy_age_12 badge.
        int adaptiveAge = metaData != null ? metaData.getInt("ZY_ADAPTIVE_AGE") : 12;
        int ageResId;
        switch (adaptiveAge) {
            case 8:
                ageResId = holder.getResourceId("zy_age_8");
                break;
            case 16:
                ageResId = holder.getResourceId("zy_age_16");
                break;
            case 18:
                ageResId = holder.getResourceId("zy_age_18");
                break;
            case 12:
            default:
                ageResId = holder.getResourceId("zy_age_12");
                break;
        }
        mAgeIv.setImageResource(ageResId);
        root.addView(mAgeIv);

        // 备案号
        String info = SdkConfig.get().getSoftInformation();
        // The filing text row is added only when the config returns non-empty text; it sits at the
        // bottom with 20 dp side and bottom margins.
        if (!TextUtils.isEmpty(info)) {
            TextView txt = new TextView(this);
            txt.setTextColor(Color.BLACK);
            // Converts 12 dp to pixels, then back to sp, and rounds. For example, if dpToPx
            // returns 36 and scaledDensity is 3, then 36 / 3 + 0.5 = 12.5, which truncates to 12
            // sp.
            float size = DensityUtil.dpToPx(this, 12f) / getResources().getDisplayMetrics().scaledDensity + 0.5f;
            txt.setTextSize((int) size);
            txt.setGravity(Gravity.CENTER);
            txt.setText(SdkConfig.get().getSoftInformation());
            RelativeLayout.LayoutParams infoPl = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            infoPl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            infoPl.setMargins(
                    DensityUtil.dpToPx(this, 20f),
                    0,
                    DensityUtil.dpToPx(this, 20f),
                    DensityUtil.dpToPx(this, 20f));
            root.addView(txt, infoPl);
        }

        // First-run path: prepareSdk runs only while agreement is not stored.
        if (!PreferenceStore.isPrivacyAgreed()) {
            prepareSdk();
            // With an empty privacy URL no dialog appears, and execution falls through to the
            // auto-agree steps below.
            if (StringUtil.isNotEmpty(SdkOptional.get().getConfig().getUserPrivacy())) {
                // 请用户同意隐私协议
                MessageDialog.MessageDialogBuilder dialogBuilder = new MessageDialog.MessageDialogBuilder(this);
                dialogBuilder.title = "隐私政策";
                SpannableString sp =
                        new SpannableString("         欢迎游玩我司提供的休闲游戏，我司非常重视您的隐私保护，请认真阅读《隐私政策》全部条款。我司将严格按照各项条款，为您提供更好的服务。");
                // Characters 41 up to 47 (end exclusive) of the message become the link span that
                // opens the policy dialog, using the second color when clicked.
                sp.setSpan(
                        new PolicyLinkClickListener(this, Color.parseColor("#1e90ff"), Color.parseColor("#fac200")),
                        41,
                        47,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                dialogBuilder.message = sp;
                dialogBuilder.gravity = Gravity.START;
                dialogBuilder.cancelText = "取消";
                // Cancel warns on the first tap and exits on the second; confirm records agreement
                // and continues the launch.
                dialogBuilder.cancelListener = new BackPressClickListener(this);
                dialogBuilder.okText = "同意并进入";
                dialogBuilder.confirmListener = new AgreePrivacyClickListener(this);
                Dialog dialog = dialogBuilder.build();
                // The 260 by 210 dp size is applied to the dialog window before showing. If there
                // is no window, nothing is shown, and the return below leaves the splash page
                // waiting.
                Window window = dialog.getWindow();
                if (window != null) {
                    WindowManager.LayoutParams layoutParams = window.getAttributes();
                    layoutParams.width = DensityUtil.dpToPx(this, 260f);
                    layoutParams.height = DensityUtil.dpToPx(this, 210f);
                    window.setAttributes(layoutParams);
                    dialog.show();
                } else {
                    ZyLog.showError("Can't show dialog, Window get null.");
                }
                // Returns so the launch waits for the confirm button, which performs the same
                // agreement steps as the code below.
                return;
            }
        }

        // Reached when agreement was already stored or no privacy URL exists, so the SDK callback
        // is notified on every such start, not only the first.
        IPrivacyCallback iPrivacyCallback = SdkOptional.get().getPrivacyCallback();
        if (iPrivacyCallback != null) {
            iPrivacyCallback.userAgreedPrivacy();
        }

        // Writes the flag even when it was already set, so later starts skip the dialog.
        PreferenceStore.put("KEY_AGREE_PRIVACY", Boolean.TRUE);

        onPrivacyAgreed();
        scheduleLaunch();
    }

    /**
     * Called here and from AgreePrivacyClickListener. It posts to the main looper, so launchMain
     * runs on the UI thread 3000 ms later.
     */
    public final void scheduleLaunch() {
        // 延迟3秒执行
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(this::onScheduledLaunch, 3000L);
    }

    /**
     * Runs the subclass's launchMain once the posted delay has elapsed.
     */
    private void onScheduledLaunch() {
        launchMain();
    }
}
