package app.analytics;

import android.app.Activity;
import android.content.Context;

/**
 * Static facade that forwards session and tracking calls to AnalyticsImpl.
 */
public class AnalyticsApi {

    public static void onPermissionsResult(String[] permissions, int[] result) {
    }

    /**
     * Call once with a Context; AnalyticsImpl reads the app id and the channel at this point.
     */
    public static void init(Context context) {
        AnalyticsImpl.initAppLog(context);
    }

    public static void initTracking(Context context, String appId, String name, String channel, String is1, String is2, int is3, String is4, String is5, boolean is6, int price) {
        AnalyticsImpl.initTracking(context, appId, name, channel, is1, is2, is3, is4, is5, is6, price);
    }

    public static void setUserId(String userId) {
        AnalyticsImpl.setUserId(userId);
    }

    public static void setupActivity(Activity activity) {
    }

    /**
     * Forward from onResume and onPause so each resume is matched by a pause.
     */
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
