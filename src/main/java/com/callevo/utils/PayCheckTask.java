/*
 * Runs on the main thread when posted and moves the network check onto a single background thread
 * through RetryCheckTask.
 */
package com.callevo.utils;

import android.content.Context;

final class PayCheckTask implements Runnable {

    final Context context;
    final String orderId;

    PayCheckTask(Context context, String orderId) {
        this.context = context;
        this.orderId = orderId;
    }

    @Override
    public void run() {
        ThreadPoolManager.getInstance().executeOnSingleThread(new RetryCheckTask(this));
    }
}
