/*
 * Reissues the query for the order held by the poll task's callback, on the pool thread.
 */
package com.callevo.utils;

class QueryRetryTask implements Runnable {
    final QueryPollTask pollTask;

    QueryRetryTask(QueryPollTask p) {
        pollTask = p;
    }

    @Override
    public void run() {
        final QueryCallback query = pollTask.callback;
        OrderQuery.doQuery(query.context, query.billNo, "重复查单");
    }

}
