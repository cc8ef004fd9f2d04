/*
 * Runs on the main looper after the delay. While the shared count is below queriesPerOrder times
 * pendingOrders (16 for two orders), it queues another query on the single-thread pool; otherwise
 * it logs that polling has ended.
 */
package com.callevo.utils;

class QueryPollTask implements Runnable {
    final QueryCallback callback;

    QueryPollTask(QueryCallback query) {
        callback = query;
    }

    @Override
    public void run() {
        try {
            if (OrderQuery.currentQueries < OrderQuery.queriesPerOrder * OrderQuery.pendingOrders) {
                ThreadPoolManager.getInstance().executeOnSingleThread(new QueryRetryTask(this));
            } else {
                System.out.println("test-------msg：查单结束：" + callback.billNo + "-----------------------------");
            }
        } catch (Exception e) {
        }
    }
}
