package city.lookup;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a value back from the JSON form PreferenceStore keeps it in.
 */
public final class CountParser {

    public static String parseCount(String json) {
        try {
            return new JSONObject(json).getString("value");
        } catch (JSONException e) {
            return null;
        }
    }
}
