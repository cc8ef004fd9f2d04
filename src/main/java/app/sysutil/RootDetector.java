/*
 * A lazily created singleton, through the holder class, with no state of its own. check tries its
 * tests in order and stops at the first hit, so the file checks run before any shell call.
 */
package app.sysutil;

import android.content.Context;
import android.os.Build;

import java.io.File;

/**
 * Root 检测：su 文件、which su、test-keys 编译、ro.secure=0。
 */
public class RootDetector {

    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su", "/data/local/xbin/su",
            "/data/local/bin/su", "/su/bin/su", "/system/app/Superuser.apk"};

    private static class InstanceHolder {
        /**
         * Created on the first getInstance call, when the JVM initialises the holder class. Class
         * initialisation makes this thread-safe without locks.
         */
        private static final RootDetector INSTANCE = new RootDetector();
    }

    private RootDetector() {
    }

    public static final RootDetector getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 检测到 root 时返回 true，并把命中的依据交给 callback。
     */
    public boolean check(Context context, StringCallback callback) {
        String reason = null;
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                reason = "su: " + path;
                break;
            }
        }
        if (reason == null) {
            String which = ShellUtils.getInstance().execShell("which su");
            // Any non-blank output counts as a hit, while null from the shell helper counts as
            // nothing found.
            if (which != null && which.trim().length() > 0) {
                reason = "which su: " + which.trim();
            }
        }
        if (reason == null && Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            reason = "test-keys";
        }
        if (reason == null && "0".equals(ShellUtils.getInstance().getSystemProperty("ro.secure"))) {
            reason = "ro.secure=0";
        }
        if (reason == null) {
            return false;
        }
        if (callback != null) {
            // Only the first hit is reported. For example, a device with /sbin/su and test-keys
            // reports "su: /sbin/su".
            callback.onResult(reason);
        }
        return true;
    }
}
