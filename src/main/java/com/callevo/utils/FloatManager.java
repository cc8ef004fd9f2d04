package com.callevo.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.callevo.view.FyFloatView;
import com.callevo.view.FyMenuFloatView;

import app.config.SdkPrefs;

@SuppressLint("StaticFieldLeak")
public class FloatManager {
    private static FyFloatView floatView;
    private static FyMenuFloatView menuFloatView;
    private static Context appContext;

    public FloatManager(Context context) {
        appContext = context;
    }
    /**
     * Shows only when floatOpen is "1". Float style "df" picks FyFloatView, "hf" picks
     * FyMenuFloatView, and any other prefix does nothing.
     */
    public static void showFloat() {
        if (!SdkPrefs.floatOpen.equals("1")) {
            return;
        }
        if (SdkPrefs.floatStyle.startsWith("df") && floatView != null) {
            floatView.show();
        } else if (SdkPrefs.floatStyle.startsWith("hf") && menuFloatView != null) {
            menuFloatView.show();
        }
    }

    public static void hideFloat() {
        if (SdkPrefs.floatStyle.startsWith("df") && floatView != null) {
            floatView.hide();
        } else if (SdkPrefs.floatStyle.startsWith("hf") && menuFloatView != null) {
            menuFloatView.hide();
        }
    }
    /**
     * Only the view for the current float style is destroyed and cleared. If the style changes
     * first, the other view stays alive.
     */
    public static void destroyFloat() {
        if (SdkPrefs.floatStyle.startsWith("df")) {
            if (floatView != null) floatView.destroy();
            floatView = null;
        } else if (SdkPrefs.floatStyle.startsWith("hf")) {
            if (menuFloatView != null) menuFloatView.destroy();
            menuFloatView = null;
        }
    }
    public static void initFloat() {
        Log.i("fy", "--HANDLER_TYPE_HIDE_LOGO--FloatManager intview");
        // An empty float style defaults to "df", so later calls pick FyFloatView.
        if (TextUtils.isEmpty(SdkPrefs.floatStyle)) {
            SdkPrefs.floatStyle = "df";
        }
        if (SdkPrefs.floatStyle.startsWith("df")) {
            if (floatView == null && appContext != null) floatView = new FyFloatView(appContext);
        } else if (SdkPrefs.floatStyle.startsWith("hf")) {
            if (menuFloatView == null && appContext != null) menuFloatView = new FyMenuFloatView(appContext);
        }
    }
}
