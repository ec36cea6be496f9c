/*
 * Runs each GET on one background thread and posts its result back to the main thread. doGet sets
 * 10-second connect and read timeouts and the given headers. Only HTTP 200 leads to reading the
 * body, which read decodes as UTF-8. Any other status reports its own code, and an I/O error
 * reports -1.
 */
package client;

import android.os.Handler;
import android.os.Looper;

import net.jalvovia.CityResultListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs HTTP GET requests on a background thread and answers on the main thread.
 */
public final class HttpExecutor {

    public static final HttpExecutor instance = new HttpExecutor();

    /**
     * With a single thread, requests run one at a time in submission order, so a slow request
     * delays the ones behind it.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void doGet(String url, Map<String, String> headers, CityResultListener listener) {
        executor.execute(() -> {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(10_000);
                connection.setReadTimeout(10_000);
                // Passing null for headers sends none.
                if (headers != null) {
                    for (Map.Entry<String, String> header : headers.entrySet()) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
                int code = connection.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    mainHandler.post(() -> listener.onFailed(code, "http status " + code));
                    return;
                }
                String body = read(connection.getInputStream());
                mainHandler.post(() -> listener.onSuccess(body));
            } catch (IOException e) {
                // String.valueOf turns a null exception message into the text "null" instead of
                // passing null.
                mainHandler.post(() -> listener.onFailed(-1, String.valueOf(e.getMessage())));
            } finally {
                // The connection is still null when the URL or openConnection threw.
                if (connection != null) {
                    connection.disconnect();
                }
            }
        });
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = stream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decoding once, after all bytes are read, keeps multibyte UTF-8 characters that
            // straddle two 4096-byte reads intact.
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }
}
