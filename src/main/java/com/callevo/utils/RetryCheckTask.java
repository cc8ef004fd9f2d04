/*
 * Sends one order query per run and re-posts the scheduler's pending task. With the limit of
 * three, queries go out near 1, 9 and 17 seconds. The run at 25 seconds finds the count at 3 and
 * ends the chain.
 */
package com.callevo.utils;

import com.callevo.sdk.SdkApiRequests;

class RetryCheckTask implements Runnable {

    final PayCheckTask task;

    RetryCheckTask(PayCheckTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // Queries the order at most three times, rescheduling every 8 seconds
        if (PayCheckScheduler.retryCount < 3) {
            SdkApiRequests.getInstance().requestOrderInfo(task.context, task.orderId, "", new PayCheckCallback(this));
            PayCheckScheduler.retryCount++;
            PayCheckScheduler.handler.postDelayed(PayCheckScheduler.pendingCheck, 8000L);
        }
    }
}
