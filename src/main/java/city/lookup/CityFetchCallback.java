/*
 * Handles a city lookup response by parsing its JSON. When the code is 0 and a data object exists,
 * it stores the first field present out of city, province or country in the shared CityData
 * instance. An empty body, any other code or a parse error leaves cityName unchanged and only
 * writes a log.
 */
package city.lookup;

import com.evrimex.core.util.common.ZyLog;

import net.jalvovia.CityResultListener;
import util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/** 城市查询结果处理 */
public final class CityFetchCallback implements CityResultListener {
    public final CityData cityHolder = CityData.CityDataHolder.instance;

    @Override
    public void onSuccess(String responseBody) {
        if (StringUtil.isEmpty(responseBody)) {
            ZyLog.showError("当前城市 获取失败。");
            return;
        }
        try {
            JSONObject json = new JSONObject(responseBody);
            // optInt returns 0 when the code field is missing, so a body without a code is treated
            // as a success.
            if (json.optInt("code") == 0) {
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    // 依次取城市、省份、国家中第一个存在的字段
                    if (data.has("city")) {
                        cityHolder.cityName = data.optString("city");
                    } else if (data.has("province")) {
                        cityHolder.cityName = data.optString("province");
                    } else if (data.has("country")) {
                        cityHolder.cityName = data.optString("country");
                    }
                }
            }
        } catch (JSONException e) {
            ZyLog.showException("Bili Bili City exception", e);
        }
    }

    @Override
    public void onFailed(int code, String errorMsg) {
        ZyLog.showLog("getPlayerCity Failed ->" + errorMsg);
    }
}
