/*
 * Logs the user out through SdkApiRequests and reports the outcome to the caller's Handler as a
 * single Message. The server reply is parsed into a TextFlagHolder. When its flag is true, the
 * stored session id and token under the game group are blanked, analytics is stopped for the
 * context, and what 11 is posted with the holder. Every failure path posts what 20 with a text
 * reason instead.
 */
package com.callevo.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import app.analytics.AnalyticsApi;
import app.http.ResponseParser;
import app.http.StringCallback;

import com.callevo.model.TextFlagHolder;
import com.callevo.utils.AccountPrefs;

public class LogoutHelper {

    /**
     * context must be an Activity for the success path to work, because it is cast to one there;
     * handler receives one message for each callback the request delivers.
     */
    public static void logout(Context context, Handler handler) {
        AccountPrefs accountPrefs = new AccountPrefs(context);
        // If no token is stored, requestLogout returns without calling back, so handler then
        // receives no message.
        SdkApiRequests.getInstance().requestLogout(context, new StringCallback() {
            @Override
            public void onFailure(int status, String errorMessage) {
                sendResult(20,
                        "登出失败，onFailure!" + status, handler);
            }

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        TextFlagHolder holder = ResponseParser.parseBooleanResult(response);
                        if (holder.getFlag()) {
                            // The stored values are blanked before the success message is queued,
                            // so whatever handles what 11 already sees the logged-out prefs.
                            accountPrefs.putValue("game", "sessid", "");
                            accountPrefs.putValue("game", "token", "");
                            AnalyticsApi.stopActivity((Activity) context);
                            sendResult(11, holder, handler);
                        } else {
                            sendResult(20,
                                    holder.getText(), handler);
                        }
                    } catch (Exception e) {
                        // Any exception is printed and reported as a failure.
                        e.printStackTrace();
                        sendResult(20, "登出失败，" + e.getMessage(), handler);
                    }
                } else {
                    sendResult(20,
                            "登出失败，response为null!", handler);
                }
            }
        });
    }

    /**
     * Takes a pooled Message from handler, sets the code and payload, and queues it back to that
     * same handler. what 11 carries a TextFlagHolder and what 20 carries a String.
     */
    private static void sendResult(int what, Object obj, Handler handler) {
        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.obj = obj;
        msg.sendToTarget();
    }
}
