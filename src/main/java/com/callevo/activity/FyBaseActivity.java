/*
 * Gives the SDK screens two shared helpers: a toast shown through ToastHelper, and a shortcut that
 * packs what and obj into a message for a given handler.
 */
package com.callevo.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.callevo.utils.ToastHelper;

/**
 * Common base of the SDK screens (login, guide, input, permissions): a plain Activity with the
 * toast and handler helpers they share.
 */
public class FyBaseActivity extends Activity {

    /**
     * Shows the SDK's styled toast, at the top of the screen when isTop is true, else centred.
     */
    public void showToast(String msg, boolean isTop) {
        new ToastHelper(this).showToast(msg, isTop);
    }

    /**
     * Only posts to the handler, so network callbacks on other threads can hand their results to
     * the handler's looper.
     */
    public void sendMessage(int what, Object obj, Handler handler) {
        // obtainMessage takes a message from the pool already bound to this handler, so
        // sendToTarget delivers it there.
        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.obj = obj;
        msg.sendToTarget();
    }
}
