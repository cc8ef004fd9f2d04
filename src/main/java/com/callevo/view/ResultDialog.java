/*
 * Recharge result prompt that shows the given message under a colored title. A timer started in
 * the constructor tells the listener "close" three seconds later. The dialog does not dismiss
 * itself, so closing is left to the listener.
 */
package com.callevo.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.config.SdkPrefs;

/*
充值结果提示
 */
public class ResultDialog extends Dialog implements View.OnClickListener {


    public interface ResultListener {
        public abstract void onClick(String tag);
    }

    private Context context;
    private View contentView;
    private String message;
    private ResultListener listener;

    public ResultDialog(Context context, int themeResId, String message,
                        ResultListener resultListener) {
        super(context, themeResId);
        this.context = context;
        this.message = message;
        listener = resultListener;
        contentView = LayoutInflater.from(context).inflate(
                SdkPrefs.getResourceId(context, "callevo_recharge_result", "layout"), null);
        // The 3000 ms count starts at construction, not at show, so a dialog shown later has less
        // than three seconds on screen before the close callback.
        new CloseCountdownTimer(3000, 1000).start();

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        TextView tv_title = findViewById(SdkPrefs.getResourceId(context, "tv_title", "id"));
        tv_title.setTextColor(SdkPrefs.getColor(context,"callevo_colors"));
        Button resultButton = findViewById(
                SdkPrefs.getResourceId(context, "resultbutton", "id"));
        TextView result = findViewById(SdkPrefs.getResourceId(context, "result", "id"));
        result.setText(message);
        resultButton.setOnClickListener(this);
    }

    /**
     * A non-static inner class, so onFinish reads the enclosing dialog's listener; the 1000 ms
     * ticks do nothing.
     */
    class CloseCountdownTimer extends CountDownTimer {

        CloseCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

        }

        @Override
        public void onFinish() {
            // Fires once when the count ends; listener must be non-null.
            listener.onClick("close");

        }

        @Override
        public void onTick(long millisUntilFinished) {


        }
    }
}
