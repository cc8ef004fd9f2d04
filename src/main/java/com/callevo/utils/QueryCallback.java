/*
 * Handles the reply to one order query. A first field of "0" counts the order as settled and
 * reports it to analytics; anything else schedules another poll ten seconds later through
 * QueryPollTask, which reads the shared OrderQuery counters to decide whether to stop.
 */
package com.callevo.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.http.ResponseParser;
import app.http.StringCallback;
import app.analytics.AnalyticsApi;
import com.callevo.model.FourFieldHolder;

import org.json.JSONException;

final class QueryCallback extends StringCallback {
    final Context context;
    final String billNo;

    QueryCallback(Context context, String billNo) {
        this.context = context;
        this.billNo = billNo;
    }

    @Override
    public void onFailure(int statusCode, String strResponse) {
    }

    @Override
    public void onResponse(String response) {
        if (response != null) {
            try {
                FourFieldHolder netPay = (FourFieldHolder) ResponseParser.parseChargeInfo(response);
                if (TextUtils.equals(netPay.getFirst(), "0")) {
                    String paySource = "";
                    if (!TextUtils.isEmpty(netPay.getFourth())) {
                        if (netPay.getFourth().contains("alipay")) {
                            paySource = "支付宝支付";
                        } else if (netPay.getFourth().contains("wechat")) {
                            paySource = "微信支付";
                        }
                    }
                    // The amount is cast to int for the last argument, truncating any fraction, so
                    // 6.5 is sent as 6.
                    AnalyticsApi.initTracking(context, "CheckPay_Report", billNo, netPay.getSecond(), netPay.getSecond(), "" + Utils.trimTrailingZeros(netPay.getThird()), 1, paySource, "¥", true, (int) Double.parseDouble(Utils.trimTrailingZeros(netPay.getThird())));
                    OrderQuery.pendingOrders -= 1;
                    // Settling gives back one order's share of the counter, floored at zero: 11
                    // becomes 3 and 5 becomes 0.
                    if (OrderQuery.currentQueries >= 8) {
                        OrderQuery.currentQueries = OrderQuery.currentQueries - 8;
                    } else {
                        OrderQuery.currentQueries = 0;
                    }
                } else {
                    new Handler(Looper.getMainLooper()).postDelayed(new QueryPollTask(this), 10000);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // This runs for every non-null response, settled or not and even after a JSON error,
            // so 11 reduced to 3 ends at 4.
            ++OrderQuery.currentQueries;
        }
    }
}
