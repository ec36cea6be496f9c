package city.lookup;

import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Key-value store of the SDK. Each value is kept as a string, {"value":"..."}.
 */
public final class PreferenceStore {

    /**
     * Set by SplashActivity before any read or write.
     */
    public static SharedPreferences preferences;

    public static void put(String key, Object value) {
        try {
            String json = new JSONObject().put("value", String.valueOf(value)).toString();
            preferences.edit().putString(key, json).apply();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static void remove(String key) {
        preferences.edit().remove(key).apply();
    }

    public static boolean isPrivacyAgreed() {
        String json = preferences.getString("KEY_AGREE_PRIVACY", null);
        return json != null && Boolean.parseBoolean(CountParser.parseCount(json));
    }
}
