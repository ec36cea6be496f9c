// Stand-in for the city look-up (IP-to-place) web service, used because the real one can't be had
// here. Serves the place of each caller's IP address from a fixed table on loopback.
package citylookup;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class CityLookupServer {
    private static final String[] FIELDS = {"city", "province", "country"};

    public final int port;
    /** Caller IP address to {city, province, country}. */
    public final Map<String, String[]> places;
    public HttpServer server;

    public CityLookupServer(int port, Map<String, String[]> places) {
        this.port = port;
        this.places = places;
    }

    /** Binds 127.0.0.1 (port 0 = any free port) and returns the base URL. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (!"GET".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(405, -1);
                return;
            }
            String ip = exchange.getRemoteAddress().getAddress().getHostAddress();
            byte[] body = answer(places.get(ip)).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }

    static String answer(String[] place) {
        if (place == null) {
            return "{\"code\":404,\"msg\":\"unknown address\"}";
        }
        StringBuilder json = new StringBuilder("{\"code\":0,\"data\":{");
        boolean first = true;
        for (int i = 0; i < FIELDS.length && i < place.length; i++) {
            if (place[i] == null || place[i].isEmpty()) {
                continue;
            }
            if (!first) {
                json.append(',');
            }
            first = false;
            json.append('"').append(FIELDS[i]).append("\":");
            quote(json, place[i]);
        }
        return json.append("}}").toString();
    }

    /** Appends s as a JSON string literal. */
    static void quote(StringBuilder json, String s) {
        json.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"' || c == '\\') {
                json.append('\\').append(c);
            } else if (c < 0x20) {
                json.append(String.format("\\u%04x", (int) c));
            } else {
                json.append(c);
            }
        }
        json.append('"');
    }
}
