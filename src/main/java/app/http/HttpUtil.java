/*
 * Static convenience layer over HttpRequest. The shorter overloads fill the missing arguments with
 * null and delegate down a chain, get to getWithParams to getWithHeaders, and postWithParams to
 * postWithHeaders. Each chain ends by constructing an HttpRequest, which schedules the work. Every
 * method returns at once, and results arrive only through the callback.
 */
package app.http;

import android.content.Context;

import java.util.Map;

public class HttpUtil {

    /**
     * A BitmapCallback is passed on where a ResponseCallback is expected, so it must be a subtype
     * of ResponseCallback.
     */
    public static void get(final Context context, final String url, final ResponseCallback.BitmapCallback callback) {
        getWithParams(context, url, null, callback);
    }

    public static void getWithParams(final Context context,
                                     final String url,
                                     final Map<String, String> paramsMap,
                                     final ResponseCallback.BitmapCallback callback) {
        getWithHeaders(context, url, paramsMap, null, callback);
    }

    public static void postWithParams(final Context context,
                                      final String url,
                                      final Map<String, String> paramsMap,
                                      final ResponseCallback callback) {
        postWithHeaders(context, url, paramsMap, null, callback);
    }

    public static void getWithHeaders(final Context context,
                                      final String url,
                                      final Map<String, String> paramsMap,
                                      final Map<String, String> headMap,
                                      final ResponseCallback callback) {
        // No reference to the HttpRequest is kept, because constructing it is what queues the
        // request.
        new HttpRequest(context, "GET", url, paramsMap, headMap, callback);
    }

    public static void postWithHeaders(final Context context,
                                       final String url,
                                       final Map<String, String> paramsMap,
                                       final Map<String, String> headMap,
                                       final ResponseCallback callback) {
        new HttpRequest(context, "POST", url, paramsMap, headMap, callback);
    }
}
