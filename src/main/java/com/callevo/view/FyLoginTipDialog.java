/*
 * Post-login tip that shows the given message with a welcome suffix and an optional switch-account
 * link, and closes itself after two seconds. Its window lets touches outside pass to what lies
 * behind it, so the screen underneath stays usable while the tip shows. Every dismissal, whether
 * timed, from the link or otherwise, ends in the callback's onTipDismissed.
 */
package com.callevo.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.callevo.common.CALLEVO;

import app.config.SdkPrefs;

/**
 * 登录后进入游戏对话框
 */
public class FyLoginTipDialog extends Dialog implements View.OnClickListener {

	public interface LoginTipCallback {

		public abstract void onTipDismissed(Context context);
	}

	private Context context;
	private View contentView;
	private LoginTipCallback listener;
	private String message;

	public FyLoginTipDialog(Context context, String message, LoginTipCallback loginTipListener) {
		super(context, SdkPrefs.getResourceId(context, "callevo_MyDialog", "style"));
		// getWindow is usable in the constructor because Dialog creates its window there.
		// NOT_TOUCH_MODAL passes outside touches on, and WATCH_OUTSIDE_TOUCH still reports them to
		// the dialog as ACTION_OUTSIDE.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
				WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
		this.context = context;
		this.message = message;
		listener = loginTipListener;
		contentView = LayoutInflater.from(context).inflate(
				SdkPrefs.getResourceId(context, "callevo_logintip", "layout"), null);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == SdkPrefs.getResourceId(context, "fy_tv_switchaccount", "id")) {
			CALLEVO.switchAccount(context);
			// Dismissing after the switch also fires the dismiss listener set in onCreate, so
			// onTipDismissed runs too.
			dismiss();
		}
	}

	@SuppressLint("SetTextI18n")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(contentView);
		TextView userMessageTextView = findViewById(
				SdkPrefs.getResourceId(context, "fy_tv_userwmessage", "id"));
		userMessageTextView.setText(message + "欢迎进入游戏");

		TextView switchAccountTextView = findViewById(
				SdkPrefs.getResourceId(context, "fy_tv_switchaccount", "id"));
		// The switch account link is visible only when switchAccountOpen equals "1".
		switchAccountTextView.setVisibility(TextUtils.equals(SdkPrefs.switchAccountOpen, "1") ?
				View.VISIBLE : View.GONE);
		switchAccountTextView.setOnClickListener(this);

		// The Handler is bound to the thread running onCreate, so the dismiss runs there 2000 ms
		// later.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (context != null) {
					dismiss();
				}
			}
		}, 2000);


		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// listener must be non-null, since it is called without a check.
				listener.onTipDismissed(context);
			}
		});
	}
}
