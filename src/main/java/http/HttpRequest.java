/*
 * Sends a GET or POST request on a background task and reports the outcome through a
 * ResponseCallback. The constructor picks the path from the method string. GET turns params into a
 * query string on the URL. POST sends params as a form-encoded body, or a JSON string when params
 * is null. Each task logs the URL, the body or query, and the headers, then calls HttpClient and
 * routes the HttpResult to onSuccess or onFailure by its response code.
 */
package http;

import android.content.Context;
import android.text.TextUtils;

import com.callevo.utils.Logger;
import com.callevo.utils.ThreadPoolManager;

import app.http.HttpClient;
import app.http.HttpResult;
import app.http.ResponseCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

class HttpRequest {
    /**
     * Building the object starts the request, and the instance keeps no state. Matching is
     * case-sensitive, so "get", or any method other than "GET" and "POST", starts no request and
     * never calls the callback.
     */
    HttpRequest(
            final Context context,
            final String method,
            final String url,
            final Map<String, String> params,
            final Map<String, String> headers,
            final ResponseCallback callback) {
        switch (method) {
            case "GET":
                getRequest(url, params, headers, callback);
                break;
            case "POST":
                // The json argument is always null from here, so a POST body can only come from
                // params.
                postRequest(context, url, params, null, headers, callback);
                break;
        }
    }

    /**
     * A null map returns url unchanged. Keys are appended as given, and a null value becomes the
     * text "null" through String.valueOf.
     */
    private String buildGetUrl(String url, Map<String, String> mapParam) {
        String urlParam = url;
        if (mapParam != null) {
            // Values are appended UTF-8 URL-encoded. The final trim removes the trailing "&",
            // or the "?" if the map is empty. For example, {a=1, b=2} gives "u?a=1&b=2", and an
            // empty map gives "u".
            StringBuilder str = new StringBuilder(url + "?");
            try {
                for (String key : mapParam.keySet()) {
                    str.append(key).append("=").append(URLEncoder.encode(String.valueOf(mapParam.get(key)), "UTF-8")).append("&");
                }
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is always supported, so this is not expected to run.
            }
            urlParam = str.toString();
            urlParam = urlParam.substring(0, urlParam.length() - 1);
        }
        return urlParam;
    }

    /**
     * The first flag puts "&" only between pairs, never before the first one. For example, {a=x y}
     * gives "a=x+y", because URLEncoder encodes a space as "+". An empty map gives "".
     */
    private String buildQuery(Map<String, String> params) {
        StringBuilder query = new StringBuilder();
        try {
            boolean first = true;
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (first) {
                    first = false;
                } else {
                    query.append("&");
                }
                query.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                query.append("=");
                // loginInfo is sent as is, without URL encoding
                if ("loginInfo".equals(entry.getKey())) {
                    query.append(entry.getValue());
                } else {
                    query.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                }
            }
            return query.toString();
        } catch (UnsupportedEncodingException e) {
            // A null query makes buildBody return a null body.
            return null;
        }
    }

    /**
     * params wins over json. With params null and json null or empty, there is no body.
     */
    private String buildBody(Map<String, String> params, String json) {
        if (params != null) {
            return buildQuery(params);
        } else if (!TextUtils.isEmpty(json)) {
            return json;
        } else {
            return null;
        }
    }

    /**
     * Follows the same choice as buildBody. The JSON content type is used only when json is the
     * body, and a form body gets null.
     */
    private String contentType(Map<String, String> params, String json) {
        if (params != null) {
            return null;
        } else if (!TextUtils.isEmpty(json)) {
            return "application/json;charset=utf-8";
        }
        return null;

    }

    /**
     * The callback is invoked from inside the submitted Runnable, so it runs wherever
     * ThreadPoolManager runs that task, not on the caller's thread.
     */
    private void postRequest(
            final Context context,
            final String url,
            final Map<String, String> params,
            final String json,
            final Map<String, String> headers,
            final ResponseCallback callback) {
        ThreadPoolManager.getInstance().executeOnSingleThread(new Runnable() {
            @Override
            public void run() {
                Logger.i("callevo.http.RequestUtil", "POST URL => " + url);
                Logger.i("callevo.http.RequestUtil", "POST body => " + buildBody(params, json));
                if (headers != null && !headers.isEmpty()) {
                    for (String key : headers.keySet()) {
                        Logger.i("callevo.http.RequestUtil", "POST headmap => " +
                                "KEY = " + key + " VALUE = " + headers.get(key));
                    }
                }
                HttpResult response = new HttpClient().postRequest(context, url, buildBody(params, json),
                        contentType(params, json), headers);
                Logger.i("callevo.http.RequestUtil", "POST URL => " + url + ", " + "response code is " + response.responseCode);
                // Only exactly 200 counts as success. Other 2xx codes such as 201 or 204 go to
                // onFailure.
                if (response.responseCode == 200) {
                    callback.onSuccess(response);
                } else {
                    callback.onFailure(response);
                }
            }
        });
    }

    /**
     * Mirrors postRequest, but needs no Context. The query URL is built once for the log and again
     * for the request.
     */
    private void getRequest(
            final String url,
            final Map<String, String> params,
            final Map<String, String> headers,
            final ResponseCallback callback) {
        ThreadPoolManager.getInstance().executeOnSingleThread(new Runnable() {
            @Override
            public void run() {
                Logger.i("callevo.http.RequestUtil", "GET URL => " + url);
                Logger.i("callevo.http.RequestUtil", "GET URL_PARAM => " + buildGetUrl(url, params));
                if (headers != null && !headers.isEmpty()) {
                    for (String key : headers.keySet()) {
                        Logger.i("callevo.http.RequestUtil", "GET headmap => " +
                                "KEY = " + key + " VALUE = " + headers.get(key));
                    }
                }
                // headers may be null here and is passed to HttpClient as it is.
                HttpResult response =
                        new HttpClient().getRequest(buildGetUrl(url, params), headers);
                Logger.i("callevo.http.RequestUtil", "GET URL => " + url + ", " + "response code is " + response.responseCode);
                if (response.responseCode == 200) {
                    callback.onSuccess(response);
                } else {
                    callback.onFailure(response);
                }
            }
        });
    }
}
