/*
 * Drives the game-facing Dayz API from a started GgActivity under Robolectric and checks what
 * reaches the screen, the logs and a recording listener. Before each test launcher holds the
 * application in ActivityHolder and opens the preferences store, as the launcher activity would;
 * plans are added to ServerAdConfig before the game starts, so gameInit registers their
 * placements. Ads appear as text views, so screen joins the visible texts with a bar and tap
 * clicks the first view whose text matches. Time passes through idle, which runs the SDK's timers
 * on the main looper.
 */
package com.evrimex.dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrimex.core.data.BannerConfig;
import com.evrimex.core.interf.listener.IUnlockRewardListener;
import com.evrimex.core.interf.normal.IExitListener;
import com.evrimex.core.ovm.interf.IOVMADListener;
import com.evrimex.core.ovm.model.OvmAdInfo;
import com.evrimex.core.ovm.model.OvmAdInfo.AdType;
import com.evrimex.core.ovm.model.OvmPlanBannerBean;
import com.evrimex.core.ovm.model.OvmPlanInterBean;
import com.evrimex.core.ovm.model.OvmPlanRewardBean;
import com.evrimex.core.ovm.model.ServerAdConfig;
import com.evrimex.core.proxy.AdProxy;
import com.gghelper.boot.GgActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ad.banner.BannerAdManager;
import ad.banner.NetworkRetryDialog;
import ad.mimo.adapter.MimoRewardVideoAd;
import adcontrol.AdController;
import app.floatball.FloatBallManager;
import app.policy.PolicyDialogFragment;
import callback.LoginListenerStub;
import city.lookup.CityData;
import city.lookup.PreferenceStore;
import common.ActivityHolder;
import landaLor.InterstitialAdBase;
import landaLor.RewardAdBase;
import provider.AdProviderBase;
import session.AdSessionSingleton;

/** The game's API, called from the started GgActivity as the game does. */
public class DayzTest extends SdkTestBase {

    /**
     * Every callback of rec lands here, so a whole sequence of shows, closes and failures can be
     * compared at once.
     */
    final List<String> log = new ArrayList<>();
    final Rec rec = new Rec();
    final Dayz dayz = Dayz.getInstance();
    final ServerAdConfig server = ServerAdConfig.getConfig();
    Application app;

    /**
     * One recorder for the ad, unlock and exit listeners; ad and unlock failures share the
     * code-and-message format, so they read alike in log.
     */
    class Rec implements IOVMADListener, IUnlockRewardListener, IExitListener {
        public void onAdShow() { log.add("show"); }
        public void onAdClose() { log.add("close"); }
        public void onAdFail(int code, String msg) { log.add(code + " " + msg); }
        public void onUnlockReward(String key) { log.add("unlock " + key); }
        public void onUnlockFailed(int code, String msg) { log.add(code + " " + msg); }
        public void onExitSuccess() { log.add("exit"); }
        public void onExitCancel() { log.add("stay"); }
    }

    /** What ZyActivity's SplashActivity sets before the game starts. */
    @Before
    public void launcherRan() {
        app = launcher();
    }

