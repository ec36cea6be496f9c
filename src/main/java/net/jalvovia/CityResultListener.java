package net.jalvovia;

/**
 * Result of an HTTP request: the body on success, else a code (HTTP status, or -1 when no answer
 * came) and a message.
 */
public interface CityResultListener {

    void onSuccess(String responseBody);

    void onFailed(int code, String errorMsg);
}
