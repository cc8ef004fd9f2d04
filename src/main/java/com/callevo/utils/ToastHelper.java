/*
 * Shows short toasts whose default view is replaced by a centred white-text TextView styled by
 * styleView, placed at the top or the centre of the screen.
 */
package com.callevo.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import app.config.SdkPrefs;

public class ToastHelper {
    private Context context;

    @SuppressLint("ShowToast")
    public ToastHelper(Context context) {
        this.context = context;
    }

    private Toast toast;

    /**
     * padded adds 10 px top and bottom, but showToast always passes false, so only the 50 px side
     * padding applies. The background drawable is looked up by name at run time through
     * SdkPrefs.getResourceId.
     */
    private void styleView(TextView tv, String msg, boolean padded) {
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(12);
        tv.setText(msg);
        tv.setTextColor(Color.parseColor("#ffffff"));
        if(padded){
            tv.setPadding(50, 10, 50, 10);
        }else{
            tv.setPadding(50, 0, 50, 0);
        }
        tv.setBackgroundResource(SdkPrefs.getResourceId(context, "callevo_shape_round_toast","drawable"));
    }

    public boolean showToast(String msg, boolean isTop) {
        // A new Toast is made on every call and stored in the field, replacing the previous
        // reference.
        toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        TextView tv = new TextView(context);
        styleView(tv, msg, false);
        toast.setView(tv);
        toast.setGravity(isTop?Gravity.TOP:Gravity.CENTER, 0, 0);
        toast.show();
        return true;
    }
}
