/*
 * Keeps the hosts, signing values and endpoint paths as mutable static strings that can be
 * overwritten at run time, and adds one post helper. post builds the url from apiHost unless the
 * path is already absolute. It copies the params into a new all-string form, so the caller's map
 * is never changed, and hands the form with the caller's StringCallback to
 * HttpUtil.postWithParams. The caller's callback decides which thread handles the answer.
 */
package app.config;

import android.content.Context;

import app.http.HttpUtil;
import app.http.StringCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Server addresses, the signing keys and the API paths. ConfigLoader replaces host and apiHost
 * with sdk.host of assets/hnsb_config.json, and testSecret with appKey when the host holds "test".
 */
public class ApiUrls {

    // host is the web (H5) host, apiHost the one the requests go to. Both carry no trailing "/".
    public static String host = "http://127.0.0.1:18086";
    public static String apiHost = "http://127.0.0.1:18086";
    public static String testHost = "http://127.0.0.1:18086";
    public static String testApiHost = "http://127.0.0.1:18086";

    // Utils.signParams appends testSecret to the sorted values before hashing.
    public static String testSecret = "callevo_sign_key";
    public static String appKey = "callevo_test_sign_key";

    /**
     * Each path starts with "/" so post can append it straight to apiHost, which has no trailing
     * slash.
     */
    public static String sdkInitPath = "/api/game/init";
    public static String sdkUpdatePath = "/api/game/update";
    public static String loginPath = "/api/member/login";
    public static String registerPath = "/api/member/register";
    public static String sendSmsPath = "/api/member/sendsms";
    public static String logoutPath = "/api/member/logout";
    public static String orderPath = "/api/pay/order";
    public static String getOrderPath = "/api/pay/getorder";
    public static String getCodePath = "/api/pay/check";
    public static String verifyOrderPath = "/api/pay/query";
    public static String getSdkUrlPath = "/api/game/h5links";
    public static String eventReportPath = "/api/game/event";
    public static String heartbeatPath = "/api/member/heartbeat";
    public static String roleReportPath = "/api/game/role";
    public static String secretMsgPath = "/api/game/secretmsg";

    /**
     * Posts the signed params as a form to apiHost + path; an absolute path is used as it is.
     * A null value is sent as "null", the text that Utils.signParams signed for it.
     */
    public static void post(Context context, String path, StringCallback callback, Map<String, String> params) {
        // Example: "/api/member/login" becomes apiHost + "/api/member/login". Any path starting
        // with "http", including "https", is sent unchanged.
        String url = path.startsWith("http") ? path : apiHost + path;
        Map<String, String> form = new HashMap<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            form.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        HttpUtil.postWithParams(context, url, form, callback);
    }
}
