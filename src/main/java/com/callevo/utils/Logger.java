/*
 * Static logging facade over Mars xlog. init loads the native libraries, installs Xlog with
 * console output off and opens a file appender. The appender uses a cache dir under the app's
 * files and a log dir on external storage. The level methods forward to xlog's Log. setOutputFile
 * closes or reopens the appender when its flag changes.
 */
package com.callevo.utils;

import android.content.Context;
import android.os.Environment;

import com.tencent.mars.xlog.Log;
import com.tencent.mars.xlog.Xlog;

public class Logger {
    /**
     * Resolved once when the class loads; logPath builds on it.
     */
    static final String SDCARD = Environment.getExternalStorageDirectory()
            .getAbsolutePath();
    static final String logPath = SDCARD + "/callevo/log";

    /**
     * Stays null until init sets it.
     */
    static String cachePath = null;

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void destroy() {
        Log.appenderClose();
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
    public static void init(Context context)
    {
        // c++_shared is loaded ahead of marsxlog so its dependency is present before any Xlog
        // call.
        System.loadLibrary("c++_shared");
        System.loadLibrary("marsxlog");

        cachePath = context.getFilesDir() + "/fylog";
        Log.setLogImp(new Xlog());
        Log.setConsoleLogOpen(false);
        Log.appenderOpen(2, 0, cachePath, logPath, "FYLog", 0);
    }

    /**
     * Starts true to match the appender init opens, so a first setOutputFile(true) does nothing.
     */
    private static boolean outputFile = true;

    public static void setOutputFile(boolean outputFile) {
        // Only a change acts: false closes the appender, and true reopens it with init's settings.
        if (Logger.outputFile != outputFile) {
            Logger.outputFile = outputFile;
            if (outputFile) {
                Log.appenderOpen(2, 0, cachePath==null?"":cachePath, logPath, "FYLog", 0);
            } else {
                Log.appenderClose();
            }
        }

    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
