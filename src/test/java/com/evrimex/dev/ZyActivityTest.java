/*
 * Drives the launcher ZyActivity through its start paths: the first-start privacy dialog and its
 * policy page, consent, the splash chosen from the server plan, and the hand-off to GgActivity.
 * Helpers find dialog views by resource name, store consent and an optional splash plan before
 * launch, search the decor view for placeholder ads, and check that the game was started. Timing
 * follows one pattern: the splash is due 3 s after start, and the game opens 3 s after the splash
 * shows.
 */
package com.evrimex.dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.widget.TextView;

import com.evrimex.core.data.SdkConfig;
import com.evrimex.core.data.SdkOptional;
import com.evrimex.core.ovm.model.OvmAdInfo.AdType;
import com.evrimex.core.ovm.model.OvmPlanSplashBean;
import com.evrimex.core.ovm.model.ServerAdConfig;
import com.evrimex.dev.config.XMAdConfig;
import com.gghelper.boot.GgActivity;
import com.miui.zeus.mimo.sdk.MimoSdk;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.policy.PolicyDialogFragment;
import city.lookup.CityData;
import city.lookup.PreferenceStore;
import common.ActivityHolder;
import settings.AdSwitch;

public class ZyActivityTest extends SdkTestBase {

    static TextView view(Dialog dialog, String name) {
        Application app = RuntimeEnvironment.getApplication();
        // Ids are looked up by resource name at run time because they belong to the app's
        // resources, not to this test.
        return dialog.findViewById(app.getResources().getIdentifier(name, "id", app.getPackageName()));
    }

