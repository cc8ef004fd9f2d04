// Stand-in for the Mars xlog logger (com.tencent.mars.xlog.Log): every line goes to the LogImp set, by default android.util.Log.
package com.tencent.mars.xlog;

public class Log {

    public interface LogImp {
        void log(int priority, String tag, String msg);
    }

    private static LogImp logImp = new Xlog();

    public static void setLogImp(LogImp imp) {
        logImp = imp;
    }

    /**
     * Lines always reach android.util.Log here; there is no separate console.
     */
    public static void setConsoleLogOpen(boolean open) {
    }

    /**
     * No log file is written; the lines stay in android.util.Log.
     */
    public static void appenderOpen(int level, int mode, String cacheDir, String logDir, String prefix, int cacheDays) {
    }

    /**
     * Empty, since appenderOpen opens no file here; in Mars this flushes the buffered lines and
     * closes the log file.
     */
    public static void appenderClose() {
    }

    public static void v(String tag, String msg) {
        logImp.log(android.util.Log.VERBOSE, tag, msg);
    }

    public static void d(String tag, String msg) {
        logImp.log(android.util.Log.DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        logImp.log(android.util.Log.INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        logImp.log(android.util.Log.WARN, tag, msg);
    }

    public static void e(String tag, String msg) {
        logImp.log(android.util.Log.ERROR, tag, msg);
    }
}
