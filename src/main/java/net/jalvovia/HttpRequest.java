/*
 * Builds a GET URL from baseUrl, path and params, then passes it with the headers and listener to
 * HttpExecutor.instance.doGet. The fields are set beforehand, and params is read on every call.
 */
package net.jalvovia;

import client.HttpExecutor;

import com.evrimex.core.util.common.ZyLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import util.StringUtil;

public final class HttpRequest {

    public Map<String, String> headers;
    public Map<String, Object> params;
    public String baseUrl;
    public String path;

    public final void request(CityResultListener listener) {
        String url;
        // With no path, the URL is baseUrl minus one trailing slash, so "a.com/" becomes "a.com".
        if (StringUtil.isEmpty(path)) {
            url = baseUrl;
            if (url.endsWith("/")) {
                url = url.substring(0, url.length() - 1);
            }
        } else {
            // Any path starting with "http" is treated as an absolute URL, and baseUrl is not
            // used.
            if (path.startsWith("http") || path.startsWith("https")) {
                // 完整路径
                url = path;
            } else {
                // Joins the parts with exactly one slash: baseUrl "a.com/" with path "v1" gives
                // "a.com/v1".
                url = path;
                if (!url.startsWith("/")) {
                    url = "/".concat(url);
                }
                StringBuilder sb = new StringBuilder();
                String tempUrl = baseUrl;
                if (tempUrl.endsWith("/")) {
                    tempUrl = tempUrl.substring(0, tempUrl.length() - 1);
                }
                sb.append(tempUrl).append(url);
                url = sb.toString();
            }
        }

        if (!params.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            builder.append(url)
                    .append("?");
            StringBuilder paramsBuilder = new StringBuilder();
            try {
                // Values are UTF-8 encoded and keys are not; for example, {q: "a b"} appends
                // "q=a+b&".
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    paramsBuilder.append(entry.getKey())
                            .append("=")
                            .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"))
                            .append("&");
                }
                // Removes the trailing ampersand left by the loop.
                paramsBuilder.deleteCharAt(paramsBuilder.length() - 1);
            } catch (UnsupportedEncodingException e) {
                // If encoding fails, the URL still gets "?" followed by whatever pairs were built
                // before the failure.
                ZyLog.showLog("generate http param exception:" + e.getMessage());
            }
            builder.append(paramsBuilder.toString());
            url = builder.toString();
        }

        HttpExecutor.instance.doGet(url, headers, listener);
    }
}
