// Stand-in for the analytics SDK's event helper (com.bytedance.applog.a_2): logs purchase and register events instead of uploading them.
package com.bytedance.applog;

import android.util.Log;

public class a_2 {

    public static void a(String type, String name, String id, int count, String channel, String currency, boolean success, int amount) {
        Log.i(AppLog.TAG, "purchase type=" + type + " name=" + name + " id=" + id + " count=" + count
                + " channel=" + channel + " currency=" + currency + " success=" + success + " amount=" + amount);
    }

    public static void a(String method, boolean success) {
        Log.i(AppLog.TAG, "register method=" + method + " success=" + success);
    }
}
