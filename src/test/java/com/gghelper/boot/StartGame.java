/*
 * Runs the app's launch flow under Robolectric against a loopback city look-up server, printing
 * the texts on each screen it reaches. The server starts once before the test and stops after it,
 * and its URL is passed to the code under test through the zy.city.url system property. The test
 * opens the launcher, accepts the privacy dialog if one is showing, advances the main looper, then
 * builds GgActivity from the next started intent.
 */
package com.gghelper.boot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.evrimex.dev.SdkTestBase;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import app.floatball.FloatBallManager;
import citylookup.CityLookupServer;

/**
 * The start: launches ZyActivity with the example host, the city look-up stand-in on loopback,
 * and prints what the screen shows. Run with `mvn -B test -Dtest=StartGame`.
 */
public class StartGame extends SdkTestBase {

    static CityLookupServer server;

    @BeforeClass
    public static void startCityLookup() throws Exception {
        server = new CityLookupServer(0, Map.of("127.0.0.1", new String[] {"杭州", "浙江", "中国"}));
        System.setProperty("zy.city.url", server.start());
    }

    @AfterClass
    public static void stopCityLookup() {
        // Cleared before stopping so later tests in the same JVM never see the URL of a stopped
        // server.
        System.clearProperty("zy.city.url");
        server.stop();
    }

    @Test
    public void start() throws Exception {
        GameApplication app = (GameApplication) RuntimeEnvironment.getApplication();
        Activity launcher = launch(app).get();
        print("launcher " + launcher.getLocalClassName(), launcher.getWindow().getDecorView());
        // Null when no dialog was shown, so the test goes on without tapping.
        Dialog privacy = ShadowDialog.getLatestDialog();
        if (privacy != null && privacy.isShowing()) {
            print("privacy dialog", privacy.getWindow().getDecorView());
            privacy.findViewById(app.getResources().getIdentifier("tv_zy_cd_ok", "id", app.getPackageName())).performClick();
            System.out.println("> tapped 同意并进入");
        }
        idle(3);
        print("splash", launcher.getWindow().getDecorView());
        idle(3);
        // Takes the next intent the shadow application recorded; null means nothing was started.
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next == null) {
            System.out.println("no game activity started");
            return;
        }
        // Built from that intent so its extras reach GgActivity; setup runs create, start, resume
        // and makes it visible.
        Activity game = Robolectric.buildActivity(GgActivity.class, next).setup().get();
        idle(1);
        print("game " + game.getLocalClassName(), game.getWindow().getDecorView());
        System.out.println("  float ball shown: " + (FloatBallManager.Holder.INSTANCE.ballView != null));
    }

    static void print(String title, View root) {
        System.out.println("== " + title + " ==");
        for (String text : texts(root)) {
            // Newlines become spaces so each text stays on one output line.
            System.out.println("  " + text.replace('\n', ' '));
        }
    }
}
