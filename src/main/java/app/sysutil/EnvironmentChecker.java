/*
 * Returns exactly the boolean from RootDetector's check for the given context and passes the
 * callback through to the detector unchanged.
 */
package app.sysutil;

import android.content.Context;

public class EnvironmentChecker {

    /**
     * @param context  应用上下文
     */
    public static boolean checkEnvironment(Context context,StringCallback callback) {
        if (RootDetector.getInstance().check(context,callback)) {
            return true;
        }
        return false;
    }

}
