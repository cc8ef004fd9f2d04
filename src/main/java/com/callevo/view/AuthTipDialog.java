/*
 * Adds no behavior of its own: the constructor hands theme, url and callback straight to
 * TouristInstructionsDialog.
 */
package com.callevo.view;

import android.content.Context;

/**
 * The tip dialog (real-name, play-time and recharge tips) as DialogManager shows it; the same
 * dialog as TouristInstructionsDialog, whose CancelCallback it takes.
 */
public class AuthTipDialog extends TouristInstructionsDialog {

    public AuthTipDialog(Context context, int theme, String url, CancelCallback callback) {
        super(context, theme, url, callback);
    }
}
