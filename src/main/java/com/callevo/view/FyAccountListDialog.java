/*
 * Shows the saved accounts in a list dialog and logs in with the stored credentials of the row the
 * user taps. The constructor inflates the layout and loads AccountStore, whose parallel accounts,
 * times and passwords lists back both the adapter and the tap handler; onCreate then attaches the
 * view. The network callback turns each login result into message 5 (success) or 24 (failure text)
 * for a main-looper handler. That handler closes the loading dialog and either dismisses this
 * dialog or shows a toast. The other-login link closes the dialog and opens the login activity
 * instead.
 */
package com.callevo.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.callevo.activity.FyLoginActivity;
import com.callevo.model.UserInfo;
import com.callevo.sdk.SdkApiRequests;
import com.callevo.utils.AccountStore;
import com.callevo.utils.DialogManager;
import com.callevo.utils.ReportHelper;
import com.callevo.utils.Utils;

import app.adapter.AccountAdapter;
import app.config.SdkPrefs;
import app.http.ResponseParser;
import app.http.StringCallback;

import org.json.JSONException;

public class FyAccountListDialog extends Dialog implements View.OnClickListener {

    private Context context;

    private View contentView;

    /**
     * Bound to the main looper, so dismiss, the loading dialog and toasts run on the UI thread no
     * matter which thread posts the message.
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 5://登录成功
                    dismiss();
                    DialogManager.dismissLoadingDialog();
                    break;
                // msg.obj is cast to String, so any sender of 24 must pass the text to show.
                case 24:
                    DialogManager.dismissLoadingDialog();
                    Utils.showToast(context, (String) msg.obj, false);
                    break;
                default:
                    break;
            }
        };
    };

    public FyAccountListDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;

        contentView = LayoutInflater.from(context).inflate(SdkPrefs.getResourceId(context, "callevo_accountlist", "layout"),
                null);
        // Loads the account lists here, before onCreate builds the adapter from them.
        AccountStore.init(this.context);
    }

    private void loginWithAccount(final String account, final String password) {
        DialogManager.showLoadingDialog(context);
        ReportHelper.report(context, "login"); // 统计
        // The loading dialog shown above is closed only by the handler, so each path of this
        // callback posts either 5 or 24.
        SdkApiRequests.getInstance().loginAccount(context, "user", account, password, "", "", new StringCallback() {
                @Override
                public void onFailure(int statusCode, String error) {
                    Utils.sendHandlerMessage(24, "登录失败，onFailure!" + statusCode, messageHandler);
                }
                @Override
                public void onResponse(String responseString) {
                    if (responseString != null) {
                        UserInfo bundle = null;
                        try {
                            bundle = ResponseParser.parseUserInfo(responseString);
                            // Server code "0" means success: the user info is saved through
                            // Utils.handleLoginSuccess into the account database before message 5
                            // closes the dialog.
                            if (TextUtils.equals(bundle.getCode(), "0")) { //登录成功
                                ReportHelper.report(context, "loginsuc"); // 统计
                                Utils.handleLoginSuccess(context, bundle, AccountStore.accountDb);
                                Utils.sendHandlerMessage(5, bundle, messageHandler);
                            } else {
                                Utils.sendHandlerMessage(24, bundle.getMsg(), messageHandler);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Utils.sendHandlerMessage(24, "登录失败，response解析失败!", messageHandler);
                        }


                    } else { //响应为空，登录失败
                        Utils.postLoginMessage("fail", "", "", "", "", "");
                        Utils.sendHandlerMessage(24, "登录失败，response为null!", messageHandler);
                    }
                }
            });
    }

    @Override
    public void onClick(View v) {
        // Resource ids are looked up by name at runtime, so they are not constants and the id is
        // compared with if rather than switched on.
        if (v.getId() == SdkPrefs.getResourceId(context, "fy_tv_otherlogin", "id")) {
            dismiss();
            Intent intent = new Intent(context, FyLoginActivity.class);
            intent.putExtra("type", 3);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        ListView lvContent = findViewById(SdkPrefs.getResourceId(context, "fy_lv_accountlist", "id"));
        View tvOtherLogin = findViewById(SdkPrefs.getResourceId(context, "fy_tv_otherlogin", "id"));
        tvOtherLogin.setOnClickListener(this);
        AccountAdapter adapter = new AccountAdapter(context, AccountStore.accounts, AccountStore.times);
        lvContent.setAdapter(adapter);
        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Taps that come within Utils.isFastClick's window are dropped, so a quick
                    // double tap starts one login request.
                    if (Utils.isFastClick()) {
                        return;
                    }
                    // position indexes accounts and passwords in parallel, so both lists must keep
                    // the same length and order as the adapter's data.
                    loginWithAccount(AccountStore.accounts.get(position), AccountStore.passwords.get(position));
                }
            });
    }
}
