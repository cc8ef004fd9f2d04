/*
 * Runs one HTTP request off the calling thread. The constructor picks GET or POST by the method
 * string and queues the work on ThreadPoolManager's single-thread executor, so it returns before
 * any network I/O. The worker logs the URL, the body or query and every header, then calls
 * HttpClient. It passes the HttpResult to onSuccess only for code 200 and to onFailure for any
 * other code. GET sends the parameters in the query string through buildUrl, while POST sends them
 * form-encoded through buildBody and paramsEncode. Callbacks run on the worker thread, not on the
 * caller's.
 */
package app.http;

import android.content.Context;
import android.text.TextUtils;

import com.callevo.utils.Logger;
import com.callevo.utils.ThreadPoolManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

class HttpRequest {

    HttpRequest(Context context, String method, String url, Map<String, String> params, Map<String, String> headers, ResponseCallback responseCallback) {
        final ResponseCallback callback = responseCallback;
        // answer stays null, so postAsync always gets null content and a POST body can come only
        // from the parameter map. With a null map, both the body and the content type are null.
        String answer = null;

        switch (method) {
            case "GET":
                getAsync(url, params, headers, callback);
                break;
            case "POST":
                postAsync(context, url, params, answer, headers, callback);
                break;
            // Any other string, including lowercase "get", starts no request, and the callback is
            // never called.
            default:
                break;
        }
    }

    private void getAsync(final String url,
                          final Map<String, String> paramsMap,
                          final Map<String, String> headMap,
                          final ResponseCallback callback) {
        ThreadPoolManager.getInstance().executeOnSingleThread(new Runnable() {
            @Override
            public void run() {
                Logger.i("callevo.http.RequestUtil", "GET URL => " + url);
                Logger.i("callevo.http.RequestUtil", "GET URL_PARAM => " + buildUrl(url, paramsMap));
                if (headMap != null && !headMap.isEmpty()) {
                    for (String key : headMap.keySet()) {
                        Logger.i("callevo.http.RequestUtil", "GET headmap => KEY = " + key + " VALUE = " + headMap.get(key));
                    }
                }
                // buildUrl runs a second time here, so the URL that is sent is rebuilt separately
                // from the one that was logged.
                HttpResult result = new HttpClient()
                        .getRequest(buildUrl(url, paramsMap), headMap);

                Logger.i("callevo.http.RequestUtil", "GET URL => " + url + ", response code is " + result.responseCode);
                // Only exactly 200 counts as success. A 204 or a 301 goes to onFailure.
                if (result.responseCode == 200) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailure(result);
                }
            }
        });
    }

    private void postAsync(final Context context,
                           final String url,
                           final Map<String, String> paramsMap,
                           final String content,
                           final Map<String, String> headMap,
                           final ResponseCallback callback) {
        ThreadPoolManager.getInstance().executeOnSingleThread(new Runnable() {
            @Override
            public void run() {
                Logger.i("callevo.http.RequestUtil", "POST URL => " + url);
                Logger.i("callevo.http.RequestUtil", "POST body => " + buildBody(paramsMap, content));
                if (headMap != null && !headMap.isEmpty()) {
                    for (String key : headMap.keySet()) {
                        Logger.i("callevo.http.RequestUtil", "POST headmap => KEY = " + key + " VALUE = " + headMap.get(key));
                    }
                }
                HttpResult result = new HttpClient()
                        .postRequest(context, url, buildBody(paramsMap, content), contentType(paramsMap, content), headMap);

                Logger.i("callevo.http.RequestUtil", "POST URL => " + url + ", response code is " + result.responseCode);
                if (result.responseCode == 200) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailure(result);
                }
            }
        });
    }

    /**
     * With a null map the URL is returned unchanged. Otherwise pairs are appended, each value UTF-8
     * URL-encoded, and the trailing "&" is trimmed, so "u" with {a=1} gives "u?a=1". An empty map
     * gives "u?", and the trim turns that back into "u".
     */
    private String buildUrl(final String url, Map<String, String> paramsMap) {
        String newUrl = url;
        if (paramsMap != null) {
            StringBuilder builder = new StringBuilder(newUrl + "?");
            try {
                // Only values are URL-encoded and keys are appended as they are. String.valueOf
                // turns a null value into the text "null".
                for (String key : paramsMap.keySet()) {
                    builder.append(key).append("=").append(URLEncoder.encode(String.valueOf(paramsMap.get(key)), "UTF-8")).append("&");
                }
            } catch (UnsupportedEncodingException e) {
            }
            String str = builder.toString();
            newUrl = str.substring(0, str.length() - 1);
        }
        return newUrl;
    }

    /**
     * The parameter map takes priority: when it is non-null, the content string is ignored even if
     * it is set.
     */
    private String buildBody(Map<String, String> paramsMap, String content) {
        if (paramsMap != null) {
            return paramsEncode(paramsMap);
        }
        if (!TextUtils.isEmpty(content)) {
            return content;
        }
        return null;
    }

    /**
     * A JSON content type is returned only for non-empty content without a map. Form parameters
     * get null, which leaves the type to HttpClient.
     */
    private String contentType(Map<String, String> paramsMap, String content) {
        if (paramsMap != null) {
            return null;
        }
        if (!TextUtils.isEmpty(content)) {
            return "application/json;charset=utf-8";
        }
        return null;
    }

    /**
     * Keys and values are URL-encoded and joined with "&", so {a=x y, b=1} gives "a=x+y&b=1" in
     * map iteration order. URLEncoder.encode throws a NullPointerException on a null value, so
     * values must be non-null.
     */
    private String paramsEncode(Map<String, String> paramsMap) {
        StringBuilder builder = new StringBuilder();
        try {
            boolean first = true;
            for (Map.Entry<String, String> entrys : paramsMap.entrySet()) {
                if (first) {
                    first = false;
                } else {
                    builder.append("&");
                }
                builder.append(URLEncoder.encode(entrys.getKey(), "UTF-8"))
                        .append("=");
                // loginInfo is passed through without encoding
                if ("loginInfo".equals(entrys.getKey())) {
                    builder.append(entrys.getValue());
                } else {
                    builder.append(URLEncoder.encode(entrys.getValue(), "UTF-8"));
                }
            }
            return builder.toString();
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
