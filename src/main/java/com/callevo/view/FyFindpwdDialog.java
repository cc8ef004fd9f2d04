/*
 * Drives a dialog that either shows a web page or collects account or phone registration details,
 * chosen by the mode passed to the constructor: 1 and 4 load the given URL, 2 shows the account
 * form and 3 the phone form. Every click goes through one onClick, which validates the input and
 * calls the SdkApiRequests singleton. The request callbacks report back by posting numbered
 * messages to a main-looper Handler, which closes the loading dialog, shows toasts, runs the SMS
 * countdown and finishes the host Activity on success. The protocol links swap the form for the
 * web view in place, tracked by webShown, and the close button swaps them back.
 */
package com.callevo.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.analytics.AnalyticsApi;
import app.config.SdkPrefs;
import app.http.ResponseParser;
import app.http.StringCallback;
import com.callevo.model.UserInfo;
import com.callevo.model.SmsCodeResult;
import com.callevo.sdk.SdkApiRequests;
import com.callevo.utils.AccountPrefs;
import com.callevo.utils.DialogManager;
import com.callevo.utils.ReportHelper;
import com.callevo.utils.ThreadPoolManager;
import com.callevo.utils.ToastHelper;
import com.callevo.utils.Utils;

import org.json.JSONException;

/**
 * Implements View.OnClickListener itself, so every clickable view registered in onCreate is routed
 * to the single onClick, which tells them apart by resource ids looked up by name.
 */
public class FyFindpwdDialog extends Dialog implements View.OnClickListener{

	/**
	 * Selects layout and behaviour: 1 and 4 show the web page, 2 account registration, 3 phone
	 * registration; any other value matches no case in onCreate or in the register branch.
	 */
	private int mode;
	private ImageView backButton;
	private TextView titleView;
	private LinearLayout formLayout;
	private LinearLayout webLayout;
	private EditText accountEdit; 
	private EditText passwordEdit;
	private EditText confirmPasswordEdit;
	private ImageView passwordShowButton;
	private ImageView confirmPasswordShowButton;
	private EditText phoneEdit;
	private EditText smsCodeEdit;
	private EditText phonePasswordEdit;
	private EditText phoneConfirmPasswordEdit;
	private Button getCodeButton;
	private String title;
	private Context context;
	private String url;
	private FyFilletWebView protocolWebView;
	private LinearLayout bottomLayout;
	private LinearLayout userProtocolLayout;
	private ImageView protocolCheckBox;
	/**
	 * True only while a protocol page opened from the form is on screen; it makes close return to
	 * the form instead of dismissing, and lets onPageFinished reveal bottomLayout.
	 */
	private boolean webShown = false;
	public AccountPrefs helper;
	/**
	 * Mirrors the check box image and is changed only through setProtocolChecked, so the two stay
	 * in step.
	 */
	private boolean protocolChecked = false;
	/**
	 * Written by the main thread on the last tick and read by the countdown worker thread, hence
	 * volatile.
	 */
	private volatile boolean countingDown = true;
	/**
	 * Ticks already shown in the current countdown; the button reads 60 minus this value, and the
	 * value returns to 0 once it reaches 60.
	 */
	private int countdownSeconds = 0;
	/**
	 * Incremented by each countdown start; a worker keeps running only while the round it captured
	 * still equals this value.
	 */
	private volatile int countdownRound = 0;
	/**
	 * Made visible again whenever the dialog is dismissed through back, close or to-login.
	 */
	private RelativeLayout parentLayout;
	private View contentView;
	
