// Stand-in for the analytics SDK (com.bytedance.applog.AppLog): keeps its init settings and logs sessions instead of uploading them.
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class AppLog {
    static final String TAG = "AppLog";
    static InitConfig config;

    public static void a(Context context, InitConfig initConfig) {
        config = initConfig;
        Log.i(TAG, "init appId=" + initConfig.appId + " channel=" + initConfig.channel);
    }

    public static void a(Activity activity) {
        Log.d(TAG, "resume " + activity.getClass().getSimpleName());
    }

    public static void b(Activity activity) {
        Log.d(TAG, "pause " + activity.getClass().getSimpleName());
    }
}
