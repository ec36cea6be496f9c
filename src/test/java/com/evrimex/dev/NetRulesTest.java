/*
 * Checks the network and lifecycle rules. HttpRequest URLs are built against a throwaway local
 * HttpServer, AppLifecycleTracker broadcasts are recorded by the shadow application, and
 * CityFetchCallback parses sample bodies into CityData and the AdController lock flag. Requests go
 * through the get helper, which blocks until the shared HttpExecutor has run past the request, so
 * assertions read settled results.
 */
package com.evrimex.dev;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.gghelper.boot.GgActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import adcontrol.AdController;
import city.lookup.CityData;
import city.lookup.CityFetchCallback;
import client.HttpExecutor;
import net.jalvovia.HttpRequest;
import util.AppLifecycleTracker;

/** The rules the background jobs rest on. */
public class NetRulesTest extends SdkTestBase {

    /**
     * Sends with empty headers and a fresh CityFetchCallback. It then waits up to 15 s on a no-op
     * task submitted to the same executor after the request, and a timeout throws and fails the
     * test.
     */
    static void get(String base, String path, Map<String, Object> params) throws Exception {
        HttpRequest request = new HttpRequest();
        request.baseUrl = base;
        request.path = path;
        request.params = params;
        request.headers = new HashMap<>();
        request.request(new CityFetchCallback());
        HttpExecutor.instance.executor.submit(() -> { }).get(15, TimeUnit.SECONDS);
    }

    @Test
    public void httpRequestJoinsBasePathAndEncodedParameters() throws Exception {
        // The server handler runs on server threads while the test thread reads the list, hence a
        // copy-on-write list.
        List<String> asked = new CopyOnWriteArrayList<>();
        // Port 0 lets the OS pick a free port, which is read back for base. Each handled request
        // records its URI and answers 204 with no body (length -1).
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().toString());
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Insertion order is kept so the query string comes out as ip then q, which the expected
        // URI depends on.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("ip", "127.0.0.1");
        params.put("q", "上海 a&b");
        try {
            get(base + "/look/", null, Map.of());
            get(base + "/", "city", Map.of());
            get(base, "/a/b", Map.of());
            // A full URL as the path replaces the base, here one nothing listens on.
            get("http://127.0.0.1:1/", base + "/full", Map.of());
            get(base, "city", params);
        } finally {
            server.stop(0);
        }
        // Worked cases: base+"/look/" with a null path gives "/look" without the trailing slash.
        // "/" plus "city", and base plus "/a/b", each join with one slash. A full URL path wins
        // over its base. Params are form-encoded: a space becomes "+", "&" becomes "%26", and the
        // Chinese text becomes UTF-8 percent bytes.
        assertEquals(List.of("/look", "/city", "/a/b", "/full", "/city?ip=127.0.0.1&q=%E4%B8%8A%E6%B5%B7+a%26b"), asked);
    }

    @Test
    public void lifecycleTrackerBroadcastsReturnsButNotTheFirstStartNorZyActivity() {
        Application app = RuntimeEnvironment.getApplication();
        AppLifecycleTracker tracker = new AppLifecycleTracker(app);
        Activity zy = Robolectric.buildActivity(ZyActivity.class).get();
        Activity game = Robolectric.buildActivity(GgActivity.class).get();
        Activity other = Robolectric.buildActivity(GgActivity.class).get();
        // Traced: ZyActivity's start and stop never count, and game's first start sends nothing.
        // Game's stop sends background, game's restart sends foreground, other's start and game's
        // stop send nothing while other is still started, and other's stop sends background.
        tracker.onActivityStarted(zy);
        tracker.onActivityStarted(game);
        tracker.onActivityStopped(game);
        tracker.onActivityStarted(game);
        tracker.onActivityStarted(other);
        tracker.onActivityStopped(zy);
        tracker.onActivityStopped(game);
        tracker.onActivityStopped(other);
        List<String> sent = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            sent.add(intent.getAction());
        }
        assertEquals(List.of("com.evrimex.core.background", "com.evrimex.core.foreground",
                "com.evrimex.core.background"), sent);
    }

    @Test
    public void cityAnswerKeepsTheNarrowestPlaceOfAGoodAnswerOnly() {
        // In order: city, province and country; province and country; country only; a non-zero
        // code; truncated JSON; and a non-JSON page. The last three must neither set a place nor
        // throw.
        String[] bodies = {
                "{\"code\":0,\"data\":{\"city\":\"武汉\",\"province\":\"湖北\",\"country\":\"中国\"}}",
                "{\"code\":0,\"data\":{\"province\":\"湖北\",\"country\":\"中国\"}}",
                "{\"code\":0,\"data\":{\"country\":\"中国\"}}",
                "{\"code\":404,\"data\":{\"city\":\"武汉\"}}",
                "{\"code\":0,\"data\":{\"city\"",
                "<html>502 Bad Gateway</html>",
        };
        List<String> kept = new ArrayList<>();
        for (String body : bodies) {
            // Cleared each round so a name left from the previous body cannot pass as this body's
            // result.
            CityData.CityDataHolder.instance.cityName = null;
            new CityFetchCallback().onSuccess(body);
            kept.add(CityData.CityDataHolder.instance.cityName
                    + (AdController.AdManagerHolder.INSTANCE.isCityLocked() ? " locked" : ""));
        }
        // Only the city-level answer also sets the city lock, and failed answers leave the name
        // null.
        assertEquals(Arrays.asList("武汉 locked", "湖北", "中国", "null", "null", "null"), kept);
    }
}
