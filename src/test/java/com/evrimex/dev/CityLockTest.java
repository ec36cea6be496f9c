/*
 * Checks that the city look-up started with the application is answered exactly once, and that
 * every plan with lock_city 1 then shows no ad, for splash, banner, reward and interstitial alike.
 * A CityLookupServer on loopback answers from a map whose reads are counted, and its URL reaches
 * the SDK through the zy.city.url system property set before any test of the class runs.
 */
package com.evrimex.dev;

import static android.os.Looper.getMainLooper;
import static com.evrimex.core.ovm.model.OvmAdInfo.AdType.Banner_Normal;
import static com.evrimex.core.ovm.model.OvmAdInfo.AdType.Inter_Normal;
import static com.evrimex.core.ovm.model.OvmAdInfo.AdType.Splash_Normal;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;

import com.evrimex.core.data.BannerConfig;
import com.evrimex.core.ovm.interf.IOVMADListener;
import com.evrimex.core.ovm.model.OvmPlanBannerBean;
import com.evrimex.core.ovm.model.OvmPlanBean;
import com.evrimex.core.ovm.model.OvmPlanInterBean;
import com.evrimex.core.ovm.model.OvmPlanRewardBean;
import com.evrimex.core.ovm.model.OvmPlanSplashBean;
import com.evrimex.core.ovm.model.ServerAdConfig;
import com.gghelper.boot.GgActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import ad.banner.BannerAdManager;
import citylookup.CityLookupServer;
import client.HttpExecutor;

/**
 * The city look-up at start, answered by the stand-in on loopback, and the lock it puts on every
 * plan with lock_city 1.
 */
public class CityLockTest extends SdkTestBase {

    /**
     * Static, like the server, because both are created once for the whole class in the
     * BeforeClass method.
     */
    static final AtomicInteger lookUps = new AtomicInteger();
    static CityLookupServer server;

    @BeforeClass
    public static void startCityLookup() throws Exception {
        // This caller has no city on record: the answer names its province.
        server = new CityLookupServer(0, new ConcurrentHashMap<String, String[]>() {
            // Every read of the map counts as one look-up, whether or not the address is found.
            @Override
            public String[] get(Object address) {
                lookUps.incrementAndGet();
                return super.get(address);
            }
        });
        server.places.put("127.0.0.1", new String[] {"", "上海", "中国"});
        // The URL that start returns is what the SDK reads as its city address.
        System.setProperty("zy.city.url", server.start());
    }

    @AfterClass
    public static void stopCityLookup() {
        // Clearing the property keeps the URL from reaching later test classes that run in the
        // same JVM.
        System.clearProperty("zy.city.url");
        server.stop();
    }

    final List<String> answers = new ArrayList<>();

    /**
     * Records shows and failures, prefixed by kind; closes are not recorded, so a locked request
     * leaves only its failure message.
     */
    IOVMADListener answer(String kind) {
        return new IOVMADListener() {
            @Override
            public void onAdShow() {
                answers.add(kind + " shown");
            }

            @Override
            public void onAdFail(int code, String msg) {
                answers.add(kind + ": " + msg);
            }

            @Override
            public void onAdClose() {
            }
        };
    }

    /**
     * Marks a plan lock_city 1 and registers it in the given server list, so one helper serves all
     * four plan types.
     */
    static <T extends OvmPlanBean> void locked(T plan, List<T> plans) {
        plan.lock_city = 1;
        plans.add(plan);
    }

    @Test
    public void lookedUpCityLocksEveryLockCityPlan() throws Exception {
        ServerAdConfig config = ServerAdConfig.getConfig();
        locked(plan(new OvmPlanSplashBean(), "splash", "splash_x", Splash_Normal), config.ovmPlanSplash);
        locked(plan(new OvmPlanBannerBean(), "banner", "banner_x", Banner_Normal), config.ovmPlanBanner);
        locked(plan(new OvmPlanRewardBean(), "reward", "reward_x", null), config.ovmPlanReward);
        locked(plan(new OvmPlanInterBean(), "inter", "inter_x", Inter_Normal), config.ovmPlanInter);
        // The look-up started with the application: its answer is in once the worker is free.
        HttpExecutor.instance.executor.submit(() -> { }).get(5, TimeUnit.SECONDS);
        // Idling the main looper runs whatever the answer queued there before the count is
        // checked; a second look-up would show as 2.
        shadowOf(getMainLooper()).idle();
        assertEquals(1, lookUps.get());

        Application app = RuntimeEnvironment.getApplication();
        Activity splash = launch(app).get();
        // Launching opens a dialog first; its ok button must be tapped before the splash flow goes
        // on.
        ShadowDialog.getLatestDialog().findViewById(
                app.getResources().getIdentifier("tv_zy_cd_ok", "id", app.getPackageName())).performClick();
        // A splash ad on screen after 3 s would be recorded first in answers; the expected list
        // has none, so the splash plan was locked too.
        idle(3);
        for (String text : texts(splash.getWindow().getDecorView())) {
            if (text.startsWith("Splash ad")) {
                answers.add("splash shown");
            }
        }
        idle(5);
        // The game activity is built from the intent the splash flow started once its time ran
        // out.
        GgActivity game = Robolectric.buildActivity(GgActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        idle(1);
        // The banner is started on the game's content view before BannerAdManager is asked to show
        // it.
        Dayz.getInstance().startBanner(new BannerConfig(game, (ViewGroup) game.findViewById(android.R.id.content)));
        BannerAdManager.Holder.INSTANCE.showBanner(answer("banner"));
        Dayz.getInstance().showGameReward("reward", answer("reward"));
        Dayz.getInstance().showGameVideo("inter", answer("inter"));
        // Each request fails with the lock message instead of showing, in the order the calls were
        // made.
        assertEquals(List.of("banner: Lock city.do not show ad", "reward: Lock city.do not show ad",
                "inter: Lock city.do not show ad"), answers);
    }
}