    /**
     * Also called from AdRulesTest; returns the application so tests can look up resource ids and
     * registered receivers.
     */
    static Application launcher() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityHolder.Holder.INSTANCE.appRef = new WeakReference<>(app);
        PreferenceStore.preferences = app.getSharedPreferences("AboutSp", Context.MODE_PRIVATE);
        return app;
    }

    /**
     * The one second after start lets the reward and interstitial loads begun by gameInit finish
     * before a test uses them.
     */
    Activity game() {
        Activity game = startGame().get();
        idle(1);
        return game;
    }

    /**
     * Newlines become spaces, so a two-line ad label compares as one, as in "Reward video ad
     * rew_a".
     */
    static String screen(View root) {
        return String.join("|", texts(root)).replace('\n', ' ');
    }

    static String screen(Activity a) {
        return screen(a.getWindow().getDecorView());
    }

    /** Taps the first TextView whose text contains text. */
    static boolean tap(View v, String text) {
        // A matching TextView returns its performClick result; when that is false, the caller's
        // loop goes on with the next sibling.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return v.performClick();
        }
        // The loop condition also guards the cast: a leaf that is not a ViewGroup runs no
        // iterations and yields false.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (tap(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    static void tap(Activity a, String text) {
        // Fails the test, with the searched text as message, when no view matched.
        assertTrue(text, tap(a.getWindow().getDecorView(), text));
    }

    static boolean logged(String text) {
        // Searches every log captured so far, under any tag, for a message containing text.
        return ShadowLog.getLogs().stream().anyMatch(item -> item.msg.contains(text));
    }

    @Test
    public void gameInitRegistersAndLoadsAdsLogsInAndStartsTimers() {
        server.ovmPlanBanner.add(plan(new OvmPlanBannerBean(), "b", "ban_a", AdType.Banner_Normal,
                "ban_t", AdType.Banner_NativeExpress, "ban_s", AdType.Splash_Normal));
        OvmPlanRewardBean reward = plan(new OvmPlanRewardBean(), "r", "rew_a", AdType.Inter_Full, "rew_off", AdType.Banner_Normal);
        // State 0 disables rew_off, so it is never registered.
        reward.ovmAdInfoList.get(1).state = 0;
        reward.reward_force = 25;
        OvmPlanInterBean slow = plan(new OvmPlanInterBean(), "i20", "int_a", AdType.Inter_Normal, "int_t", AdType.Inter_NativeTemplate);
        slow.inter_force = 20; // not above 20: no timer
        OvmPlanInterBean forced = plan(new OvmPlanInterBean(), "i40", "int_f", AdType.Inter_Full);
        forced.inter_force = 40;
        server.ovmPlanReward.add(reward);
        server.ovmPlanInter.addAll(List.of(slow, forced));
        dayz.gameInit(null); // ignored

        Activity game = game();

        // Defaults register first, then each plan's placements in plan order; the splash-type
        // ban_s and the disabled rew_off are absent. The comparison relies on ADS keeping
        // insertion order.
        assertEquals(List.of("gg_banner_default", "gg_reward_default", "gg_inter_default", "ban_a", "ban_t",
                "rew_a", "int_a", "int_t", "int_f"), new ArrayList<>(AdProxy.ADS.keySet()));
        for (Object ad : AdProxy.ADS.values()) {
            AdProviderBase provider = (AdProviderBase) ad;
            assertEquals(game, provider.activityRef.get());
            // After the first second, reward and interstitial providers are ready and banner
            // providers are not.
            assertEquals(ad.toString(), ad instanceof RewardAdBase || ad instanceof InterstitialAdBase, provider.adReady);
        }
        LinearLayout ball = FloatBallManager.Holder.INSTANCE.ballView;
        assertTrue(ball.isAttachedToWindow());
        // Tapping the ball's first child opens its menu, whose only entry is the privacy policy.
        ball.getChildAt(0).performClick();
        assertEquals(List.of("隐私政策"), texts(ball));
        tap(ball, "隐私政策");
        idle(1);
        assertTrue(PolicyDialogFragment.instance.getDialog().isShowing());
        assertEquals("https://www.example.com/privacy.html", shadowOf(PolicyDialogFragment.instance.webView).getLastLoadedUrl());

        Intent foreground = new Intent("com.evrimex.core.foreground");
        // At 26 s (1 from game plus 25) the reward plan's 25 s force timer has shown rew_a; the
        // receiver is still missing because message 1 waits 30 s.
        idle(25);
        assertEquals("Reward video ad rew_a", screen(game));
        assertFalse(shadowOf(app).hasReceiverForIntent(foreground));
        idle(5);
        assertTrue(shadowOf(app).hasReceiverForIntent(foreground));
        // At 41 s the plan with inter_force 40 has shown int_f, while the plan with 20 never
        // forced.
        idle(10);
        assertEquals("Reward video ad rew_a|Interstitial ad int_f", screen(game));

        // A later login, once the first activity is gone, puts the ball on the new activity.
        FloatBallManager.Holder.INSTANCE.activityRef.clear();
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        AdController.AdManagerHolder.INSTANCE.adInstance.login(next, new LoginListenerStub());
        idle(1);
        assertEquals(next, FloatBallManager.Holder.INSTANCE.activityRef.get());
        assertTrue(FloatBallManager.Holder.INSTANCE.ballView.isAttachedToWindow());
    }

    @Test
    public void bannerPlanTriesPlacementsFallsBackRefreshesAndHides() {
        // The plan starts with a splash-type entry, yet the banner that shows is ban_a.
        OvmPlanBannerBean plan = plan(new OvmPlanBannerBean(), "b", "ban_s", AdType.Splash_Normal,
                "ban_a", AdType.Banner_Normal, "ban_t", AdType.Banner_NativeExpress);
        // With refresh_time 40 a new banner view replaces the shown one every 40 s.
        plan.refresh_time = 40;
        server.ovmPlanBanner.add(plan);
        Activity game = game();
        FrameLayout root = new FrameLayout(game);
        ((ViewGroup) game.findViewById(android.R.id.content)).addView(root);
        BannerConfig config = new BannerConfig(game, root);

        dayz.startBanner(config);
        idle(1);
        // startBanner only prepares; nothing appears until showBanner.
        assertEquals("", screen(root));
        dayz.showBanner(config);
        idle(1);
        assertEquals("Banner ad ban_a", screen(root));
        View shown = root.getChildAt(0);
        idle(40);
        // After 40 s the child is a new view showing the same placement.
        assertNotSame(shown, root.getChildAt(0));
        assertEquals("Banner ad ban_a", screen(root));
        dayz.hideBanner();
        assertEquals("", screen(root));
        // Once hidden, the refresh timer puts nothing back.
        idle(40);
        assertEquals("", screen(root));

        // A closed plan (plan_state 0) and a city lock each stop showBanner before any ad appears;
        // the lock applies because a city name is set and the plan has lock_city 1.
        plan.plan_state = 0;
        dayz.showBanner(config);
        plan.plan_state = 1;
        plan.lock_city = 1;
        CityData.CityDataHolder.instance.cityName = "武汉";
        dayz.showBanner(config);
        idle(1);
        assertTrue(logged("Strategy status is close"));
        assertTrue(logged("Lock city"));
        assertEquals("", screen(root));

        CityData.CityDataHolder.instance.cityName = null;
        // In same-sort mode with ban_a removed, the plan holds ban_s and ban_t, and ban_t shows as
        // a template ad.
        plan.allSameSort = true;
        plan.ovmAdInfoList.remove(1);
        dayz.showBanner(config);
        idle(1);
        assertEquals("Template ad ban_t", screen(root));
        // Each refresh draws from the whole plan again, and not from what shown rounds left over.
        plan.ovmAdInfoList.set(0, new OvmAdInfo("ban_a", 1, AdType.Banner_Normal));
        idle(80);
        // Each of the two refreshes in 80 s copies the two-entry plan and removes the one drawn,
        // leaving 1; drawing from leftovers would have emptied the list.
        assertEquals(1, BannerAdManager.Holder.INSTANCE.sameSortAds.size());
        plan.ovmAdInfoList.set(0, new OvmAdInfo("ban_s", 1, AdType.Splash_Normal));
        dayz.hideBanner();
        assertEquals("", screen(root));

        plan.allSameSort = false;
        // Only the splash-type entry remains, so no plan placement shows and the default banner id
        // takes over.
        plan.ovmAdInfoList.remove(1);
        dayz.showBanner(config);
        idle(1);
        assertEquals("Banner ad gg_banner_default", screen(root));

        // With gg_banner_default itself an enabled plan entry, the walk ends with the all-failed
        // message instead of loading the default.
        plan.ovmAdInfoList.add(new OvmAdInfo("gg_banner_default", 1, AdType.Banner_Normal));
        dayz.showBanner(new BannerConfig(game, null));
        assertTrue(logged("BannerStrategy#all placementId failed"));
    }

    @Test
    public void rewardPlanSkipsFallsBackAndRefusesARepeat() {
        // rew_off is disabled and the second entry has an empty id, so rew_a is the first
        // placement that can show.
        OvmPlanRewardBean plan = plan(new OvmPlanRewardBean(), "r", "rew_off", AdType.Banner_Normal,
                "", AdType.Banner_Normal, "rew_a", AdType.Inter_Normal);
        plan.ovmAdInfoList.get(0).state = 0;
        server.ovmPlanReward.add(plan);
        // Before the game starts nothing is loaded, so the ready check is false.
        assertFalse(dayz.isReadyAdReward());
        Activity game = game();
        assertTrue(dayz.isReadyAdReward());
        dayz.showGameReward("r", null); // ignored

        dayz.showGameReward("r", rec);
        // A second call while the video is up fails with -2 instead of opening another.
        dayz.showGameReward("r", rec);
        assertEquals("Reward video ad rew_a", screen(game));
        tap(game, "rew_a");
        // Tapping grants the reward and closes the ad; the two seconds let rew_a load again for
        // the next call.
        idle(2);
        dayz.showGameReward("r", rec);
        // The player closes the video before the reward.
        ((MimoRewardVideoAd) AdProxy.getAdImpl("rew_a")).interactionCallback.onAdDismissed();
        // Dismissed before its reward, the video reports the skip failure and no fallback opens.
        assertFalse(screen(game).contains("gg_reward_default"));

        // rew_a has not loaded again yet: the default reward id.
        dayz.showGameReward("r", rec);
        assertTrue(screen(game).contains("Reward video ad gg_reward_default"));
        dayz.showGameReward("r", rec);
        tap(game, "gg_reward_default");
        idle(2);
        // A name with no plan still shows the default reward id.
        dayz.showGameReward("no plan", rec);
        assertTrue(screen(game).contains("Reward video ad gg_reward_default"));
        assertEquals(List.of("show", "-2 reward ad is showing.", "close", "show", "11259615 skip",
                "show", "-2 reward ad is showing.", "close", "show"), log);
    }

    @Test
    public void interstitialPlanShowsBothKindsFallsBackAndCools() {
        // The splash-type int_s is passed over: int_a shows first, then int_t while int_a loads
        // again.
        server.ovmPlanInter.add(plan(new OvmPlanInterBean(), "i", "int_s", AdType.Splash_Normal,
                "int_a", AdType.Inter_Normal, "int_t", AdType.Inter_NativeTemplate));
        OvmPlanInterBean off = plan(new OvmPlanInterBean(), "f", "int_off", AdType.Inter_Full);
        off.ovmAdInfoList.get(0).state = 0;
        server.ovmPlanInter.add(off);
        assertFalse(dayz.isReadyAdVideo());
        Activity game = game();
        assertTrue(dayz.isReadyAdVideo());
        dayz.showGameVideo("i", null); // ignored

        dayz.showGameVideo("i", rec);
        assertEquals("Interstitial ad int_a", screen(game));
        tap(game, "int_a");
        dayz.showTrackVideo("i", rec); // int_a is loading again
        idle(1);
        assertEquals("Template ad int_t", screen(game));
        tap(game, "int_t");
        // Plan f has only a disabled entry, so the default interstitial shows.
        dayz.showTrackVideo("f", rec);
        assertEquals("Interstitial ad gg_inter_default", screen(game));
        tap(game, "gg_inter_default");

        // With interInterval 30 and the last interstitial closed just before, both the game and
        // the track call fail as cooling.
        AdController.AdManagerHolder.INSTANCE.interInterval = 30;
        dayz.showGameVideo("i", rec);
        dayz.showTrackVideo("i", rec);
        assertEquals(List.of("show", "close", "show", "close", "show", "close",
                "-1 InterAd is cooling", "-1 InterAd is cooling"), log);
    }

    @Test
    public void unlockByWatchingAdsCountsUpThenUnlocks() {
        Activity game = game();
        dayz.playADAndUnlockReward("", 3, rec); // ignored
        dayz.playADAndUnlockReward("k", 3, null); // ignored
        // A count of 0 unlocks at once; a count of 1 unlocks after one reward video is watched.
        dayz.playADAndUnlockReward("k0", 0, rec);
        dayz.playADAndUnlockReward("k1", 1, rec);
        idle(1);
        tap(game, "gg_reward_default");
        idle(2);

        dayz.playADAndUnlockReward("k3", 3, rec);
        List<String> shown = new ArrayList<>();
        // Each round reads the progress, taps the dialog's first content child to play a video,
        // then taps the video to finish it: 0/3, 1/3, 2/3, then unlock.
        for (int i = 0; i < 3; i++) {
            idle(1);
            shown.add(unlockProgress());
            ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0).performClick();
            tap(game, "gg_reward_default");
        }
        idle(1);
        // Asking again for k3 after the unlock starts over at 0/3; closing with iv_pr_close
        // reports a -1 failure.
        dayz.playADAndUnlockReward("k3", 3, rec);
        shown.add(unlockProgress());
        ShadowDialog.getLatestDialog().findViewById(id("iv_pr_close")).performClick();
        assertEquals(List.of("0/3", "1/3", "2/3", "0/3"), shown);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(List.of("unlock k0", "unlock k1", "unlock k3", "-1 用户取消观看"), log);
    }

    int id(String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    /**
     * Fails unless the latest dialog is showing, then returns its progress text, such as 1/3.
     */
    String unlockProgress() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(id("tv_pr_per"))).getText().toString();
    }

    @Test
    public void userExitAsksTheStore() {
        Activity game = game();
        dayz.userExit(null); // ignored
        dayz.userExit(rec);
        idle(1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(1);
        assertFalse(game.isFinishing());
        dayz.userExit(rec);
        idle(1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(1);
        assertTrue(game.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertEquals(List.of("stay", "exit"), log);
    }

    @Test
    public void analyticsReachUMeng() {
        ActivityController<GgActivity> game = startGame();
        // Clearing first drops the startup logs, so only this event and the two lifecycle moves
        // are compared.
        ShadowLog.clear();
        dayz.uMengReport("level_up", Map.of("level", 3));
        game.pause().resume();
        List<String> umeng = new ArrayList<>();
        ShadowLog.getLogsForTag("UMengSDK").forEach(item -> umeng.add(item.msg));
        assertEquals(List.of("customEvent level_up {level=3}", "onPause", "onResume"), umeng);
    }

    @Test
    public void onDestroyReleasesAdsReceiverAndRetryTask() {
        ActivityController<GgActivity> controller = startGame();
        Activity game = controller.get();
        // At 30 s the foreground receiver is registered, so destroy has one to remove.
        idle(30);
        dayz.showBanner(new BannerConfig(game, game.findViewById(android.R.id.content)));
        idle(1);
        dayz.showGameReward("r", rec);
        dayz.showGameVideo("i", rec);
        assertEquals("Banner ad gg_banner_default|Reward video ad gg_reward_default|Interstitial ad gg_inter_default",
                screen(game));
        Intent foreground = new Intent("com.evrimex.core.foreground");
        assertTrue(shadowOf(app).hasReceiverForIntent(foreground));

        // Destroying the activity removes every ad view, unregisters the receiver and cancels the
        // network retry task.
        controller.pause().stop().destroy();

        assertEquals("", screen(game));
        assertFalse(shadowOf(app).hasReceiverForIntent(foreground));
        NetworkRetryDialog retry = NetworkRetryDialog.Holder.INSTANCE;
        assertFalse(retry.handler.hasCallbacks(retry.retryTask));

        // Exit still completes once the game activity is gone, and with it its receiver.
        AdSessionSingleton.Holder.INSTANCE.activityRef.clear();
        // Passes when onDestroy completes after the session's activity reference has been cleared.
        dayz.onDestroy();
    }
}
