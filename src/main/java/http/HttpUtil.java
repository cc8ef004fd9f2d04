/*
 * Static entry points that fill in null for omitted params or headers and hand off to HttpRequest.
 * get, getWithParams and getWithHeaders form a chain, each passing null for the next missing
 * argument.
 */
package http;

import android.content.Context;

import app.http.ResponseCallback;

import java.util.Map;

public class HttpUtil {

    /**
     * A BitmapCallback is passed where a ResponseCallback is expected, so it is a subtype of it.
     */
    public static void get(Context context, String url, ResponseCallback.BitmapCallback resultCallback) {
        HttpUtil.getWithParams(context, url, null, resultCallback);
    }

    public static void getWithParams(Context context, String url, Map<String, String> params, ResponseCallback.BitmapCallback resultCallback) {
        HttpUtil.getWithHeaders(context, url, params, null, resultCallback);
    }

    /**
     * Sends no extra headers.
     */
    public static void postWithParams(Context context, String url, Map<String, String> params, ResponseCallback resultCallback) {
        HttpUtil.post(context, url, params, null, resultCallback);
    }

    public static void getWithHeaders(Context context, String url, Map<String, String> params, Map<String, String> headers, ResponseCallback resultCallback) {
        new HttpRequest(context, "GET", url, params, headers, resultCallback);
    }


    public static void post(Context context, String url, Map<String, String> params, Map<String, String> headers, ResponseCallback resultCallback) {
        new HttpRequest(context, "POST", url, params, headers, resultCallback);
    }
}
