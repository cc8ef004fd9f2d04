/*
 * Exit prompt that shows a title and text and, when its button is pressed, closes and ends the
 * process; the button takes a drawable and a text color resolved by name.
 */
package com.callevo.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.config.SdkPrefs;

/**
 * Func：离开页面弹窗
 */
public class FyTipDialog extends Dialog implements View.OnClickListener {

	private View contentView;

	private Context context;
	private String title;
	private String text;

	@Override
	public void onClick(View v) {
		if (v.getId() == SdkPrefs.getResourceId(context, "fy_bt_determine", "id")) {
			dismiss();
			// System.exit(0) stops the whole process, not just the activity, so nothing after this
			// line runs.
			System.exit(0);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(contentView);

		TextView tv_title = findViewById(SdkPrefs.getResourceId(context, "fy_tv_title", "id"));
		TextView tv_text = findViewById(SdkPrefs.getResourceId(context, "fy_tv_text", "id"));
		Button bt_determine = findViewById(SdkPrefs.getResourceId(context, "fy_bt_determine", "id"));
		bt_determine.setOnClickListener(this);

		tv_title.setText(this.title);
		tv_text.setText(this.text);
		bt_determine.setBackgroundResource(SdkPrefs.getResourceId(context, "callevo_frame_fillet", "drawable"));
		bt_determine.setTextColor(SdkPrefs.getColor(context, "callevo_colors"));
	}
	
	protected FyTipDialog() 
	{
		super(null);
	}
}
