/*
 * Shared base for the Robolectric tests. It supplies helpers that advance the main-looper clock,
 * start the app the way the launcher does, start the game activity, build ad plans and collect
 * visible texts from a view tree. After each test, resetProcess puts the SDK singletons back to
 * their starting values, so each test begins from a fresh state without depending on test order.
 */
package com.evrimex.dev;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrimex.core.ovm.model.OvmAdInfo;
import com.evrimex.core.ovm.model.OvmPlanBean;
import com.evrimex.core.ovm.model.ServerAdConfig;
import com.evrimex.core.proxy.AdProxy;
import com.gghelper.boot.GgActivity;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ad.banner.BannerAdManager;
import ad.banner.InterstitialHandler;
import ad.banner.NetworkRetryDialog;
import ad.splash.SplashDisplayHelper;
import adcontrol.AdController;
import ads.RewardPlanSingleton;
import app.floatball.FloatBallManager;
import app.policy.PolicyDialogFragment;
import city.lookup.CityData;
import session.AdSessionSingleton;
import strategy.SplashStrategy;

/**
 * Runs the example host under Robolectric. The SDK keeps process-wide singletons, which outlive a
 * test here: they are cleared after each one, as a new process would have them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    public static void idle(long seconds) {
        // Runs every main-looper task due within the given seconds of virtual time; idle(0) runs
        // only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Launches ZyActivity as Android's launcher does. */
    public static ActivityController<? extends Activity> launch(Application app) throws Exception {
        // The launch intent comes from the manifest's launcher entry, and a package without one
        // gives null here, which throws.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws ClassCastException if the launcher component is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives the activity through create, start, resume and visible, as a real launch
        // would.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Starts the game activity, as the splash does when it ends. */
    public static ActivityController<GgActivity> startGame() {
        // Also driven all the way to resumed and visible by setup().
        return Robolectric.buildActivity(GgActivity.class).setup();
    }

    /**
     * Placements come in pairs of id string then AdType: plan(p, "splash", "sp_a", Splash_Normal,
     * "sp_b", Splash_Normal) appends two entries. An odd count throws
     * ArrayIndexOutOfBoundsException, and the wrong types throw ClassCastException.
     */
    public static <T extends OvmPlanBean> T plan(T plan, String name, Object... placements) {
        plan.plan_name = name;
        // 1 marks the plan open; tests set it to 0 to close it.
        plan.plan_state = 1;
        for (int i = 0; i < placements.length; i += 2) {
            // Entries are appended, so any placements already in the plan's list stay ahead of
            // these.
            plan.ovmAdInfoList.add(new OvmAdInfo((String) placements[i], 1, (OvmAdInfo.AdType) placements[i + 1]));
        }
        return plan;
    }

    /** The texts of the visible TextViews under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        // An invisible view hides its whole subtree, even children that are marked visible
        // themselves.
        if (root.getVisibility() != View.VISIBLE) {
            return out;
        }
        // Empty texts are skipped, so blank labels never appear in the list.
        if (root instanceof TextView && ((TextView) root).getText().length() > 0) {
            out.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Depth-first in child order, so a parent's own text comes before its children's.
                out.addAll(texts(group.getChildAt(i)));
            }
        }
        return out;
    }

    @After
    public void resetProcess() {
        // Collections are emptied, counters zeroed, and view, activity and dialog references
        // dropped, so no test sees a plan, an ad or an activity left by an earlier one.
        AdProxy.ADS.clear();
        AdProxy.FUNCS.clear();
        ServerAdConfig config = ServerAdConfig.getConfig();
        config.ovmPlanBanner.clear();
        config.ovmPlanInter.clear();
        config.ovmPlanReward.clear();
        config.ovmPlanSplash.clear();
        AdController controller = AdController.AdManagerHolder.INSTANCE;
        controller.activityRef = null;
        controller.interInterval = 0;
        controller.lastInterTime = 0;
        controller.rewardShowing = false;
        AdSessionSingleton.Holder.INSTANCE.activityRef = null;
        AdSessionSingleton.Holder.INSTANCE.receiver = null;
        SplashDisplayHelper splash = SplashDisplayHelper.Holder.INSTANCE;
        splash.splashCache.clear();
        splash.secInterAd = null;
        splash.bannerAd = null;
        splash.activityRef = null;
        SplashStrategy.Holder.INSTANCE.index = 0;
        SplashStrategy.Holder.INSTANCE.adInfoList.clear();
        BannerAdManager.Holder.INSTANCE.currentIndex = 0;
        BannerAdManager.Holder.INSTANCE.sameSortAds.clear();
        BannerAdManager.Holder.INSTANCE.currentBean = null;
        InterstitialHandler.Holder.INSTANCE.interBean = null;
        RewardPlanSingleton.Holder.INSTANCE.rewardBean = null;
        ad.banner.UnlockRewardDialog.Holder.INSTANCE.activityRef = null;
        NetworkRetryDialog retry = NetworkRetryDialog.Holder.INSTANCE;
        retry.currentDialog = null;
        // The retry count goes back to 1, not 0, matching what the tests start from.
        retry.retryCount = 1;
        retry.handler = null;
        CityData.CityDataHolder.instance.cityName = null;
        FloatBallManager.Holder.INSTANCE.activityRef = null;
        FloatBallManager.Holder.INSTANCE.windowManager = null;
        FloatBallManager.Holder.INSTANCE.ballView = null;
        // Cleared so the next policy page is created anew rather than found as the old instance.
        PolicyDialogFragment.instance = null;
    }
}
