/*
 * Runs a payment flow on the main thread. start stores the context and payment details in static
 * fields and posts START_PAY_PROCESS to a main-looper handler. When SdkPrefs.noticeState is "1",
 * the flow first asks the server for the real-name status; otherwise it goes straight to placing
 * the order. Real-name results and failures from the network callbacks are posted through
 * sendResult, so handleMessage shows the toasts and dialogs on the main looper. The host hears
 * about the order through CALLEVO.handler: message 2 carries an order id or "close", and message
 * 202 carries an order id, depending on AppConfig.payCallbackState.
 */
package com.callevo.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.callevo.activity.FyPayActivity;
import com.callevo.common.ApiListenerInfo;
import com.callevo.common.CALLEVO;
import com.callevo.model.OrderInfo;
import com.callevo.model.PaymentInfo;
import com.callevo.model.PayCheckResult;
import com.callevo.utils.DialogManager;
import com.callevo.utils.Logger;
import com.callevo.utils.Md5Util;
import com.callevo.utils.ReportHelper;
import com.callevo.utils.ToastHelper;
import com.callevo.view.Noticedialog;
import com.callevo.view.RealnameDialog;
import com.callevo.view.TouristInstructionsDialog;

import app.config.AppConfig;
import app.config.SdkPrefs;
import app.http.ResponseParser;
import app.http.StringCallback;

import org.json.JSONException;

public class PayManager {

    /**
     * Message codes for handler. ON_REQUEST_FAILURE carries a String. REALNAME_AUTH carries the
     * parsed PayCheckResult. REALNAME_PASS carries the server message, which handleMessage
     * ignores.
     */
    private static final int ON_REQUEST_FAILURE = 20;
    private static final int START_PAY_PROCESS = 1001;
    private static final int REALNAME_AUTH = 1002;
    private static final int REQUEST_RECHARGE = 1003;
    private static final int REALNAME_PASS = 1004;

    private static PayManager instance;
    static Noticedialog noticeDialog;
    /**
     * Shared by every call. Each start overwrites appContext and paymentInfo. Steps that have not
     * run yet read these fields when they run, so a second start before the order is sent makes
     * them use the newer values.
     */
    private static Context appContext;
    public static PaymentInfo paymentInfo;

    /**
     * Returns the single instance, created on the first call. The flow itself runs later, when the
     * main looper handles START_PAY_PROCESS, so start returns before any request is made.
     */
    public static PayManager start(Context context, PaymentInfo info, ApiListenerInfo apiListenerInfo) {
        if (instance == null) {
            instance = new PayManager();
        }
        appContext = context;
        paymentInfo = info;
        handler.sendEmptyMessage(START_PAY_PROCESS);
        return instance;
    }

