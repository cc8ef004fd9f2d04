/*
 * Groups static permission, event-reporting and logging entry points that callers may invoke
 * freely, since none returns a value.
 */
package permission;

import android.app.Activity;
import android.content.Context;

/**
 * Every method here is an empty stub and does nothing.
 */
public class PermissionHelper {

    public static void checkPermissions(Activity activity) {
    }

    public static void handlePermissionResult(String[] permissions, int[] grantResults) {
    }

    public static void requestPermissions(Activity activity) {
    }

    public static void showPermissionRationale(Activity activity) {
    }

    public static void openPermissionSettings(Activity activity) {
    }

    /**
     * All eleven arguments are ignored, and nothing is sent or stored.
     */
    public static void reportLoginEvent(
            Context context, String value, String category, String action, String label, String extra, int status, String detail, String ft, boolean flagB, int num) {
    }

    public static void logMessage(String message) {
    }
}
