/*
 * Bridges JavaScript in the SDK's WebViews to native Android actions. Each @JavascriptInterface
 * method is called by page script and logs the call. It then opens an activity or a browser
 * intent, shows or dismisses dialogs held in static fields of DialogManager, FyLoginActivity and
 * FyFloatView, or copies results into static SdkPrefs fields and notifies CALLEVO's listeners or
 * handler. Text input takes two steps: JavascriptOpenInput saves the requested type in the shared
 * static inputType and opens FyInputActivity, and the static callJsToSendInput later pushes the
 * text and that type back into every open WebView. Many methods cast mContext to Activity, so
 * instances must be built with an Activity context.
 */
package com.callevo.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;

import app.config.SdkPrefs;

import com.callevo.activity.FyCustomerServiceActivity;
import com.callevo.activity.FyGameActivity;
import com.callevo.activity.FyInputActivity;
import com.callevo.activity.FyLoginActivity;
import com.callevo.activity.FyPayActivity;
import com.callevo.common.ApiListenerInfo;
import com.callevo.common.ExitListener;
import com.callevo.common.CALLEVO;
import com.callevo.sdk.LogoutHelper;
import com.callevo.view.FyFloatView;
import com.callevo.view.RealnameDialog;
import com.callevo.view.TouristInstructionsDialog;
import com.callevo.view.UserInfoPopup;

import org.json.JSONException;
import org.json.JSONObject;

public class JsInterface {
	private static final String TAG = "callevo.utils.JsInterface";
	private Context mContext;
	/**
	 * Static so the static callJsToSendInput can read it; it holds the type from the most recent
	 * JavascriptOpenInput on any instance, and each new call overwrites it.
	 */
	private static String inputType;
	/**
	 * Built in the constructor; JavascriptSavepassword writes the changed account through it.
	 */
	private AccountPrefs accountPrefs;

	public JsInterface(Context mContext) {
		this.mContext = mContext;
		accountPrefs = new AccountPrefs(mContext);
	}

	/**
	 * H5调用input
	 * @param data 输入内容
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public static void callJsToSendInput(String data) {
		// Every open WebView gets the same getInputText call. JSONObject.quote turns both values
		// into double-quoted string literals with quotes and control characters escaped, so the
		// text goes in as a string argument.
		if (DialogManager.authDialog != null && DialogManager.authDialog.getWebView() != null)
			DialogManager.authDialog.getWebView().loadUrl("javascript:getInputText(" + JSONObject.quote(data) + "," + JSONObject.quote(inputType) + ")");
		if (DialogManager.messageDialog != null && DialogManager.messageDialog.getWebView() != null)
			DialogManager.messageDialog.getWebView().loadUrl("javascript:getInputText(" + JSONObject.quote(data) + "," + JSONObject.quote(inputType) + ")");
		// The find-password dialog's protocol WebView also gets the call, so whichever of these
		// pages asked for input receives it.
		if(FyLoginActivity.findPwdDialog!=null&&FyLoginActivity.findPwdDialog.getProtocolWebView()!=null){
			FyLoginActivity.findPwdDialog.getProtocolWebView().loadUrl("javascript:getInputText(" + JSONObject.quote(data) + "," + JSONObject.quote(inputType) + ")");
		}
		if(FyFloatView.popWindowView!=null&&FyFloatView.popWindowView.getWebView()!=null){
			FyFloatView.popWindowView.getWebView().loadUrl("javascript:getInputText(" + JSONObject.quote(data) + "," + JSONObject.quote(inputType) + ")");
		}
	}

	/**
	 * H5接口，复制公告内容
	 * @param content 公告内容
	 */
	@JavascriptInterface
	public void CopyToClipboard(String content){
		Logger.i(TAG,"JS调用：复制剪贴板："+content);
		ClipboardManager clipboard = (ClipboardManager) mContext
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// setText replaces whatever is on the clipboard with content.
		clipboard.setText(content);
		new ToastHelper(mContext).showToast("公众号" + content + "已复制剪切板", false);
	}

	/**
	 * H5接口，跳转微信
	 */
	@JavascriptInterface
	public void GoToWX(String tip){
		Logger.i(TAG,"JS调用：跳转微信："+tip);
		if (Utils.isWeChatInstalled(mContext)) {
			Uri uri = Uri.parse("weixin://");
			mContext.startActivity(new Intent(Intent.ACTION_VIEW, uri));
		} else
			new ToastHelper(mContext).showToast("请安装微信", false);
	}

