/*
 * Package-private bridge from AnalyticsApi to the AppLog classes and to ReportHelper. initAppLog
 * builds an InitConfig from the app id in AppConfig and the channel from Utils.getChannel, then
 * hands it to AppLog. initTracking makes two independent calls: one passes the purchase fields to
 * the AppLog package, the other reports the payment through ReportHelper.
 */
package app.analytics;

import android.app.Activity;
import android.content.Context;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.callevo.utils.ReportHelper;
import com.callevo.utils.Utils;

import app.config.AppConfig;

public class AnalyticsImpl {

    static void initAppLog(Context context) {
        final InitConfig config = new InitConfig(AppConfig.appId,
                Utils.getChannel(context));
        config.a(0);
        config.c(true);
        config.a(true);
        config.b(true);
        AppLog.a(context, config);
    }

    static void initTracking(Context context, String appName, String name, String type, String subject, String id, int count, String channel, String currency, boolean success, int price) {
        com.bytedance.applog.a_2.a(type, subject, id, count, channel, currency, success, price);
        // The amount text is the integer price with a 元 suffix, so a price of 30 becomes "30元".
        // The currency argument is not used in this text.
        ReportHelper.reportPay(context, appName, "tt", name, price + "元");
    }

    static void setUserId(String userId) {
        com.bytedance.applog.a_2.a(userId, true);
    }

    static void resumeSession(Activity activity) {
        AppLog.a(activity);
    }

    static void pauseSession(Activity activity) {
        AppLog.b(activity);
    }

}