	/**
	 * Runs on the main looper, so request callbacks can hand results to the UI. Codes: 3 means the
	 * SMS code was sent, 4 registration succeeded, 19 is a countdown tick, and 20 is a failure
	 * with its text in msg.obj.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()){
		
		@Override
		@SuppressLint("SetTextI18n")
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 3: 
				
				DialogManager.dismissLoadingDialog();
				// msg.obj is the parsed SmsCodeResult posted by requestSmsCode, and the server's
				// own message is shown.
				SmsCodeResult getCodeResult = (SmsCodeResult)msg.obj;
				Utils.showToast(context, getCodeResult.getMsg(), false);
				break;
				
			case 4: 
				
				// The analytics user id and the success event depend on which form was used.
				if(mode == 2){
					
					AnalyticsApi.setUserId("user");
					ReportHelper.report(context, "regsuc_account");
					
				}else if(mode == 3){
					
					AnalyticsApi.setUserId("mobile");
					ReportHelper.report(context, "regsuc_phone");
				}
				DialogManager.dismissLoadingDialog();
				// Finishing the host assumes the context is an Activity; the cast throws
				// otherwise.
				if(context != null){
					
					((Activity)context).finish();
				}
				break;
				
			case 19:
				
				// With countdownSeconds starting at 0, tick 1 shows 60秒 and moves it to 1, and
				// tick 60 shows 1秒 and moves it to 60. Tick 61 lands here: the button is
				// re-enabled, countingDown is cleared so the worker loop ends, and the counter
				// resets for the next request.
				if(60 - countdownSeconds == 0){
					
					getCodeButton.setClickable(true);
					countingDown = false;
					getCodeButton.setText("获取验证码");
					countdownSeconds = 0;
					
				}else{
					
					getCodeButton.setText((60 - countdownSeconds) + "秒");
					countdownSeconds ++;
				}
				break;
				
			case 20:
				
				// Shared failure path for both requests; it also closes the loading dialog those
				// requests opened.
				DialogManager.dismissLoadingDialog();
				Utils.showToast(context, (String)msg.obj, false);
				break;
			}
		}
	};
	
	/**
	 * The layout is inflated here rather than in onCreate, so contentView exists as soon as the
	 * dialog is built. All layout, id and drawable resources are resolved by name through
	 * SdkPrefs.getResourceId.
	 */
	public FyFindpwdDialog(Context context, int themeResId, int mode, String title, String url, RelativeLayout parentLayout) {
		
		super(context, themeResId);
		this.context = context;
		// Passed to Utils.handleLoginSuccess after a successful registration.
		helper = new AccountPrefs(this.context);
		this.mode = mode;
		this.title = title;
		this.url = url;
		this.parentLayout = parentLayout;
		contentView = LayoutInflater.from(context).inflate(SdkPrefs.getResourceId(context, "callevo_findpwddialog", "layout"), null);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Every findViewById below depends on contentView being set first.
		this.setContentView(contentView);
		backButton = findViewById(SdkPrefs.getResourceId(context, "fy_iv_dialogback", "id"));
		ImageView closeButton = findViewById(SdkPrefs.getResourceId(context, "fy_iv_dialogclose", "id"));
		titleView = findViewById(SdkPrefs.getResourceId(context, "fy_tv_dialogtitle", "id"));
		backButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		LinearLayout findPwdLayout = findViewById(SdkPrefs.getResourceId(context, "fy_ll_dialogfindpwdview", "id"));
		LinearLayout registerLayout = findViewById(SdkPrefs.getResourceId(context, "fy_ll_dialogregisterview", "id"));
		LinearLayout phoneRegisterLayout = findViewById(SdkPrefs.getResourceId(context, "fy_ll_dialogphoneregisterview", "id"));
		LinearLayout userRegisterLayout = findViewById(SdkPrefs.getResourceId(context, "fy_ll_dialoguserregisterview", "id"));
		formLayout = findViewById(SdkPrefs.getResourceId(context, "fy_ll_dialogcontent1view", "id"));
		webLayout = findViewById(SdkPrefs.getResourceId(context, "fy_ll_dialogcontent2view", "id"));
		titleView.setText(title);
		TextView userProtocolView = findViewById(SdkPrefs.getResourceId(context, "fy_tv_userprotocol", "id"));
		TextView privacyProtocolView = findViewById(SdkPrefs.getResourceId(context, "fy_tv_privacyprotocol", "id"));
		userProtocolView.setOnClickListener(this);
		privacyProtocolView.setOnClickListener(this);
		TextView loginView = findViewById(SdkPrefs.getResourceId(context, "fy_tv_tologin", "id"));
		loginView.setOnClickListener(this);
		LinearLayout codeLayout = findViewById(SdkPrefs.getResourceId(context, "fy_ll_dialoginvitationcodeview", "id"));

		// The invitation code row is shown only when inviteCodeOpen is "1".
		if(TextUtils.equals(SdkPrefs.inviteCodeOpen, "1")){
			
			codeLayout.setVisibility(View.VISIBLE);
			
		}else{
			
			codeLayout.setVisibility(View.GONE);
		}
		accountEdit = findViewById(SdkPrefs.getResourceId(context, "fy_edit_dialoguseraccount", "id"));
		passwordEdit = findViewById(SdkPrefs.getResourceId(context, "fy_edit_dialoguserpwd", "id"));
		confirmPasswordEdit = findViewById(SdkPrefs.getResourceId(context, "fy_edit_dialoguserconfirmpwd", "id"));
		passwordShowButton = findViewById(SdkPrefs.getResourceId(context, "fy_iv_userpwdshow1", "id"));
		confirmPasswordShowButton = findViewById(SdkPrefs.getResourceId(context, "fy_iv_userpwdshow2", "id"));
		passwordShowButton.setOnClickListener(this);
		confirmPasswordShowButton.setOnClickListener(this);
		userProtocolLayout = findViewById(SdkPrefs.getResourceId(context, "fy_ll_userregisterview_protocol", "id"));
		Button registeButton = findViewById(SdkPrefs.getResourceId(context, "fy_bt_registe", "id"));
		registeButton.setOnClickListener(this);
		
		// The protocol row is shown only when protocolRequired is "1". The register checks apply the same
		// condition to require the box to be ticked.
		if(TextUtils.equals(SdkPrefs.protocolRequired, "1")){
			
			userProtocolLayout.setVisibility(View.VISIBLE);
			
		}else{
			
			userProtocolLayout.setVisibility(View.GONE);
		}
		phoneEdit = findViewById(SdkPrefs.getResourceId(context, "fy_edit_dialogphoneregisterphone", "id"));
		smsCodeEdit = findViewById(SdkPrefs.getResourceId(context, "fy_edit_dialogphonesetphonecode", "id"));
		getCodeButton = findViewById(SdkPrefs.getResourceId(context, "fy_bt_dialogphonegetphonecode", "id"));
		getCodeButton.setOnClickListener(this);
		phonePasswordEdit = findViewById(SdkPrefs.getResourceId(context, "fy_edit_dialogphonepwd", "id"));
		phoneConfirmPasswordEdit = findViewById(SdkPrefs.getResourceId(context, "fy_edit_dialogphoneconfirmpwd", "id"));
		bottomLayout = findViewById(SdkPrefs.getResourceId(context, "fy_ll_view", "id"));
		userProtocolView.setText(Utils.underlineText("《用户协议》"));
		privacyProtocolView.setText(Utils.underlineText("《隐私保护指引》"));
		protocolCheckBox = findViewById(SdkPrefs.getResourceId(context, "fy_iv_selectedprotocol", "id"));
		protocolCheckBox.setOnClickListener(this);
		
		// The protocol box starts ticked when protocolPrechecked is "1".
		if(TextUtils.equals(SdkPrefs.protocolPrechecked, "1")){
		
			setProtocolChecked(true);
			
		}else{
			
			setProtocolChecked(false);
		}

		// Modes 1 and 4 go straight to the web page without setting webShown, so close in those
		// modes dismisses the dialog. Modes 2 and 3 reveal the matching form and report a popup
		// event.
		switch (mode) {
		case 1: 
			
			webLayout.setVisibility(View.VISIBLE);
			loadProtocolPage(url);
			break;
			
		case 2: 
			
			formLayout.setVisibility(View.VISIBLE);
			registerLayout.setVisibility(View.VISIBLE);
			userRegisterLayout.setVisibility(View.VISIBLE);
			ReportHelper.report(context, "popup");
			break;
			
		case 3: 
			
			formLayout.setVisibility(View.VISIBLE);
			registerLayout.setVisibility(View.VISIBLE);
			phoneRegisterLayout.setVisibility(View.VISIBLE);
			ReportHelper.report(context, "popup");
			break;
			
		case 4: 
			
			webLayout.setVisibility(View.VISIBLE);
			loadProtocolPage(url);
			break;
		}
		RelativeLayout topLayout = findViewById(SdkPrefs.getResourceId(context, "rl_topview", "id"));
		Button findPwdGetCodeButton = findViewById(SdkPrefs.getResourceId(context, "fy_bt_dialogfpwdgetphonecode", "id"));
		Button findPwdModifyButton = findViewById(SdkPrefs.getResourceId(context, "fy_bt_dialogfpwdmodifypwd", "id"));
	}