	/**
	 * H5接口，查单
	 */
	@JavascriptInterface
	public void JavaScriptGetBillno(String billno){
		Logger.i(TAG,"JS调用：卓趣查单接口："+billno);
		// Order polling starts only when SdkPrefs.privacyUrl equals exactly "1" and billno is
		// non-empty; any other case ignores the call.
		if(TextUtils.equals(SdkPrefs.privacyUrl,"1")){
			if (!TextUtils.isEmpty(billno)) {
				PayCheckScheduler.start(mContext,billno);
			}
		}
	}

	/**
	 * H5接口，修改密码，保存新的密码
	 */
	@JavascriptInterface
	public void JavaScriptSavepassword(String account,String password,String uid){
		Logger.i(TAG,"JS调用：修改密码， id = "+uid);
		// All three values must be non-empty; otherwise nothing is saved and only a toast is
		// shown.
		if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)||TextUtils.isEmpty(uid)) {
			new ToastHelper(mContext).showToast("参数错误！", false);
		} else {
			// The account keeps the existing "time" entry from SdkPrefs.userInfo and records
			// SessionTimer.elapsedSeconds as a string. Both stores are written before
			// CALLEVO.switchAccount runs.
			accountPrefs.saveFirstAccount(account,password,uid,SdkPrefs.userInfo.get("time"),SessionTimer.elapsedSeconds+"");
			SdkPrefs.saveUser(mContext,account,password,uid,SdkPrefs.userInfo.get("time"));
			CALLEVO.switchAccount(mContext);
		}
	}

	/**
	 * H5接口 （登录公告弹出活动详情页面）
	 * @param name 活动详情地址
	 */
	@JavascriptInterface
	public void JavascriptActivityDetails(String name){
		Logger.i(TAG,"JS调用：登录公告弹出活动详情页面："+name);
		if(!TextUtils.isEmpty(name)){
			// Any push dialog already showing is dismissed first, then a new one is shown for
			// name.
			DialogManager.dismissPushDialog();
			DialogManager.showPushDialog(name);
		}
	}

	/**
	 * H5接口，点击公告跳转公告详情
	 * @param short_type 公告类型
	 * @param url url
	 */
	@JavascriptInterface
	public void JavascriptAnnouncementDetails(String short_type, String url){
		Logger.i(TAG,"JS调用：点击公告跳转公告详情："+url+"，类型："+short_type);
		// short_type "0" shows url in the SDK's notice dialog. Any other value, null included,
		// hands url to whatever app handles ACTION_VIEW, and a missing handler is only printed.
		if (TextUtils.equals(short_type, "0")) {
			DialogManager.showNoticeDialog(url);
		} else {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			try {
				mContext.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * H5接口，点击banner、H5推荐游戏在当前游戏内打开
	 */
	@JavascriptInterface
	public void JavascriptClickBanner(String url, String isout){
		Logger.i(TAG,"JS调用：点击banner、H5推荐游戏在当前游戏内打开："+url+"，外部浏览器打开："+isout);
		Intent intent;
		// Only isout "1" leaves the app through ACTION_VIEW. Any other value opens FyGameActivity
		// with the url and is_portrait fixed to "1".
		if (TextUtils.equals(isout, "1")) {
			Uri uri = Uri.parse(url);
			intent = new Intent(Intent.ACTION_VIEW, uri);
		} else {
			intent = new Intent();
			intent.putExtra("url", url);
			intent.putExtra("is_portrait","1");
			intent.setClass(mContext, FyGameActivity.class);
		}
		try {
			mContext.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * H5接口，关闭公告栏通知
	 */
	@JavascriptInterface
	public void JavascriptCloseAnnouncement(){
		Logger.i(TAG,"JS调用：关闭公告");
		//关闭公告弹窗
		DialogManager.dismissPushDialog();
	}

	/**
	 * H5接口，关闭论坛界面
	 */
	@JavascriptInterface
	public void JavascriptCloseForum(){
		// Finishes the hosting Activity, so mContext must be the forum Activity itself.
		Logger.i(TAG,"JS调用：关闭论坛窗口");
		((Activity)mContext).finish();
	}

	/**
	 * H5接口，关闭H5dialog
	 */
	@JavascriptInterface
	public void JavascriptCloseFpwd() {
		Logger.i(TAG, "JS调用：关闭找回密码对话框");
//		关闭找回密码对话框
		if (FyLoginActivity.findPwdDialog != null && FyLoginActivity.findPwdDialog.isShowing()) {
			FyLoginActivity.findPwdDialog.dismiss();
		}
		//显示登陆弹窗
		((Activity)mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				FyLoginActivity.loginRootLayout.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * H5接口，关闭Pay，并通知客户端
	 * @param deficiency_type 支付状态
	 * @param orderId 订单id
	 */
	@JavascriptInterface
	public void JavascriptClosePay(String deficiency_type, String orderId){
		Logger.i(TAG,"JS调用：关闭支付页面："+orderId+"，支付类型："+deficiency_type);
		// Both arguments empty is the cancel case: message what 201 with the cancel text goes to
		// CALLEVO.handler and the page finishes. The return keeps the order bookkeeping below from
		// running.
		if(TextUtils.isEmpty(deficiency_type)&&TextUtils.isEmpty(orderId)){
			Message msg=new Message();
			msg.obj="取消支付";
			msg.what=201;
			CALLEVO.handler.sendMessage(msg);
			((Activity)mContext).finish();
			return ;
		}
		// For example, ("2","A1") stores A1 in both fields, adds one to pendingOrders, then sends
		// what 2 and finishes. ("1","A1") stores and counts A1 but leaves the page open. Repeating
		// a call with the same id counts it again.
		if(!TextUtils.isEmpty(orderId)){
			SdkPrefs.accountTag=orderId;
			FyPayActivity.orderId=orderId;
			OrderQuery.pendingOrders++;
		}
		if (TextUtils.equals(deficiency_type, "2")) {
			Message msg=new Message();
			msg.obj="close";
			msg.what=2;
			CALLEVO.handler.sendMessage(msg);
			((Activity)mContext).finish();
		}
	}

	/**
	 * H5接口，关闭实名认证对话框，并返回数据
	 */
	@JavascriptInterface
	public void JavascriptCloseRealname2(String realname_bean){
		Logger.i(TAG,"JS调用："+"实名认证返回结果");
		Logger.d(TAG,realname_bean);
		// The auth dialog is dismissed before parsing, so it closes even when the JSON is bad.
		DialogManager.dismissAuthDialog();
		try {
			// A non-empty bean copies six fields into SdkPrefs, tells RealnameDialog.listener
			// "realname" and passes the birthday to the user listener. optString yields "" for a
			// missing key, so a bean without "mode" sets floatTag to "". An empty bean calls
			// onNext("next") and reports click_nextanth.
			if (!TextUtils.isEmpty(realname_bean)) {
				JSONObject jo = new JSONObject(realname_bean);
				SdkPrefs.remarkText = jo.optString("birthday");
				SdkPrefs.chargeState = jo.optString("is_play");
				SdkPrefs.realNameStatus=jo.optString("sinterval");
				SdkPrefs.antiAddictionStatus = jo.optString("einterval");
				SdkPrefs.sdkMode = jo.optString("onlinetime");
				SdkPrefs.floatTag=jo.optString("mode");
				RealnameDialog.listener.onBack("realname");
				if(CALLEVO.userlistenerinfo!=null)CALLEVO.userlistenerinfo.onRealName(SdkPrefs.remarkText);
			}else {
				RealnameDialog.listener.onNext("next");
				ReportHelper.report(mContext, "click_nextanth");
			}
		} catch (JSONException ex) {
			Logger.e(TAG, "实名认证结果解析失败：" + ex.getMessage());
		}
	}

	/**
	 * H5接口，关闭充值提示对话框
	 */
	@JavascriptInterface
	public void JavascriptCloseTipDialog(){
		Logger.i(TAG,"JS调用：关闭充值提示、体验时间到达点击提示");
		DialogManager.dismissAuthTipDialog();
		// TouristInstructionsDialog.callback is static and is called without a check, so it must
		// be set before the page can close the tip.
		TouristInstructionsDialog.callback.onClose(mContext);
	}

	/**
	 * H5接口，关闭游客说明对话框
	 * @param from 2游客说明框
	 */
	@JavascriptInterface
	public void JavascriptCloseTouristInstructions(String from){
		Logger.i(TAG,"JS调用：关闭实名认证弹出的游客说明");
		// With from "2", the tip closes and the auth dialog reopens on the UI thread. If floatTag
		// is "x", its URL is priceText + "&mode=x&close=0". Any other from only fires the tourist
		// callback.
		if (TextUtils.equals(from, "2")) {
			DialogManager.dismissAuthTipDialog();
			((Activity)mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					DialogManager.showAuthDialog(SdkPrefs.priceText+"&mode="+ SdkPrefs.floatTag+"&close=0",new RealnameDialog.RealnameListener() {
						@Override
						public void onNext(String s) {

						}

						@Override
						public void onBack(String s) {
							// Returning from the reopened auth dialog starts the session timer;
							// onNext does nothing here.
							SessionTimer.launchSession();
						}
					});
				}
			});

		} else {
			TouristInstructionsDialog.callback.onClose(mContext);
		}
	}

	/**
	 * H5接口，下载链接
	 */
	@JavascriptInterface
	public void JavascriptDownload(String url){
		Logger.i(TAG,"JS调用：下载游戏："+url);
		// A missing handler for the link is only printed, and the call ends quietly.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		try {
			mContext.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * H5接口，退出游戏
	 * @param username 用户名
	 */
	@JavascriptInterface
	public void JavascriptExitGame(final String username){
		Logger.i(TAG,"JS调用：退出游戏："+username);
		// A non-empty username shows the exit dialog on the UI thread, closing the float popup
		// first when it exists. An empty username logs out at once.
		if (!TextUtils.isEmpty(username)) {
			((Activity)mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if( FyFloatView.popWindowView != null){
						UserInfoPopup.dismissPopup();
					}
					DialogManager.showExitDialog(username);
				}
			});
		}else {
			// A default exit listener is installed only when none is set: success ends the process
			// with System.exit(0) and failure is ignored. It is in place before
			// LogoutHelper.logout is called.
			if (CALLEVO.mExitListener == null) {
				CALLEVO.mExitListener = new ExitListener() {
					@Override
					public void ExitSuccess(String data) {
						System.exit(0);
					}
					@Override
					public void fail(String data) {
					}
				};
			}
			LogoutHelper.logout(mContext,CALLEVO.handler);
		}
	}

	/**
	 * H5接口，关闭浮点窗口
	 */
	@JavascriptInterface
	public void JavascriptFloatingWindow(){
		Logger.i(TAG,"JS调用：关闭浮点窗口");
		DialogManager.dismissMessageDialog();
	}

	/**
	 * H5接口，跳转浏览器
	 */
	@JavascriptInterface
	public void JavascriptGoToout(String link){
		Logger.i(TAG,"JS调用：跳转浏览器："+link);
		Uri uri = Uri.parse(link);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		try {
			mContext.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * H5接口，打开promt输入
	 * @param content 输入内容
	 * @param type 输入类型
	 */
	@JavascriptInterface
	public void JavascriptOpenInput(String content, String type){
		// The type is saved before the input screen opens so callJsToSendInput can return it with
		// the typed text. content goes to FyInputActivity as the et_current_content extra.
		inputType=type;
		Intent intent=new Intent(mContext, FyInputActivity.class);
		intent.putExtra("et_current_content",content);
		mContext.startActivity(intent);
	}

	/**
	 * H5接口，上报h5事件
	 */
	@JavascriptInterface
	public void JavascriptReportEvent(String eventID){
		// Empty or null event ids are not reported.
		if(!TextUtils.isEmpty(eventID)){
			ReportHelper.report(mContext,eventID);
		}
	}
	/**
	 * H5接口，返回游戏
	 */
	@JavascriptInterface
	public void JavascriptReturnGame(){
		Logger.i(TAG,"JS调用：用户中心、退出窗口 返回游戏");
		// The float popup is closed only when popWindowView exists; the exit and message dialogs
		// are dismissed in either case.
		if (FyFloatView.popWindowView != null)
			UserInfoPopup.dismissPopup();
		DialogManager.dismissExitDialog();
		DialogManager.dismissMessageDialog();
	}

	/**
	 * H5接口，分享
	 */
	@JavascriptInterface
	public void JavascriptShare(String type){
		Logger.i(TAG,"JS调用：登录公告弹出h5分享页面："+type);
		if (accountPrefs == null)
			accountPrefs = new AccountPrefs(mContext);
	}

	/**
	 * H5接口，开始游戏
	 * @param game_url url
	 * @param pro 是否横竖屏
	 */
	@JavascriptInterface
	public void JavascriptStartGame(String game_url, String pro){
		Logger.i(TAG,"JS调用：开始游戏："+game_url+"，横竖屏："+pro);
		// An empty URL stops with a "not available" toast. Otherwise pro is passed unchanged as
		// is_portrait, unlike JavascriptClickBanner, which fixes it to "1".
		if (TextUtils.isEmpty(game_url)) {
			new ToastHelper(mContext).showToast("此功能暂未开通", false);
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("url", game_url);
		intent.putExtra("is_portrait",pro);
		intent.setClass(mContext,
				FyGameActivity.class);
		mContext.startActivity(intent);
	}

	/**
	 * H5接口，提交问卷
	 */
	@JavascriptInterface
	public void JavascriptSubmitQuestionnaire(boolean boolData,String data){
		Logger.i(TAG,"JS调用：提交问卷："+boolData+"，id = "+data);
		// questionnaireCallbackListener is used without a null check, so it must be registered
		// before submission. The hosting Activity finishes on both outcomes.
		if (boolData) {
			CALLEVO.questionnaireCallbackListener.Success(data);
		} else {
			new ToastHelper(mContext).showToast("问卷提交失败", false);
			CALLEVO.questionnaireCallbackListener.fail("问卷提交失败");
		}
		if (mContext != null)
			((Activity) mContext).finish();
	}

	/**
	 * H5接口，切换账号
	 */
	@JavascriptInterface
	public void JavascriptSwitchUser(){
		Logger.i(TAG,"JS调用：切换账号");
		// Switching needs the game's user listener; without it a toast asks for the switch-account
		// interface.
		if (CALLEVO.userlistenerinfo!= null)
			CALLEVO.switchAccount(mContext);
		else
			new ToastHelper(mContext).showToast("请实现切换账号接口", false);
	}

	/**
	 * H5接口，长按微信公众号截图
	 */
	@JavascriptInterface
	public void JavascriptTakeQRPicture(String picture){
		Logger.i(TAG,"JS调用：长按微信公众号截图："+picture);
		// The screenshot runs only with storage permission; otherwise a toast asks the user to
		// grant it.
		if(Utils.hasStoragePermission(mContext)){
			((Activity)mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Bitmap bitmap = null ;
					// The prefix of SdkPrefs.floatStyle picks the WebView: "df" uses the float
					// popup's, "hf" the message dialog's. Any other prefix, or a missing WebView,
					// leaves bitmap null, and nothing is saved.
					if(SdkPrefs.floatStyle.startsWith("df")){
						if(FyFloatView.popWindowView!=null&&FyFloatView.popWindowView.getWebView()!=null){
							bitmap = ScreenshotHelper.captureWebView((Activity)mContext,FyFloatView.popWindowView.getWebView());
						}
					}else if(SdkPrefs.floatStyle.startsWith("hf")){
						if(DialogManager.messageDialog!=null&&DialogManager.messageDialog.getWebView()!=null){
							bitmap = ScreenshotHelper.captureWebView((Activity)mContext,DialogManager.messageDialog.getWebView());
						}
					}
					if(bitmap!=null){
						ScreenshotHelper.saveBitmap((Activity) mContext, bitmap, 1, new ApiListenerInfo() {
							@Override
							public void onSuccess(Object data) {
							}
						});
					}
				}
			});
		}else{
			new ToastHelper(mContext).showToast("请授权“读写手机存储”权限后使用该截图功能",false);
		}
	}

	/**
	 * H5接口，下载链接
	 */
	@JavascriptInterface
	public void JavascriptToDown(String url){
		Logger.i(TAG,"JS调用：下载链接："+url);
		// URLs containing "qidian" open inside FyCustomerServiceActivity and return. Others go to
		// ACTION_VIEW with the DEFAULT category. If no app handles that, a second try targets
		// com.android.browser's BrowserActivity directly, and its failure is only printed.
		if(!TextUtils.isEmpty(url)&&url.contains("qidian")){
			Intent intent = new Intent();
			intent.putExtra("url", url);
			intent.setClass(mContext,FyCustomerServiceActivity.class);
			mContext.startActivity(intent);
			return;
		}
		try {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addCategory("android.intent.category.DEFAULT");
			mContext.startActivity(intent);
		} catch (ActivityNotFoundException e1) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.setClassName("com.android.browser","com.android.browser.BrowserActivity");
			try {
				mContext.startActivity(intent);
			} catch (ActivityNotFoundException e2) {
				e2.printStackTrace();
			}
		}

	}

	/**
	 * H5接口，用户中心实名认证返回
	 */
	@JavascriptInterface
	public void JavascriptUserRealname(String url){
		Logger.i(TAG,"JS调用：用户中心实名认证返回生日："+url);
		// The value is stored as the birthday in SdkPrefs.remarkText, the field
		// JavascriptCloseRealname2 fills. It is passed to onRealName only when a user listener
		// exists.
		SdkPrefs.remarkText=url;
		if(CALLEVO.userlistenerinfo!= null)CALLEVO.userlistenerinfo.onRealName(url);
	}

	/**
	 * H5接口，微信好友
	 */
	@JavascriptInterface
	public void JavascriptWXSceneSession(String data){
		Logger.i(TAG,"JS调用：分享微信好友："+data);
	}

	/**
	 * H5接口，微信朋友圈
	 */
	@JavascriptInterface
	public void JavascriptWXSceneTimeline(String data){
		Logger.i(TAG,"JS调用：分享微信朋友圈："+data);
	}
}
