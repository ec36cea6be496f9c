package com.evrimex.dev;

import static android.os.Looper.getMainLooper;
import static com.evrimex.core.ovm.model.OvmAdInfo.AdType.Inter_Normal;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrimex.core.ovm.model.OvmPlanInterBean;
import com.evrimex.core.ovm.model.OvmPlanRewardBean;
import com.evrimex.core.ovm.model.ServerAdConfig;
import com.gghelper.boot.GgActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import city.lookup.CityData;
import common.ActivityHolder;

/**
 * The jobs the SDK runs by itself once the game is up: hot launch, forced plans and the network
 * retry, driven by lifecycle moves and time on the main looper.
 */
public class BackgroundJobsTest extends SdkTestBase {

    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void holdApplication() {
        // ZyActivity stores it before the game starts; dialogs look resources up through it.
        ActivityHolder.Holder.INSTANCE.appRef = new WeakReference<>(app);
    }

    /** The stand-in ads on the game's screen, e.g. "Interstitial ad inter_hot". */
    static List<String> ads(Activity game) {
        List<String> out = new ArrayList<>();
        for (String text : texts(game.getWindow().getDecorView())) {
            out.add(text.replace('\n', ' '));
        }
        return out;
    }

    /** Lets time pass, checks the ads on screen, then closes them as the player's tap does. */
    static void after(long seconds, ActivityController<GgActivity> game, String... shown) {
        idle(seconds);
        assertEquals(List.of(shown), ads(game.get()));
        ViewGroup content = game.get().findViewById(android.R.id.content);
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            if (content.getChildAt(i) instanceof TextView) {
                content.getChildAt(i).performClick();
            }
        }
        shadowOf(getMainLooper()).idle();
    }

    static OvmPlanInterBean inter(String id, int force, int hot) {
        OvmPlanInterBean plan = plan(new OvmPlanInterBean(), "plan_" + id, id, Inter_Normal);
        plan.inter_force = force;
        plan.inter_hot = hot;
        ServerAdConfig.getConfig().ovmPlanInter.add(plan);
        return plan;
    }

    static void reward(String id, int force) {
        OvmPlanRewardBean plan = plan(new OvmPlanRewardBean(), "plan_" + id, id, null);
        plan.reward_force = force;
        ServerAdConfig.getConfig().ovmPlanReward.add(plan);
    }

    /** Home, then back: restart as Android does, or the activity stays marked stopped. */
    static void backgroundAndBack(ActivityController<GgActivity> game) {
        game.pause().stop();
        game.restart().resume();
    }

    @Test
    public void hotLaunchShowsTheFirstRunningHotPlanOnReturn() {
        inter("inter_cold", 0, 0);
        inter("inter_off", 0, 1).plan_state = 0;
        OvmPlanInterBean hot = inter("inter_hot", 0, 1);
        ActivityController<GgActivity> game = startGame();
        after(30, game);

        backgroundAndBack(game);
        after(1, game, "Interstitial ad inter_hot");

        // No hot plan left: nothing shows, though the default interstitial is ready.
        hot.inter_hot = 0;
        backgroundAndBack(game);
        after(1, game);
    }

    @Test
    public void forcedPlansShowEveryForceSecondsAbove20() {
        inter("inter_20", 20, 0);
        inter("inter_30", 30, 0);
        reward("reward_20", 20);
        reward("reward_45", 45);
        ActivityController<GgActivity> game = startGame();
        after(29, game);
        after(1, game, "Interstitial ad inter_30");
        after(15, game, "Reward video ad reward_45");
        after(15, game, "Interstitial ad inter_30");
        after(30, game, "Reward video ad reward_45", "Interstitial ad inter_30");
    }

    @Test
    public void equalForcesLeaveOnlyTheReward() {
        inter("inter_30", 30, 0);
        reward("reward_30", 30);
        ActivityController<GgActivity> game = startGame();
        after(30, game, "Reward video ad reward_30");
        after(30, game, "Reward video ad reward_30");
    }

    /** The button of the dialog on screen, or null. */
    String dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : button(dialog).getText().toString();
    }

    TextView button(Dialog dialog) {
        return dialog.findViewById(app.getResources().getIdentifier("tv_zy_cd_ok", "id", app.getPackageName()));
    }

    /** Taps the dialog's button: it closes, and the re-check may open another one. */
    String tap() {
        Dialog tapped = ShadowDialog.getLatestDialog();
        button(tapped).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(tapped.isShowing());
        return dialog();
    }

    @Test
    public void networkRetryNagsOfflineUntilTheNetworkIsBack() {
        startGame();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager network = shadowOf(connectivity);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        network.setActiveNetworkInfo(null);
        idle(59);
        assertNull(dialog());
        idle(1);
        assertEquals("我知道了", dialog());
        assertEquals("我知道了", tap());
        assertEquals("已连接网络", tap());

        network.setActiveNetworkInfo(online);
        assertNull(tap());
        network.setActiveNetworkInfo(null);
        CityData.CityDataHolder.instance.cityName = "武汉";
        idle(60);
        assertNull(dialog());
        CityData.CityDataHolder.instance.cityName = null;
        idle(59);
        assertNull(dialog());
        idle(1);
        assertEquals("我知道了", dialog());
    }
}