    /** A start after an earlier consent, with the given splash plan added first (none if null). */
    static ActivityController<? extends Activity> agreedStart(OvmPlanSplashBean plan) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Same preferences file the launcher tests use; storing true before launch means no
        // privacy dialog appears.
        PreferenceStore.preferences = app.getSharedPreferences("AboutSp", Context.MODE_PRIVATE);
        PreferenceStore.put("KEY_AGREE_PRIVACY", true);
        if (plan != null) {
            // Added before launch so the plan is already in the config when the activity starts.
            ServerAdConfig.getConfig().ovmPlanSplash.add(plan);
        }
        return launch(app);
    }

    /** The placeholder ad on screen whose text starts with prefix, or null. */
    static View ad(View root, String prefix) {
        // Matches by prefix, so "Splash ad" finds any splash placeholder whatever its placement
        // id. Unlike texts(), it ignores visibility and returns the first match depth-first.
        if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(prefix)) {
            return root;
        }
        // The instanceof check in the condition ends the loop at once for a view with no children.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = ad(((ViewGroup) root).getChildAt(i), prefix);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static boolean shows(Activity activity, String text) {
        // Needs the exact full text on a visible view, placement id included.
        return texts(activity.getWindow().getDecorView()).contains(text);
    }

    /** The launcher started the game activity and finished. */
    static void assertGameOpened(Activity launcher) {
        // getNextStartedActivity consumes the recorded intent, and if nothing was started it is
        // null and this line throws.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GgActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }

    static OvmPlanSplashBean splashPlan(Object... placements) {
        return plan(new OvmPlanSplashBean(), "splash", placements);
    }

    @Test
    public void firstStartShowsThePrivacyDialog() throws Exception {
        launch(RuntimeEnvironment.getApplication());

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("隐私政策", view(dialog, "tv_zy_cd_title").getText().toString());
        assertEquals("取消", view(dialog, "tv_zy_cd_cancel").getText().toString());
        assertEquals("同意并进入", view(dialog, "tv_zy_cd_ok").getText().toString());
    }

    @Test
    public void policyLinkOpensThePrivacyPageUntilItsCloseButton() throws Exception {
        Activity zy = launch(RuntimeEnvironment.getApplication()).get();
        TextView text = view(ShadowDialog.getLatestDialog(), "tv_zy_cd_text");
        Spanned message = (Spanned) text.getText();
        ClickableSpan link = message.getSpans(0, message.length(), ClickableSpan.class)[0];
        // The span covers exactly the bracketed title, not the rest of the message.
        assertEquals("《隐私政策》", message.subSequence(message.getSpanStart(link), message.getSpanEnd(link)).toString());

        link.onClick(text);
        // idle(0) runs the posted fragment transaction so the page exists before it is checked.
        idle(0);
        PolicyDialogFragment page = PolicyDialogFragment.instance;
        assertTrue(page.getDialog().isShowing());
        assertEquals("https://www.example.com/privacy.html", shadowOf(page.webView).getLastLoadedUrl());
        // A certificate error asks to retry, and its 取消 closes the question.
        shadowOf(page.webView).getWebViewClient().onReceivedSslError(page.webView, new SslErrorHandler(),
                new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, "https://www.example.com/privacy.html"));
        Dialog question = ShadowDialog.getLatestDialog();
        assertEquals("网络异常，请重试", view(question, "tv_zy_cd_text").getText().toString());
        view(question, "tv_zy_cd_cancel").performClick();
        assertFalse(question.isShowing());

        // The close button sits in the fragment's own dialog, so it is found through
        // ActivityHolder's id lookup rather than view().
        page.getDialog().findViewById(ActivityHolder.Holder.INSTANCE.idOf("zy_wb_cls")).performClick();
        idle(0);
        assertFalse(page.isAdded());

        // Without a privacy URL the page still opens, with nothing loaded.
        SdkOptional.get().config.userPrivacy = "";
        // Cleared so showPolicy builds a new page instead of reusing the closed one.
        PolicyDialogFragment.instance = null;
        PolicyDialogFragment.showPolicy(zy);
        idle(0);
        assertTrue(PolicyDialogFragment.instance.getDialog().isShowing());
        assertNull(shadowOf(PolicyDialogFragment.instance.webView).getLastLoadedUrl());
    }

    // The second 取消 calls System.exit(0), which would end the test JVM: only the first is tapped.
    @Test
    public void firstCancelOnlyShowsTheHint() throws Exception {
        Activity zy = launch(RuntimeEnvironment.getApplication()).get();
        Dialog dialog = ShadowDialog.getLatestDialog();

        view(dialog, "tv_zy_cd_cancel").performClick();
        assertEquals("同意隐私政策后，才能继续游玩哟 (*^_^*)", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertFalse(zy.isFinishing());
    }

    @Test
    public void agreeingStoresConsentInitialisesTheSdkAndShowsTheSplash3sLater() throws Exception {
        boolean[] told = {false};
        // A one-element array lets the lambda record the callback.
        SdkOptional.get().privacyCallback = () -> told[0] = true;
        // Reset so the test can see initialisation happen only after consent.
        MimoSdk.initialized = false;
        Activity zy = launch(RuntimeEnvironment.getApplication()).get();
        Dialog dialog = ShadowDialog.getLatestDialog();

        view(dialog, "tv_zy_cd_ok").performClick();
        assertTrue(told[0]);
        assertFalse(dialog.isShowing());
        assertTrue(PreferenceStore.isPrivacyAgreed());
        // At 2 s the SDK is already initialised but no splash is on screen.
        idle(2);
        assertTrue(MimoSdk.initialized);
        assertNull(ad(zy.getWindow().getDecorView(), "Splash ad"));
        // At 3 s the default placement gg_splash_default shows, since no plan was added.
        idle(1);
        assertTrue(shows(zy, "Splash ad\ngg_splash_default"));
    }

    @Test
    public void laterStartGoesStraightToTheDefaultSplashThenTheGame() throws Exception {
        MimoSdk.initialized = false;
        Activity zy = agreedStart(null).get();
        assertNull(ShadowDialog.getLatestDialog());

        // Traced: splash at 3 s, game at 6 s, with no dialog first because consent was stored.
        idle(3);
        assertTrue(MimoSdk.initialized);
        assertTrue(shows(zy, "Splash ad\ngg_splash_default"));
        idle(3);
        assertGameOpened(zy);
    }

    @Test
    public void planTriesItsEnabledSplashPlacementsInOrder() throws Exception {
        OvmPlanSplashBean plan = splashPlan("sp_off", AdType.Splash_Normal, "sp_b", AdType.Splash_Normal,
                "sp_c", AdType.Splash_Normal);
        // State 0 disables sp_off, so sp_b is the first placement to show and sp_c is never
        // reached.
        plan.ovmAdInfoList.get(0).state = 0;
        Activity zy = agreedStart(plan).get();

        idle(3);
        assertTrue(shows(zy, "Splash ad\nsp_b"));
        idle(3);
        assertGameOpened(zy);
    }

    @Test
    public void planFallsBackToTheDefaultSplash() throws Exception {
        // sp_off is disabled and sp_inter is not a splash type, so nothing in the plan can show
        // and the default splash is used.
        OvmPlanSplashBean plan = splashPlan("sp_off", AdType.Splash_Normal, "sp_inter", AdType.Inter_Normal);
        plan.ovmAdInfoList.get(0).state = 0;
        Activity zy = agreedStart(plan).get();

        idle(3);
        assertTrue(shows(zy, "Splash ad\ngg_splash_default"));
    }

    // The draw is random: whatever the order, the one placement that can show is reached.
    @Test
    public void sameSortPlanDrawsAgainPastFailedPlacements() throws Exception {
        OvmPlanSplashBean plan = splashPlan("sp_off", AdType.Splash_Normal, "sp_inter", AdType.Inter_Normal,
                "sp_banner", AdType.Banner_Normal, "sp_full", AdType.Inter_Full, "sp_a", AdType.Splash_Normal);
        plan.ovmAdInfoList.get(0).state = 0;
        // With allSameSort the order is drawn at random; sp_a is the only enabled Splash_Normal
        // entry.
        plan.allSameSort = true;
        Activity zy = agreedStart(plan).get();

        idle(3);
        assertTrue(shows(zy, "Splash ad\nsp_a"));
    }

    @Test
    public void closedPlanOrLockedCityOpensTheGameWithoutSplash() throws Exception {
        OvmPlanSplashBean plan = splashPlan("sp_a", AdType.Splash_Normal);
        // 0 closes the plan: after 3 s no splash is found and the game is open.
        plan.plan_state = 0;
        Activity closed = agreedStart(plan).get();
        idle(3);
        assertNull(ad(closed.getWindow().getDecorView(), "Splash ad"));
        assertGameOpened(closed);

        // The same plan object is still in the config and consent is still stored, so a plain
        // launch reuses both. With lock_city set and a known city name, no splash shows.
        plan.plan_state = 1;
        plan.lock_city = 1;
        CityData.CityDataHolder.instance.cityName = "武汉";
        Activity locked = launch(RuntimeEnvironment.getApplication()).get();
        idle(3);
        assertNull(ad(locked.getWindow().getDecorView(), "Splash ad"));
        assertGameOpened(locked);
    }

    @Test
    public void portraitGameOpensWithoutSplash() throws Exception {
        ((XMAdConfig) SdkConfig.get().getConfig()).gameIsShu = true;
        Activity zy = agreedStart(null).get();

        idle(3);
        assertNull(ad(zy.getWindow().getDecorView(), "Splash ad"));
        assertGameOpened(zy);
    }

    static OvmPlanSplashBean secSplashPlan() {
        OvmPlanSplashBean plan = splashPlan("sp_a", AdType.Splash_Normal, "sp_b", AdType.Splash_Normal);
        // Turns on the second splash and names the interstitial it shows.
        plan.sec_splash_state = 1;
        plan.sec_splash_id = "sec_inter";
        return plan;
    }

    @Test
    public void secSplashShowsTheBannerThenItsInterstitialUntilClosed() throws Exception {
        Activity zy = agreedStart(secSplashPlan()).get();

        // At 3 s the default banner and the first placement sp_a show together.
        idle(3);
        assertTrue(shows(zy, "Banner ad\ngg_banner_default"));
        assertTrue(shows(zy, "Splash ad\nsp_a"));
        idle(3);
        // At 6 s the interstitial appears instead of the game, and the launcher waits until it is
        // clicked.
        View inter = ad(zy.getWindow().getDecorView(), "Interstitial ad\nsec_inter");
        assertFalse(zy.isFinishing());
        inter.performClick();
        assertGameOpened(zy);
    }

    @Test
    public void failedSecInterstitialOpensTheGame() throws Exception {
        // With the ad switch off no splash shows and the game still opens by 6 s. The switch is
        // restored in finally because resetProcess does not touch it.
        AdSwitch.Holder.INSTANCE.enabled = false;
        try {
            Activity zy = agreedStart(secSplashPlan()).get();
            idle(6);
            assertNull(ad(zy.getWindow().getDecorView(), "Splash ad"));
            assertGameOpened(zy);
        } finally {
            AdSwitch.Holder.INSTANCE.enabled = true;
        }
    }

    @Test
    public void splashDueWhilePausedShowsOnResume() throws Exception {
        ActivityController<? extends Activity> controller = agreedStart(null);
        Activity zy = controller.get();

        // Paused before the splash is due, so at 3 s nothing is shown. Resuming and running due
        // tasks shows it, and the game follows 3 s later.
        controller.pause();
        idle(3);
        assertNull(ad(zy.getWindow().getDecorView(), "Splash ad"));
        controller.resume();
        idle(0);
        assertTrue(shows(zy, "Splash ad\ngg_splash_default"));
        idle(3);
        assertGameOpened(zy);
    }
}
