/*
 * Static entry point for analytics that forwards each call to AnalyticsImpl, whose methods are
 * package-private, so code outside this package reaches them only through here.
 * onPermissionsResult, setupActivity and stopActivity have empty bodies and do nothing.
 */
package app.analytics;

import android.app.Activity;
import android.content.Context;

public class AnalyticsApi {

    public static void onPermissionsResult(String[] permissions, int[] result) {
    }

    public static void init(Context context) {
        AnalyticsImpl.initAppLog(context);
    }

    /**
     * The msg and orderNo arguments land in AnalyticsImpl parameters named appName and name, so
     * the first is used as the app name and the second as the name in the payment report.
     */
    public static void initTracking(Context context, String msg, String orderNo, String type, String subject, String id, int count, String channel, String currency, boolean success, int price) {
        AnalyticsImpl.initTracking(context, msg, orderNo, type, subject, id, count, channel, currency, success, price);
    }

    public static void setUserId(String userId) {
        AnalyticsImpl.setUserId(userId);
    }

    public static void setupActivity(Activity activity) {
    }

    public static void resumeActivity(Activity activity) {
        AnalyticsImpl.resumeSession(activity);
    }

    public static void pauseActivity(Activity activity) {
        AnalyticsImpl.pauseSession(activity);
    }

    public static void stopActivity(Activity activity) {
    }

    public static String getChannelName(Context ctx) {
        return com.bytedance.hume.readapk.a_2.d(ctx);
    }
}
