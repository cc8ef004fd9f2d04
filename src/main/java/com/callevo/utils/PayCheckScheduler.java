/*
 * Holds the shared handler, pending task and retry count for checking an order's payment status.
 * start cancels any earlier check, resets the count and posts the first check on the main thread
 * one second later.
 */
package com.callevo.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PayCheckScheduler {

    static Handler handler;
    static Runnable pendingCheck;
    static int retryCount = 0;

    public static void cancel() {
        if (handler != null && pendingCheck != null) {
            handler.removeCallbacks(pendingCheck);
        }
    }

    public static void start(Context context, String orderId) {
        cancel();
        retryCount = 0;
        handler = new Handler(Looper.getMainLooper());
        pendingCheck = new PayCheckTask(context, orderId);
        handler.postDelayed(pendingCheck, 1000L);
    }
}
