/*
 * Runs SDK initialization through one Handler bound to the main looper. The constructor posts 34,
 * which clears the float button and requests the init config. A reply whose slot6 is "0" is copied
 * into SdkPrefs statics (38) and finishes with 103; every other outcome it handles ends in 20 and
 * listener.fail. Message 35 starts a separate update check whose result arrives as 32 (show a
 * dialog) or 33 (toast only). Network callbacks only post messages, so the work after each reply
 * runs on the main looper.
 */
package com.callevo.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import app.config.AppConfig;
import app.config.SdkPrefs;
import app.http.ResponseParser;
import app.http.StringCallback;

import com.callevo.common.InitListener;
import com.callevo.model.ExtendedParams;
import com.callevo.model.UpdateInfo;
import com.callevo.utils.FloatManager;
import com.callevo.utils.JVerificationHelper;
import com.callevo.utils.Logger;
import com.callevo.utils.ReportHelper;
import com.callevo.utils.ShanyanHelper;
import com.callevo.utils.ThreadPoolManager;
import com.callevo.utils.ToastHelper;
import com.callevo.utils.Utils;
import com.callevo.view.UpdataDialog;

import org.json.JSONException;

public class InitData {
    /**
     * Kept as a field so its own click listener can dismiss it; each showForcedUpdate call
     * replaces it.
     */
    private UpdataDialog forcedDialog;
    private UpdataDialog optionalDialog;
    /**
     * Sent to reportDeviceInfo and, unless empty, also used as the channel for the update check.
     */
    private String updateUrl;
    private Context context;
    /**
     * Receives Success("success") when init completes or an optional update is skipped, and
     * fail("fail") on every message 20.
     */
    private InitListener listener;
	/**
	 * Field initializers run before this body, so handler already exists here; startInit then runs
	 * later from the main looper's queue, not inside the constructor.
	 */
	public InitData(Context context,String updateUrl,InitListener listener) {
		this.context = context;
		this.updateUrl = updateUrl;
		this.listener  = listener;
    	//发送可以执行初始化的消息 
		handler.sendEmptyMessage(34);
	}
	//进入初始化流程 
	private void startInit() {
		//销毁悬浮按钮
		FloatManager.destroyFloat();
		//发送初始化信息
		requestInitConfig(); 
	}
	//发送辅助消息 
	private void sendMessage(int i,Object obj, Handler handler) {
		// obtainMessage takes a pooled Message already targeted at handler, so sendToTarget
		// delivers obj to handleMessage on the main looper whatever thread the callback runs on.
		Message msg = handler.obtainMessage();
		msg.what = i;
		msg.obj = obj;
		msg.sendToTarget();
	}    
    //升级弹窗显示 
    private void initDialogMsg(Boolean isUpdate, String updateType,String downloadUrl,String descUrl) {
        // An updateType of "2" selects the optional dialog. Any other value, including null, falls
        // to the forced one. When isUpdate is false, init succeeds straight away.
        if (isUpdate) {
            if ("2".equals(updateType)) {
                showOptionalUpdate(descUrl,downloadUrl);//可选升级
            } else {
            	showForcedUpdate(descUrl,downloadUrl);//强制更新 
            }
        } else {
        	listener.Success("success");
        	new ToastHelper(context).showToast("初始化成功", true);
        }
    }
    @SuppressLint("HandlerLeak")
	private Handler handler = new Handler(Looper.getMainLooper()) {
        @SuppressWarnings("static-access")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
               case 34:
            	    startInit();
                    break;
                case 38:
                    // The cast holds because requestInitConfig posts 38 only with the parsed
                    // ExtendedParams.
                    ExtendedParams params = (ExtendedParams) msg.obj;
                    applyInitResponse(params);
                    break;
                case 20:
                    // msg.obj is a String here: a fixed error text with the status code or
                    // exception message, or the server's slot7 text.
                    new ToastHelper(context).showToast((String) msg.obj, false);
                    Logger.e("callevo.sdk.InitData",msg.obj.toString());
                    listener.fail("fail");
                    break;
                case 32:
                	// requestSdkUpdate posts 32 only with a parsed UpdateInfo whose getHasUpdate
                	// is true.
                	UpdateInfo holder = (UpdateInfo) msg.obj;
                    // The holder fields are passed in this order: getUpdateType chooses the dialog
                    // type, getDownloadUrl is the download URL, and getDescUrl is the dialog page.
                    initDialogMsg(holder.getIsUpdate(),holder.getUpdateType(),holder.getDownloadUrl(),holder.getDescUrl());
                    break;
                case 33:
                	new ToastHelper(context).showToast((String) msg.obj, false);
                    break;
                case 35:
                    checkUpdate();
                	break;
                case 103://初始化成功的消息 
                	//显示悬浮按钮
                	FloatManager.initFloat();
                	listener.Success("success");
                    // This reads SdkPrefs.oneKeyType, which applyInitResponse sets before it posts
                    // 103.
                    startVerification();
                	new ToastHelper(context).showToast("初始化成功", true);
                	break;
            }
        }
    };

    //跳转到指定的URL地址  显示在浏览器中 
    private void openUrl(String url) {
        // The link opens through an ACTION_VIEW intent in whichever app handles it; the dialog
        // stays open behind it.
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        context.startActivity(intent);
    }
    //强制升级
    private void showForcedUpdate(String descUrl,final String url) {
        // Button ids are resolved by name through SdkPrefs.getResourceId on each click, then
        // compared with the clicked view's id.
        forcedDialog = new UpdataDialog(context,SdkPrefs.getResourceId(context, "callevo_MyDialog", "style"), descUrl,true,new UpdataDialog.UpdataListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == SdkPrefs.getResourceId(context, "button_updata", "id")) {
                    openUrl(url);
                } else if (v.getId() == SdkPrefs.getResourceId(context, "next_button_updata", "id")) {
                	// Dismissing the forced dialog calls no listener method, so this path reports
                	// neither success nor failure.
                	forcedDialog.dismiss();
                }
            }
        });
        // Not cancelable, so back presses and outside taps cannot close it; only the next button
        // does.
        forcedDialog.setCancelable(false);
        forcedDialog.show();
    }

    //可中断升级  手动关闭 
    //可选更新 
      private void showOptionalUpdate(String descUrl,final String url) {
          optionalDialog = new UpdataDialog(context,SdkPrefs.getResourceId(context, "callevo_MyDialog", "style"), descUrl,false,new UpdataDialog.UpdataListener() {
              @Override
              public void onClick(View v) {
                  if (v.getId() == SdkPrefs.getResourceId(context, "button_updata", "id")) {
                      openUrl(url);
                  } else if (v.getId() == SdkPrefs.getResourceId(context, "next_button_updata", "id")) {
                	  // Unlike the forced dialog, skipping here completes init with Success and
                	  // the success toast.
                	  optionalDialog.dismiss();
                  	listener.Success("success");
                  	new ToastHelper(context).showToast("初始化成功", true);
                  }
              }
          });
          optionalDialog.setCancelable(false);
          optionalDialog.show();
      }
    private void requestInitConfig() {
    	// Each outcome becomes a message: slot6 equal to "0" posts 38 with the params, any other
    	// value posts 20 with slot7 as the text, and a null response or JSONException also posts
    	// 20.
    	SdkApiRequests.getInstance().reportDeviceInfo(context, updateUrl, new StringCallback() {
            @Override
            public void onFailure(int statusCode, final String errorMsg) {                
                sendMessage(20, "初始化失败，onFailure!"+statusCode, handler);
            }
            @Override
            public void onResponse(String response) {
                try {
                    if(null!=response){
                    	ExtendedParams params = ResponseParser.parseSdkInitConfig(response);
                    	if(TextUtils.equals(params.getSlot6(), "0")){
                    		sendMessage(38, params, handler);
                    	}else{
                    		sendMessage(20, params.getSlot7(), handler);
                    	}
                    }else{
                    	sendMessage(20, "初始化失败，response为null!", handler);
                    }
                } catch (JSONException e) {
                	e.printStackTrace();                  
                	sendMessage(20, "初始化失败，" + e.getMessage(), handler);
                }
            }
        });
    }
    private void requestSdkUpdate(String channel) {
    	// Results go only to 32 or 33, so a failed update check shows a toast but never calls
    	// listener.fail.
    	SdkApiRequests.getInstance().requestUpdateInfo(context, channel, new StringCallback() {
            @Override
            public void onFailure(int statusCode, final String errorMsg) {
            	sendMessage(33, "sdk更新失败，onFailure!"+statusCode, handler);
            }
            @Override
            public void onResponse(String response) {
                try {
                	if(null!=response){
                		UpdateInfo holder = ResponseParser.parseSdkUpdate(response);
                        // When hasUpdate is false, no dialog is shown and msg is only shown as a
                        // toast.
                        if (holder.getHasUpdate()) {
                        	sendMessage(32, holder, handler);
                        }else{
                        	sendMessage(33, holder.getMsg(), handler);
                        }
                    }else{
                    	sendMessage(33, "sdk更新失败，response为null!", handler);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    sendMessage(33, "sdk更新失败，" + e.getMessage(), handler);
                }
            }
        });
    }
    
	/**
     * 设置初始化后的数据
     */
    public void applyInitResponse(ExtendedParams params) {
        // Called from case 38 on the main looper; 103 is queued behind this call, so the report
        // below runs before the float button, listener callback and verification in case 103.
        try {
            SdkPrefs.sessionToken = params.getSlot8();
            SdkPrefs.floatStyle = params.getSlot9();
            SdkPrefs.floatOpen = params.getSlot10();
            SdkPrefs.newsOpen = params.getSlot13();
            SdkPrefs.giftOpen = params.getSlot11();
            SdkPrefs.customerServiceOpen = params.getSlot12();
            SdkPrefs.recommendOpen = params.getSlot14();
            SdkPrefs.exitPageOpen = params.getSlot15();
            SdkPrefs.noticeState = params.getSlot16();
            SdkPrefs.heartbeatOpen = params.getSlot17();
            SdkPrefs.heartbeatInterval = params.getSlot18();
            SdkPrefs.secretCardUrl = params.getSlot19();
            SdkPrefs.regState = params.getSlot20();
            SdkPrefs.visitorReg = params.getSlot21();
            SdkPrefs.switchAccountOpen = params.getSlot22();
            SdkPrefs.inviteCodeOpen = params.getSlot29();
            SdkPrefs.protocolRequired = params.getSlot23();
            // A non-empty AppConfig value overrides the server's agreementUrl, privacyGuideUrl and
            // baseUrl.
            SdkPrefs.agreementUrl = TextUtils.isEmpty(AppConfig.agreementUrl)?params.getSlot24():AppConfig.agreementUrl;
            SdkPrefs.privacyGuideUrl = TextUtils.isEmpty(AppConfig.privacyGuideUrl)?params.getSlot25():AppConfig.privacyGuideUrl;
            SdkPrefs.baseUrl = TextUtils.isEmpty(AppConfig.baseUrl)?params.getSlot26():AppConfig.baseUrl;
            SdkPrefs.findPwdUrl = params.getSlot27();
            SdkPrefs.floatLogoUrl = params.getSlot28();
            SdkPrefs.floatLogoUrl2 = params.getSlot30();
            SdkPrefs.agreeUrl = params.getSlot31();
            SdkPrefs.privacyUrl = params.getSlot1();
            SdkPrefs.protocolPrechecked = params.getSlot32();
            SdkPrefs.autoVisitor = params.getSlot3();
            SdkPrefs.oneKeyType = params.getSlot2();
            SdkPrefs.secretMsgOpen = params.getSlot4();
            handler.sendEmptyMessage(103);
            //上报初始化成功
            ReportHelper.report(context,"sdkint_suc");
        } catch (Exception e) {
            // If a getter or assignment throws before the post, 103 is never sent, and the
            // exception is only printed, so the listener gets no callback.
            e.printStackTrace();
        }
    }
    //开始检测版本更新
    private void checkUpdate() {
        try {
            // An empty updateUrl falls back to Utils.getChannel; otherwise updateUrl itself is
            // sent as the channel, and a null one is passed through unchanged.
            requestSdkUpdate("".equals(updateUrl)?Utils.getChannel(context):updateUrl);
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }
    private void startVerification() {
        // A oneKeyType of "0" skips verification, "1" uses JVerificationHelper, and any other
        // value, including null, uses ShanyanHelper. Init runs on the cached pool, off the main
        // thread.
        if (!"0".equals(SdkPrefs.oneKeyType)) {
        	// oneKeyType is read again inside run, so the helper is chosen by its value when the
        	// task runs, not when it is queued.
        	ThreadPoolManager.getInstance().executeOnCachedPool(new Runnable() {
                @Override
                public void run() {
                    if("1".equals(SdkPrefs.oneKeyType)) {
                        JVerificationHelper.init(context);
                    } else {
                        ShanyanHelper.init(context);
                    }
                }
            });
        }
    }
}
