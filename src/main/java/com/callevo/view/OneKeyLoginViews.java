/*
 * Builds the views for the one-key login screen: an account entry and a visitor entry, each
 * inflated from a layout found by name through SdkPrefs.getResourceId, and a plain "其它号码" TextView
 * built in code. Each builder takes isDefaultNumber and picks one of two sets of icon size, text
 * size and margins. It then returns a view with fresh RelativeLayout params that carry that
 * position. All dp sizes go through dpToPx, and the static methods share no state.
 */
package com.callevo.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.config.SdkPrefs;

/**
 * 一键登录的账号类型View
 */
public class OneKeyLoginViews {
    /**
     * 将dp单位转换为px单位
     *
     * @param dpValue dp值
     * @return px值
     */
    public static float dpToPx(float dpValue) {
        // Uses the system display metrics, not the context's, so the result follows the device
        // density; at density 2.0, 22 dp gives 44.0 px, which callers truncate with an int cast.
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, displayMetrics);
    }

    public static View createAccountView(Context context, boolean isDefaultNumber) {
        // Inflated with a null root, so the root gets no layout params from its XML and is given
        // new ones at the end.
        View oneKeyAccountView = LayoutInflater.from(context).inflate(
                SdkPrefs.getResourceId(context, "callevo_onekeylogin_account", "layout"), null);
        TextView textView = oneKeyAccountView.findViewById(
                SdkPrefs.getResourceId(context, "fy_tv_onekey_account", "id"));
        ImageView logo_tag = oneKeyAccountView.findViewById(
                SdkPrefs.getResourceId(context, "fy_iv_onekey_account", "id"));
        // The icon keeps the params it got from its parent in the layout; only its width and
        // height are changed.
        ViewGroup.LayoutParams params = logo_tag.getLayoutParams();
        RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // With isDefaultNumber the icon is 22 dp and the text 14 sp, placed 62 dp from the left;
        // otherwise they are 19 dp and 13 sp at 77 dp. Both sit 240 dp from the top, the same row
        // the visitor view uses.
        if (isDefaultNumber) {
            params.height = (int) dpToPx(22);
            params.width = (int) dpToPx(22);
            textView.setTextSize(14);
            relLayoutParams.setMargins((int) dpToPx(62), (int) dpToPx(240), 0, 0);
        } else {
            params.height = (int) dpToPx(19);
            params.width = (int) dpToPx(19);
            textView.setTextSize(13);
            relLayoutParams.setMargins((int) dpToPx(77), (int) dpToPx(240), 0, 0);
        }
        // Set back so the changed size is applied; editing the params object alone does not
        // request a new layout.
        logo_tag.setLayoutParams(params);
        oneKeyAccountView.setLayoutParams(relLayoutParams);
        return oneKeyAccountView;
    }

    /**
     * 创建“其他号码”小TextView
     */
    public static View createOtherNumberView(Context context, boolean isDefaultNumber) {
        TextView textView = new TextView(context);
        textView.setText("其它号码");
        textView.setTextColor(0xFF838381);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (isDefaultNumber) {
            textView.setTextSize(12);
            layoutParams.setMargins((int) dpToPx(139), (int) dpToPx(170), 0, 0);
            textView.setPadding((int) dpToPx(1), (int) dpToPx(3), (int) dpToPx(1), (int) dpToPx(3));
        } else {
            textView.setTextSize(14);
            layoutParams.setMargins((int) dpToPx(136), (int) dpToPx(164), 0, 0);
            textView.setPadding((int) dpToPx(1), (int) dpToPx(2), (int) dpToPx(1), (int) dpToPx(2));
        }
        textView.setLayoutParams(layoutParams);
        return textView;
    }

    /**
     * 游客登陆账号界面
     */
    public static View createVisitorView(Context context, boolean isDefaultNumber) {
        // Mirrors createAccountView with the visitor layout and ids; the left margin of 180 or 177
        // dp puts it to the right of the account entry on the same 240 dp row.
        View touristView = LayoutInflater.from(context).inflate(
                SdkPrefs.getResourceId(context, "callevo_onekeylogin_vistor", "layout"), null);
        TextView textView = touristView.findViewById(
                SdkPrefs.getResourceId(context, "fy_tv_onekey_visitor", "id"));
        ImageView imageView = touristView.findViewById(
                SdkPrefs.getResourceId(context, "fy_iv_onekey_visitor", "id"));
        ViewGroup.LayoutParams visitorParams = imageView.getLayoutParams();
        RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (isDefaultNumber) {
            visitorParams.height = (int) dpToPx(22);
            visitorParams.width = (int) dpToPx(22);
            textView.setTextSize(14);
            relLayoutParams.setMargins((int) dpToPx(180), (int) dpToPx(240), 0, 0);
        } else {
            visitorParams.height = (int) dpToPx(19);
            visitorParams.width = (int) dpToPx(19);
            textView.setTextSize(13);
            relLayoutParams.setMargins((int) dpToPx(177), (int) dpToPx(240), 0, 0);
        }
        imageView.setLayoutParams(visitorParams);
        touristView.setLayoutParams(relLayoutParams);
        return touristView;
    }

}