	@Override
	public void onClick(View v) {
		
		// Branches that only navigate (back, close, to-login) fall through to the popup report at
		// the end; every other branch returns first.
		if (v.getId() == SdkPrefs.getResourceId(context, "fy_iv_dialogback", "id")) {
			
			dismiss();
			parentLayout.setVisibility(View.VISIBLE);
			
		} else if (v.getId() == SdkPrefs.getResourceId(context, "fy_iv_dialogclose", "id")) {
			
			// While a protocol page covers the form, close restores the form and keeps the dialog
			// open.
			if (webShown) {
				
				showFindPwdPage();
				
			} else {
				
				dismiss();
				parentLayout.setVisibility(View.VISIBLE);
			}
			
		} else if (v.getId() == SdkPrefs.getResourceId(context, "fy_tv_userprotocol", "id")) {
			
			// The page URL is read from SdkPrefs.agreementUrl as it stands. An empty value gives the
			// "链接为空" toast and nothing opens.
			showWebPage("用户协议", SdkPrefs.agreementUrl);
			return;
			
		} else if (v.getId() == SdkPrefs.getResourceId(context, "fy_tv_privacyprotocol", "id")) {
			
			showWebPage("隐私协议", SdkPrefs.privacyGuideUrl);
			return;
			
		} else if (v.getId() == SdkPrefs.getResourceId(context, "fy_tv_tologin", "id")) {
			
			dismiss();
			parentLayout.setVisibility(View.VISIBLE);
			
		} else if (v.getId() == SdkPrefs.getResourceId(context, "fy_bt_registe", "id")) {
			
			// Utils.isFastClick keeps quick repeated taps from sending the registration more than
			// once.
			if (Utils.isFastClick()) return;
			String accessType = "";
			String account = "";
			String password = "";
			String phone = "";
			String code = "";
			
			// Checks run in order and stop at the first failure, each with its own toast. Values
			// are trimmed before comparing, so a password "abc " matches a confirmation "abc".
			if (mode == 2) {
				
				if (TextUtils.isEmpty(accountEdit.getText().toString().trim())) {
					
					Utils.showToast(context, "账号不能为空！", false);
					return;
				}
				
				if (TextUtils.isEmpty(passwordEdit.getText().toString().trim())) {
					
					Utils.showToast(context, "密码不能为空！", false);
					return;
				}
				
				if (!TextUtils.equals(passwordEdit.getText().toString().trim(), confirmPasswordEdit.getText().toString().trim())) {
					
					Utils.showToast(context, "请输入相同密码！", false);
					return;
				}
				
				// A tick is required only when the protocol row is configured to show.
				if (TextUtils.equals(SdkPrefs.protocolRequired, "1") && !protocolChecked) {
					
					Utils.showToast(context, "请勾选协议！", false);
					return;
				}
				
				accessType = "user";
				account = accountEdit.getText().toString().trim();
				password = passwordEdit.getText().toString().trim();
				
			} else if (mode == 3) {
				
				if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
					
					Utils.showToast(context, "手机号不能为空！", false);
					return;
				}
				
				if (TextUtils.isEmpty(smsCodeEdit.getText().toString().trim())) {
					
					Utils.showToast(context, "验证码不能为空！", false);
					return;
				}
				
				if (TextUtils.isEmpty(phonePasswordEdit.getText().toString().trim())) {
					
					Utils.showToast(context, "密码不能为空！", false);
					return;
				}
					
				if (!TextUtils.equals(phonePasswordEdit.getText().toString().trim(), phoneConfirmPasswordEdit.getText().toString().trim())) {
					
					Utils.showToast(context, "请输入相同密码！", false);
					return;
				}
				
				if (TextUtils.equals(SdkPrefs.protocolRequired, "1") && !protocolChecked) {
					
					Utils.showToast(context, "请勾选协议！", false);
					return;
				}
				
				// Phone registration sends the phone number as both account and phone, together
				// with the SMS code; account registration leaves phone and code empty.
				accessType = "phone";
				account = phoneEdit.getText().toString().trim();
				password = phonePasswordEdit.getText().toString().trim();
				phone = phoneEdit.getText().toString().trim();
				code = smsCodeEdit.getText().toString().trim();
				
			} else {
				
				// Modes without a form send nothing.
				return;
			}
			submitRegister(accessType, account, password, phone, code);
			return;
			
		} else if (v.getId() == SdkPrefs.getResourceId(context, "fy_bt_dialogphonegetphonecode", "id")) {
			
			// The phone is read at click time; startCountdown handles an empty value.
			startCountdown(phoneEdit.getText().toString().trim());
			return;
			
		} else if (v.getId() == SdkPrefs.getResourceId(context, "fy_iv_selectedprotocol", "id")) {
			
			if (protocolChecked) {
				
				setProtocolChecked(false);
				
			} else {
				
				setProtocolChecked(true);
			}
			// The toggle event is reported whichever way the box changes.
			ReportHelper.report(context, "click_protocol_reg");
			return;
			
		} else if (v.getId() == SdkPrefs.getResourceId(context, "fy_iv_userpwdshow1", "id")) {
			
			Utils.togglePasswordVisible(context, passwordEdit, passwordShowButton);
			return;
			
		} else if (v.getId() == SdkPrefs.getResourceId(context, "fy_iv_userpwdshow2", "id")) {
			
			Utils.togglePasswordVisible(context, confirmPasswordEdit, confirmPasswordShowButton);
			return;
			
		} else {
			
			return;
		}
		// Reached only by the back, close and to-login branches.
		ReportHelper.report(context, "popup");
	}
	
	/**
	 * 展示H5页面
	 */
	private void showWebPage(String title,String url){
		
		// An empty URL leaves the current view unchanged.
		if(TextUtils.isEmpty(url)){
			
			Utils.showToast(context, "链接为空", false);
			return;
		}
		webShown = true;
		backButton.setVisibility(View.GONE);
		titleView.setText(title);
		formLayout.setVisibility(View.GONE);
		webLayout.setVisibility(View.VISIBLE);
		// The bottom bar stays hidden until onPageFinished shows it for this page.
		bottomLayout.setVisibility(View.GONE);
		loadProtocolPage(url);
	}
	
	/**
	 * Opens a loading dialog that the handler closes on message 4 or 20. Server code "0" means
	 * success: login state is stored through handleLoginSuccess before message 4 finishes the
	 * Activity. Code "-2" opens the H5 page named by the response's txttype, and any other code
	 * shows the server's message.
	 */
	private void submitRegister(String accessType,String account,String password,String phone,String vCode){
		
		DialogManager.showLoadingDialog(context);
		ReportHelper.report(context, "reg");
		SdkApiRequests.getInstance().registerAccount(context, accessType, account, password, phone, vCode, new StringCallback() {
			
			@Override
			public void onFailure(int statusCode, String error) {
				
				// The HTTP status code is appended to the toast text.
				Utils.sendHandlerMessage(20, "注册失败，onFailure!" + statusCode, handler);
			}
			
			@Override
			public void onResponse(String response) {
				
				if(response != null){
				
					try {
						// A JSONException from parsing becomes a failure toast below.
						UserInfo data = ResponseParser.parseUserInfo(response);
						
						if (TextUtils.equals(data.getCode(), "0")) {
							
							ReportHelper.report(context, "regsuc");
							Utils.handleLoginSuccess(context, data, helper);
							Utils.sendHandlerMessage(4, data, handler);
							
						} else if (TextUtils.equals(data.getCode(), "-2")) {
							
							Utils.openH5Page(context, data.getTxttype());
							
						} else {
							
							Utils.sendHandlerMessage(20, data.getMsg(), handler);
						}
						
					} catch (JSONException e) {
						
						e.printStackTrace();
						Utils.sendHandlerMessage(20, "注册失败，response解析失败!", handler);
					}
					
				}else{
					
					Utils.sendHandlerMessage(20, "注册失败，response为null!", handler);
				}

			}
		});
	}
	
	/**
	 * Keeps the image and the flag read by the register checks in step.
	 */
	private void setProtocolChecked(boolean checked){
		
		if (checked) {
			
			protocolCheckBox.setImageResource(SdkPrefs.getResourceId(context, "callevo_selected", "drawable"));
			protocolChecked = true;
			
		} else {
			
			protocolCheckBox.setImageResource(SdkPrefs.getResourceId(context, "callevo_unselected", "drawable"));
			protocolChecked = false;
		}
	}
	
	/**
	 * Undoes showWebPage. The title is reset from mode, so modes with no case here keep whatever
	 * title is showing.
	 */
	private void showFindPwdPage(){
		
		webShown = false;
		backButton.setVisibility(View.VISIBLE);
		
		switch (mode) {
		
		case 2:
			
			titleView.setText("账号注册");
			break;
			
		case 3:
			
			titleView.setText("手机注册");
			break;
		}
		formLayout.setVisibility(View.VISIBLE);
		webLayout.setVisibility(View.GONE);
	}
	
	@SuppressLint("ClickableViewAccessibility")
	private void loadProtocolPage(final String url){
		
		// The WebView is found and configured once, on first use, then reused for later pages.
		if(protocolWebView == null){
			
			protocolWebView = findViewById(SdkPrefs.getResourceId(context, "fy_web_dialogprotocol", "id"));
			Utils.setupWebView(context, protocolWebView, false, false);
			protocolWebView.setWebViewClient(new WebViewClient(){
				
				@Override
				public void onPageFinished(WebView view, String url) {

					super.onPageFinished(view, url);
					
					// Only a page opened from the form reveals the bottom bar; pages loaded
					// directly in modes 1 and 4 leave it as the layout set it.
					if(webShown){
						
						bottomLayout.setVisibility(View.VISIBLE);
					}
				}
				
				@Override
				public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
					// Any SSL error cancels the load instead of proceeding.
					handler.cancel();
				}
				
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					
					try {
						
						// Web URLs are left to the WebView. Any other scheme is handed to the
						// system as an ACTION_VIEW intent, and the WebView does not load it.
						if (url.startsWith("http://") || url.startsWith("https://")) {
							
							return super.shouldOverrideUrlLoading(view, url);
						}
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						context.startActivity(intent);
						return true;
						
					} catch (Exception e) {
						
						// If no activity takes the intent or the URL fails to parse, the URL is
						// dropped rather than loaded.
						return true;
					}
				}
			});
		}
		
		// The low-memory check runs after setup, so the WebView stays configured even when this
		// load is refused; the cast needs an Activity context.
		if (Utils.isLowMemory((Activity) context)) {
			
			new ToastHelper(context).showToast("运行内存不足，无法打开页面", false);
			return;
		}
		
        // An empty URL loads nothing here and shows no message.
        if (!TextUtils.isEmpty(url)) {
            
        	protocolWebView.loadUrl(url);
        }
	}
	
	@SuppressLint("SetTextI18n")
	private void startCountdown(final String phone){
		
		// The code request and the countdown are started together, unless the phone number is
		// empty. Each tick arrives about every 900 ms, so 60 ticks take about 54 seconds.
		requestSmsCode(phone);
		if(TextUtils.isEmpty(phone)){
			
			return;
		}
		// Bumping the round makes any earlier worker stop at its next check, so only one loop
		// ticks the button.
		final int round = ++countdownRound;
		// Reset to true because the last tick of a previous countdown set it to false.
		countingDown = true;
		// The button stays unclickable until tick 61 re-enables it in the handler.
		getCodeButton.setClickable(false);
		getCodeButton.setText("60秒");
		ThreadPoolManager.getInstance().executeOnCachedPool(new Runnable(){

			@Override
			public void run() {

				// The loop runs until the main thread clears countingDown on the last tick, or a
				// newer countdown starts.
				while (countingDown && round == countdownRound) {
					// Ticks are posted to the main looper, and the worker never touches the button
					// itself.
					handler.sendEmptyMessage(19);
						try {
						// An interruption is only logged, and the loop goes on to its next check.
						Thread.sleep(900);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	/**
	 * Null until loadProtocolPage has run once.
	 */
	public WebView getProtocolWebView(){
		
        return protocolWebView;
    }
	
	/**
	 * Public, and also called by startCountdown, which starts ticking only when this request was
	 * sent. Code "0" posts message 3, which shows the server's message. Every failure posts
	 * message 20, which also closes the loading dialog opened here.
	 */
	public void requestSmsCode(String phone){
		
		if(TextUtils.isEmpty(phone)){
			
			Utils.showToast(context, "请输入手机号", false);
			return;
		}
		
		DialogManager.showLoadingDialog(context);
		SdkApiRequests.getInstance().requestSmsCode(context, phone, new StringCallback() {
			
			@Override
			public void onFailure(int statusCode, String error) {
				
				Utils.sendHandlerMessage(20, "获取验证码失败，onFailure!", handler);
			}
			
			@Override
			public void onResponse(String response) {
				
				if(response != null){

					try {
						SmsCodeResult data = ResponseParser.parseSmsCode(response);
						
						if (TextUtils.equals(data.getCode(), "0")) {
							
							Utils.sendHandlerMessage(3, data, handler);
							
						} else {
							
							Utils.sendHandlerMessage(20, data.getMsg(), handler);
						}
						
					} catch (JSONException e) {
						
						e.printStackTrace();
						Utils.sendHandlerMessage(20, "获取验证码失败，response解析失败!", handler);
					}
					
				}else{
					
					Utils.sendHandlerMessage(20, "获取验证码失败，response为null!", handler);
				}
			}
		});
	}

}
