/*
 * Handles the order-info response of one payment check. When the parsed status is "0", it reports
 * the payment to analytics and stops further checks.
 */
package com.callevo.utils;

import android.text.TextUtils;

import app.analytics.AnalyticsApi;
import app.http.ResponseParser;
import app.http.StringCallback;

import com.callevo.model.FourFieldHolder;

import org.json.JSONException;

class PayCheckCallback extends StringCallback {

    final RetryCheckTask retryTask;

    PayCheckCallback(RetryCheckTask retryTask) {
        this.retryTask = retryTask;
    }

    @Override
    public void onResponse(String responseString) {
        if (responseString != null) {
            try {
                FourFieldHolder chargeInfo = (FourFieldHolder) ResponseParser.parseChargeInfo(responseString);
                // Any other status does nothing, leaving the already-posted retry to query again.
                if (TextUtils.equals(chargeInfo.getFirst(), "0")) {
                    String payType = "";
                    // The fourth field is matched by substring. Anything other than alipay or
                    // wechat leaves the pay type empty.
                    if (!TextUtils.isEmpty(chargeInfo.getFourth())) {
                        if (chargeInfo.getFourth().contains("alipay")) {
                            payType = "支付宝支付";
                        } else if (chargeInfo.getFourth().contains("wechat")) {
                            payType = "微信支付";
                        }
                    }
                    // The second field is passed twice. The amount is passed both as trimmed text
                    // and, last, parsed as a double and truncated toward zero, so 6.5 becomes 6.
                    AnalyticsApi.initTracking(retryTask.task.context, "CheckThirdPayUtils_Report", retryTask.task.orderId,
                            chargeInfo.getSecond(), chargeInfo.getSecond(),
                            "" + Utils.trimTrailingZeros(chargeInfo.getThird()), 1, payType, "¥", true,
                            (int) Double.parseDouble(Utils.trimTrailingZeros(chargeInfo.getThird())));
                    PayCheckScheduler.cancel();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(int statusCode, String responseString) {
    }
}