    /**
     * Bound to the main looper, so every case runs on the UI thread whichever thread posted the
     * message.
     */
    static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case START_PAY_PROCESS:
                    continuePayFlow();
                    break;
                // The payload is cast to String, so every sender of this code must pass text.
                case ON_REQUEST_FAILURE:
                    Logger.e("callevo.sdk.PayDataRequest", (String) msg.obj);
                    ToastHelper toastHelper = new ToastHelper(appContext);
                    toastHelper.showToast((String) msg.obj, false);
                    break;
                case REQUEST_RECHARGE:
                    requestRecharge();
                    break;
                case REALNAME_AUTH:
                    // Only queryRealName sends this, and only for a non-zero status. An empty
                    // url shows nothing and ends the flow without a message.
                    final PayCheckResult pairInfo = (PayCheckResult) msg.obj;
                    if (!TextUtils.isEmpty(pairInfo.getUrl())) {
                        // A message that mentions real-name opens the verification dialog, with
                        // the float tag appended as the mode. Any other message only shows a tip
                        // built from the url.
                        if (pairInfo.getMsg().contains("实名")) {
                            DialogManager.showAuthDialog(pairInfo.getUrl() + "&mode=" + SdkPrefs.floatTag, new RealnameDialog.RealnameListener() {
                                @Override
                                public void onNext(final String msg) {
                                    ((Activity) appContext).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // When floatTag is "1", a further tip dialog opens
                                            // from extraText with txtType=4. Otherwise onNext does
                                            // nothing.
                                            if (TextUtils.equals(SdkPrefs.floatTag, "1")) {
                                                DialogManager.showAuthTipDialog(SdkPrefs.extraText + "&txtType=4", true, new TouristInstructionsDialog.CancelCallback() {
                                                    @Override
                                                    public void onCancelled(Context context) {

                                                    }
                                                });
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void onBack(String msg) {
                                    // Going back re-runs the whole check. With noticeState still
                                    // "1", the status is queried again, and a non-zero code brings
                                    // this case back.
                                    continuePayFlow();
                                }
                            });
                        } else {
                            DialogManager.showAuthTipDialog(pairInfo.getUrl(), true, new TouristInstructionsDialog.CancelCallback() {
                                @Override
                                public void onCancelled(Context context) {

                                }
                            });
                        }
                    }
                    break;
                // Does the same as REQUEST_RECHARGE: a passed real-name check goes straight on to
                // placing the order.
                case REALNAME_PASS:
                    requestRecharge();
                    break;
            }
        }
    };


    /**
     * Sends the agent and amount to the server. Code "0" posts REALNAME_PASS. Any other code posts
     * REALNAME_AUTH with the whole result, so its url and msg can drive the dialog.
     */
    private static void queryRealName() {
        SdkApiRequests.getInstance().requestRechargeInfo(appContext,paymentInfo.getAgent(), paymentInfo.getAmount(), new StringCallback() {
            @Override
            public void onFailure(int code, String exception) {
                // A network failure only toasts the code and ends the flow, and nothing is posted
                // to CALLEVO.handler.
                sendResult(ON_REQUEST_FAILURE, "查询实名失败，onFailure!" + code, handler);
            }

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        PayCheckResult pairRealName = ResponseParser.parsePayCheck(response);
                        if (TextUtils.equals(pairRealName.getCode(), "0")) {
                            sendResult(REALNAME_PASS, pairRealName.getMsg(), handler);
                        } else {
                            sendResult(REALNAME_AUTH, pairRealName, handler);
                        }
                    } catch (JSONException e) {
                        // A parse failure is shown as a failure toast and the flow stops.
                        e.printStackTrace();
                        sendResult(ON_REQUEST_FAILURE, "查询实名失败，" + e.getMessage(), handler);
                    }
                } else {
                    sendResult(ON_REQUEST_FAILURE, "查询实名失败，response为null!", handler);
                }
            }
        });
    }


    /**
     * Posts what=2 with the id to CALLEVO.handler unless payCallbackState is "1". Failures call it
     * with "close", so in mode "1" a failed order posts nothing to the host.
     */
    public static void notifyBillNo(String orderId){
        if(TextUtils.equals(AppConfig.payCallbackState,"1")){
            return;
        }
        Intent messageIntent = new Intent();
        messageIntent.putExtra("billno", orderId);
        Message message = new Message();
        message.obj = orderId;
        message.what = 2;
        CALLEVO.handler.sendMessage(message);
    }


    /**
     * Shared entry point for START_PAY_PROCESS and the dialog's back action.
     */
    private static void continuePayFlow() {
        checkRealNameThenPay();
    }

    /**
     * obtainMessage takes a pooled Message that already targets handler, so sendToTarget needs no
     * further setup.
     */
    private static void sendResult(int what, Object o, Handler handler) {
        Message message = handler.obtainMessage();
        message.what = what;
        message.obj = o;
        message.sendToTarget();
    }

    private static void checkRealNameThenPay(){
        if(TextUtils.equals(SdkPrefs.noticeState, "1")){//需要实名弹出
            queryRealName();
        }else{//无需
            requestRecharge();
        }
    }

    /**
     * Shows a loading dialog, sends the "order" report, then requests payment. Every callback
     * branch dismisses the loading dialog before anything else.
     */
    private static void requestRecharge() {
        // An empty session token means SDK init has not finished, so no order is sent.
        if (TextUtils.isEmpty(SdkPrefs.sessionToken)) {
            new ToastHelper(appContext).showToast("请先初始化SDK！", true);
            return;
        }
        DialogManager.showLoadingDialog(appContext);
        // The amount is stored on ReportHelper before the "order" report is sent.
        ReportHelper.amount = paymentInfo.getAmount();
        ReportHelper.report(appContext, "order");
        SdkApiRequests.getInstance().requestPayment(appContext,paymentInfo, new StringCallback() {
            @Override
            public void onFailure(int code, String exception) {
                DialogManager.dismissLoadingDialog();
                sendResult(ON_REQUEST_FAILURE, "充值失败，onFailure!" + code, handler);
                // A network failure, a JSON error and a null response each post "close" through
                // notifyBillNo after the toast.
                notifyBillNo("close");
            }

            @Override
            public void onResponse(String response) {
                DialogManager.dismissLoadingDialog();
                if (response != null) {
                    try {
                        OrderInfo r = ResponseParser.parseOrderInfo(response);
                        if ((TextUtils.equals(r.getCode(), "0"))) {
                            // An openPage of "1" opens the web pay page with the signed URL made from
                            // payUrl.
                            if(r.getOpenPage().equals("1")){
                                Intent payIntent = new Intent();
                                String url = Md5Util.sign( r.getPayUrl());
                                payIntent.putExtra("url", url);
                                payIntent.setClass(appContext, FyPayActivity.class);
                                appContext.startActivity(payIntent);
                                // The "opuppay" report is sent only after startActivity has been
                                // called for the pay page.
                                ReportHelper.report(appContext, "opuppay");
                            }

                            if(TextUtils.equals(AppConfig.payCallbackState,"1")){
                                // In mode "1", message 202 with the orderId is posted only when no
                                // pay page is opened.
                                if(r.getOpenPage().equals("0") && !TextUtils.isEmpty(r.getOrderId())){//不打开支付页面的情况
                                    Message message = new Message();
                                    message.obj = r.getOrderId();
                                    message.what = 202;
                                    CALLEVO.handler.sendMessage(message);
                                }
                            }
                        } else {
                            // A non-zero status shows the server text from msg. Unlike a
                            // network failure, no "close" is posted.
                            sendResult(ON_REQUEST_FAILURE, r.getMsg(), handler);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        sendResult(ON_REQUEST_FAILURE, "充值失败，" + e.getMessage(), handler);
                        notifyBillNo("close");
                    }
                } else {
                    sendResult(ON_REQUEST_FAILURE, "充值失败，response为null!", handler);
                    notifyBillNo("close");
                }
            }
        });
    }
}
