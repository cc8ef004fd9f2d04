package com.callevo.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import app.config.SdkPrefs;

/**
 * Shows the loading layout in the callevo_MyDialog style. The layout is inflated once here and
 * attached in onCreate.
 */
public class LoadingDialog extends Dialog {
	private View contentView;

	public LoadingDialog(Context context) {
		super(context, SdkPrefs.getResourceId(context, "callevo_MyDialog", "style"));

		contentView = LayoutInflater.from(context).inflate(
				SdkPrefs.getResourceId(context, "callevo_loadview", "layout"), null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(contentView);
	}
}
