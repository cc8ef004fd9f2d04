/*
 * Sends analytics events to the server through SdkApiRequests. The static fields serverId,
 * roleInfo, amount and payJson are set elsewhere and copied into each EventReport when report
 * runs. reportPay fills payJson first and then reports the payreport event. Requests are posted to
 * a Handler, and their responses and errors are dropped.
 */
package com.callevo.utils;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import app.http.network;
import com.callevo.model.EventReport;
import com.callevo.sdk.SdkApiRequests;

import java.util.HashMap;

public class ReportHelper {

    /**
     * These shared values are read when report is called, not when the posted request later runs.
     */
    public static String  serverId = "";
    public static String  roleInfo = "";
    public static String  amount = "";
    public static String  payJson = "";
    /**
     * 打开支付sdk
     */
    public static final String OPEN_PAY = "opuppay";
    /**
     * 打开支付方式
     */
    public static final String OPEN_PAY_TYPE = "paytype";
    /**
     * 提交订单
     */
    public static final String SUBMIT_ORDER = "order";
    /**
     * 充值成功
     */
    public static final String CHARGE_SUCCESS = "paysuc";
    /**
     * 跳转充值
     */
    public static final String TO_RECHARGE = "jumppay";
    /**
     * 充值
     */
    public static final String RECHARGE = "recharge";
    /**
     * 支付上报
     */
    public static final String RECHARGE_SUCCESS_PAYREPORT = "payreport";


    /**
     * 事件报点
     * @param event 事件名
     */
    public static void report(final Context context, String event){
        if( context == null){
            Log.i("fy","Report context is null");
            return;
        }
        final EventReport report = new EventReport();
        report.setEvent(event);
        report.setServerId(serverId);
        // The ext field is roleInfo for every event except payreport, which carries the JSON
        // built by reportPay.
        String ext = roleInfo;
        if(TextUtils.equals(event,RECHARGE_SUCCESS_PAYREPORT)){
            ext = payJson;
        }
        report.setExt(ext);
        // The index only decides whether the amount is attached. Payreport and
        // unknown events leave it unset. A null event throws NullPointerException at the switch.
        int eventIndex = -1;
        switch (event){
            case OPEN_PAY:
                eventIndex = 1;
                break;
            case SUBMIT_ORDER:
                eventIndex = 0;
                break;
            case OPEN_PAY_TYPE:
                eventIndex = 2;
                break;
            case TO_RECHARGE:
                eventIndex = 3;
                break;
            case CHARGE_SUCCESS:
                eventIndex = 4;
                break;
            case RECHARGE:
                eventIndex = 5;
                break;
        }

        // The test holds for the six event constants the switch maps and for no other event name.
        if(eventIndex == 0 || eventIndex == 1 || eventIndex == 2 || eventIndex == 3 || eventIndex == 4 || eventIndex == 5){
            report.setAmount(amount);
        }
        //直接开始请求
        Handler handler = new Handler();
        // The Handler binds to the calling thread's Looper, so report must run on a thread that
        // has one, such as the main thread. With zero delay, the request runs on a later pass of
        // that loop, after report has returned.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Errors raised while building or sending the request are swallowed, so a failed
                // report never reaches the caller.
                try{
                    SdkApiRequests.getInstance().reportEvent(context, report, new app.http.StringCallback() {
                        @Override
                        public void onResponse(String response) {

                        }

                        @Override
                        public void onFailure(int httpCode, String errorMsg) {

                        }
                    });
                }catch (Exception e){

                }
            }
        };
        handler.postDelayed(runnable, 0);

    }

    /**
     * 支付结果报点
     */
    public static void reportPay(Context context, String msg, String advertisementChannel, String orderNo, String money) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("msg", msg);
        params.put("advertisement_channel", advertisementChannel);
        params.put("billno", ""+orderNo);//订单号
        params.put("amount", ""+money);//充值的数额
        // payJson must be set before report, which copies it into ext at once. billno and amount
        // are built by string concatenation, so a null orderNo becomes "null".
        payJson = new app.json.codec.JsonEncoder().toJson(params);
        ReportHelper.report(context,RECHARGE_SUCCESS_PAYREPORT);
        Log.i("fy", "------PayReport-------" + msg + "---------" + advertisementChannel + "---------" + orderNo + "---------" + money);

    }
}
