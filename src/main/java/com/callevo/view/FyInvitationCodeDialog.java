/*
 * Invitation code dialog. The constructor inflates a layout resolved by name through SdkPrefs, and
 * onCreate attaches it, hooks the close icon to this dialog's onClick and gives the top bar,
 * content block and register button drawables that are also resolved by name.
 */
package com.callevo.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.config.SdkPrefs;

/**
 * 邀请码
 */
public class FyInvitationCodeDialog extends Dialog implements View.OnClickListener {

	public interface Exitdialoglistener {
		public abstract void onClick(View v);
	}
    private Context context;  
    private View contentView;
   
    @Override
	public void onClick(View v) {
		// The id is resolved by resource name on every click; any other view using this listener
		// leaves the dialog open.
		if (v.getId() == SdkPrefs.getResourceId(context, "fy_iv_dialogclose", "id")) {   
	         
			dismiss();
		}
		
	}
	@Override
	 protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(contentView);
		findViewById(
				SdkPrefs.getResourceId(context, "fy_iv_dialogclose", "id"))
				.setOnClickListener(this);
		// All four ids must exist in the inflated layout, or findViewById returns null and the
		// background calls fail.
		RelativeLayout relativeLayout=findViewById(
				SdkPrefs.getResourceId(context, "rl_topview", "id"));
		LinearLayout linearLayout=findViewById(
				SdkPrefs.getResourceId(context, "fy_ll_dialogcontent2view", "id"));
		Button button=findViewById(
				SdkPrefs.getResourceId(context, "fy_bt_registe", "id"));
		relativeLayout.setBackgroundResource(SdkPrefs.getResourceId(context, "fysdksdk_top_circular", "drawable"));
		linearLayout.setBackgroundResource(SdkPrefs.getResourceId(context, "callevo_frame", "drawable"));
		button.setBackgroundResource(SdkPrefs.getResourceId(context, "callevo_colorframe", "drawable"));
	}
	/**
	 * Protected, so only this package or a subclass can build it; the layout is inflated here,
	 * before onCreate attaches it.
	 */
	protected FyInvitationCodeDialog(Context context, int theme)
	{
		super(context, theme);
		this.context = context;
		// The register layout is the one that holds the invitation code row and the ids bound in
		// onCreate.
		contentView = LayoutInflater.from(context).inflate(
				SdkPrefs.getResourceId(context, "callevo_findpwddialog", "layout"), null);
	}
}
