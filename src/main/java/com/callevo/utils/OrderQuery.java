/*
 * Polls the payment status of an order. startQuery hands the first request to the single-thread
 * pool, and doQuery sends it with a QueryCallback that decides whether to retry. The static
 * counters are shared by every order being polled, so the retry budget is queriesPerOrder times
 * pendingOrders across all of them.
 */
package com.callevo.utils;

import android.content.Context;

import com.callevo.sdk.SdkApiRequests;

public class OrderQuery {
    /**
     * 每个订单的查单次数
     */
    static int queriesPerOrder = 8;
    /**
     * 当前查单总次数
     */
    static int currentQueries;
    /**
     * 待查订单数
     */
    public static int pendingOrders;

    public static void startQuery(final Context context, final String billNo) {
        ThreadPoolManager.getInstance().executeOnSingleThread(new Runnable() {
            @Override
            public void run() {
                System.out.println("test-------msg：查单开始：" + billNo + "-----------------------------");
                doQuery(context, billNo, "首次查单");
            }
        });
    }

    /**
     * Being static synchronized, requests from every order are serialized on the OrderQuery class
     * lock.
     */
    static synchronized void doQuery(Context context, String billNo, String msg) {
        System.out.println("test-------msg：" + msg + "----------billno：" + billNo + "-------总查询次数：" + queriesPerOrder * pendingOrders + "--------当前查单次数：" + currentQueries + "--------context：" + context);
        SdkApiRequests.getInstance().requestOrderInfo(context, billNo, "", new QueryCallback(context, billNo));
    }
}
