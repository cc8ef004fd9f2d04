/*
 * Shows a privacy-consent screen with links to the user agreement and privacy pages, then launches
 * the game activity, asking for runtime permissions first when AppConfig.permissionFlag is "1".
 * onCreate skips the screen when the guide is disabled or consent was saved earlier; otherwise the
 * agree and disagree buttons drive the flow through onClick. Both routes meet in
 * proceedAfterGuide. It either enters the game at once, or stores a PermissionCallback and runs
 * the permission request, whose result reaches enterGame through that stored callback. Consent is
 * saved under the "userguide" key so later launches go straight through.
 */
package com.callevo.activity;

import app.config.AppConfig;
import app.config.SdkPrefs;
import app.analytics.AnalyticsApi;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callevo.utils.Logger;
import com.callevo.utils.ThreadPoolManager;
import com.callevo.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class FyGuideActivity extends FyBaseActivity implements View.OnClickListener {

    /**
     * Set by startPermissionFlow and read both by requestRuntimePermissions and by the system's
     * onRequestPermissionsResult, so it must be assigned before any request is made.
     */
    private PermissionCallback permissionCallback;
    private RelativeLayout guideView;
    private TextView titleView;
    private TextView contentView;
    private LinearLayout guideContent1;
    private TextView tipsView;
    private LinearLayout guideContent2;

    /**
     * Receives the final permission result, whether it came from the system dialog or was built
     * locally without asking.
     */
    public interface PermissionCallback {
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

    /**
     * Turns the consent HTML into styled text and replaces each link with a span that opens the
     * page in FyGameActivity. On API 24+ it uses the mode-aware fromHtml, because the one-argument
     * form is deprecated there.
     */
    private CharSequence toClickableText(String html) {
        Spanned htmlText;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            htmlText = Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT);
        } else {
            htmlText = Html.fromHtml(html);
        }

        // Wraps the parsed text in a mutable builder so each link span can be removed and
        // replaced.
        SpannableStringBuilder builder = new SpannableStringBuilder(htmlText);

        // Replace every link with a span that opens the page inside the SDK's web activity
        URLSpan[] spans = builder.getSpans(0, htmlText.length(), URLSpan.class);
        for (URLSpan urlSpan : spans) {
            bindLinkSpan(builder, urlSpan);
        }

        return builder;
    }

    private void proceedAfterGuide() {
        // guideView is null when onCreate skipped the layout, hence the null check.
        if (guideView != null && guideView.getVisibility() == View.VISIBLE) {
            guideView.setVisibility(View.GONE);
        }
        // With flag "1" the game starts only after the permission flow reports. Otherwise it
        // starts at once with a result listing READ_PHONE_STATE as granted, without asking the
        // user.
        if (TextUtils.equals(AppConfig.permissionFlag, "1")) {
            startPermissionFlow(new PermissionCallback() {
                @Override
                public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                    enterGame(1024, permissions, grantResults);
                }
            });
        } else {
            enterGame(0,
                new String[] { Manifest.permission.READ_PHONE_STATE },
                new int[] { PackageManager.PERMISSION_GRANTED });
        }
    }

    /**
     * Starts OAID initialisation on a cached pool thread without waiting for it, passes the
     * permission result to analytics, then opens the activity registered for action "game.MAIN".
     */
    private void enterGame(int requestCode, String[] permissions, int[] grantResults) {
        ThreadPoolManager.getInstance().executeOnCachedPool(new Runnable() {
            @Override
            public void run() {
                Logger.i("callevo.activity.FyGuideActivity", "初始化第三方SDK中...");
                Utils.initOaid();
            }
        });
        AnalyticsApi.onPermissionsResult(permissions, grantResults);

        Intent intent = new Intent();
        intent.setAction("game.MAIN");
        // Limiting the intent to this package means only an activity of this app can answer
        // "game.MAIN".
        intent.setPackage(getPackageName());
        Logger.i("callevo.activity.FyGuideActivity", "进入游戏...");
        startActivity(intent);
        // Finishing removes the guide from the back stack, so leaving the game does not return
        // here.
        finish();
    }

    /**
     * The new span reuses the range and flags of the original link. The URLSpan is removed, as a
     * tap goes to the first clickable span under it.
     */
    private void bindLinkSpan(SpannableStringBuilder sb, final URLSpan urlSpan) {
        // Range and flags are read before removeSpan, because once removed the builder no longer
        // reports a position for this span.
        int start = sb.getSpanStart(urlSpan);
        int end = sb.getSpanEnd(urlSpan);
        int flags = sb.getSpanFlags(urlSpan);
        sb.removeSpan(urlSpan);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent webviewIntent = new Intent();
                // The removed URLSpan is kept by the closure only to supply its URL at tap time.
                webviewIntent.putExtra("url", urlSpan.getURL());
                webviewIntent.putExtra("is_portrait", "1");
                webviewIntent.setClass(FyGuideActivity.this, FyGameActivity.class);
                startActivity(webviewIntent);
            }
        };
        sb.setSpan(clickableSpan, start, end, flags);
    }

    /**
     * Called only from startPermissionFlow on API 23+, where checkSelfPermission and
     * requestPermissions exist.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestRuntimePermissions() {
        List<String> permissions = new ArrayList<>();

        // Collects whichever of READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE is not granted yet.
        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            Logger.w("callevo.activity.FyGuideActivity", "未获得获取手机状态权限");
            permissions.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Logger.w("callevo.activity.FyGuideActivity", "未获得获取手机存储写入权限");
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // The system dialog is shown only when something is missing and no rationale is due for
        // READ_PHONE_STATE. Its answer comes back with code 1024 through
        // onRequestPermissionsResult.
        if ((permissions.size() > 0)
                && (!shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE))) {
            String[] pmList = new String[permissions.size()];
            permissions.toArray(pmList);
            requestPermissions(pmList, 1024);
        } else {
            // Otherwise a one-entry result for READ_PHONE_STATE is built locally. With nothing
            // missing and no rationale it is granted; if, say, storage is missing and a rationale
            // is due for phone state, it is denied. Either way the stored callback gets it at once
            // with code 1024.
            String[] list = { Manifest.permission.READ_PHONE_STATE };
            int[] results;
            if ((permissions.size() <= 0)
                    && (!shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE))) {
                results = new int[] { PackageManager.PERMISSION_GRANTED };
            } else {
                results = new int[] { PackageManager.PERMISSION_DENIED };
            }
            permissionCallback.onRequestPermissionsResult(1024, list, results);
        }
    }

    /**
     * Mode 1 builds the full notice, in which each of the three links appears twice; any other
     * mode builds the shorter reminder with each link once.
     */
    public void setGuideText(TextView tv, int mode) {
        StringBuilder sb = new StringBuilder();
        String agreementHtml = AppConfig.userAgreementUrl;
        String privacyHtml = AppConfig.privacyPolicyUrl;
        String childPrivacyHtml = AppConfig.childPrivacyUrl;

        if (mode == 1) {
            sb.append("在您使用我们服务前，请您务必审慎阅读、充分理解"
            + "<a href='" + agreementHtml + "'>《用户协议》</a>、"
            + "<a href='" + privacyHtml + "'>《隐私保护指引》</a>和"
            + "<a href='" + childPrivacyHtml + "'>《儿童隐私保护指引》</a>的各条款。同时，您应特别注意签署协议中免除或者限制我们责任的条款、"
            + "对您权利进行限制的条款、约定争议解决方式和司法管辖的条款，并了解我们对您个人信息的处理规则及申请权限的目的和使用范围。如您已详细阅读"
            + "<a href='" + agreementHtml + "'>《用户协议》</a>、"
            + "<a href='" + privacyHtml + "'>《隐私保护指引》</a>和"
            + "<a href='" + childPrivacyHtml + "'>《儿童隐私保护指引》</a>，请点击“<b><tt>同意</tt></b>”开始使用我们的服务。如您拒绝，将无法进入游戏。");
        } else {
            sb.append("尊敬的用户，您需要详细阅读、充分理解"
            + "<a href='" + agreementHtml + "'>《用户协议》</a>、"
            + "<a href='" + privacyHtml + "'>《隐私保护指引》</a>和"
            + "<a href='" + childPrivacyHtml + "'>《儿童隐私保护指引》</a>的各条款。如您已详细阅读，请点击“<b><tt>同意</tt></b>”开始使用我们的服务。如您拒绝，将无法进入游戏。");
        }

        tv.setText(toClickableText(sb.toString()));
        // LinkMovementMethod is what passes taps to the ClickableSpans; without it the links
        // render but do nothing.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void startPermissionFlow(PermissionCallback callback) {
        // Stored before the request so the system result in onRequestPermissionsResult can reach
        // it.
        permissionCallback = callback;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestRuntimePermissions();
        } else {
            // Below API 23 permissions are granted at install time, so a granted result is
            // reported right away without any request.
            callback.onRequestPermissionsResult(1024,
                new String[] { Manifest.permission.READ_PHONE_STATE,
                        "android.permission-group.STORAGE" },
                new int[] { PackageManager.PERMISSION_GRANTED });
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == SdkPrefs.getResourceId(this, "fy_bt_disagree", "id")) {
            // First refusal shows a reminder page; a second refusal exits
            if (guideContent1.getVisibility() == View.VISIBLE) {
                titleView.setText("温馨提示");
                // The tips view is looked up only here, on the first refusal, since nothing uses
                // it before.
                tipsView = findViewById(SdkPrefs.getResourceId(this, "fy_tv_tipstext", "id"));
                setGuideText(tipsView, 2);
                // Swaps the full notice for the reminder.
                guideContent1.setVisibility(View.GONE);
                guideContent2.setVisibility(View.VISIBLE);
            } else {
                Logger.i("callevo.activity.FyGuideActivity", "用户不同意隐私协议指引");
                // Saves "0" before the process exits, so the stored choice is no longer "1" and
                // the guide shows again on the next launch.
                Utils.saveString(this, "userguide", "0");
                System.exit(0);
            }
        } else if (id == SdkPrefs.getResourceId(this, "fy_bt_agree", "id")) {
            Logger.i("callevo.activity.FyGuideActivity", "用户同意隐私协议指引");
            // Saving "1" makes onCreate skip the guide on later launches.
            Utils.saveString(this, "userguide", "1");
            proceedAfterGuide();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the guide is off or consent is stored, no layout is set and the activity goes
        // straight on, leaving the view fields null.
        if (TextUtils.equals(AppConfig.guideEnabled, "0")
                || TextUtils.equals(Utils.getStringFromSp(this, "userguide"), "1")) {
            Logger.v("callevo.activity.FyGuideActivity", "不开启隐私协议指引或用户已同意隐私协议指引");
            proceedAfterGuide();
            return;
        }

        setContentView(SdkPrefs.getResourceId(this, "callevo_guide", "layout"));
        guideView = findViewById(SdkPrefs.getResourceId(this, "fy_rl_guideView", "id"));
        titleView = findViewById(SdkPrefs.getResourceId(this, "fy_tv_title", "id"));
        guideContent1 = findViewById(SdkPrefs.getResourceId(this, "fy_ll_guidecontent1", "id"));
        guideContent2 = findViewById(SdkPrefs.getResourceId(this, "fy_ll_guidecontent2", "id"));
        contentView = findViewById(SdkPrefs.getResourceId(this, "fy_tv_text1", "id"));
        setGuideText(contentView, 1);
        // Both buttons share onClick, which tells them apart by resource id.
        findViewById(SdkPrefs.getResourceId(this, "fy_bt_disagree", "id")).setOnClickListener(this);
        findViewById(SdkPrefs.getResourceId(this, "fy_bt_agree", "id")).setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Never calls super and reports every key as unhandled, so the base class's key handling
        // does not run on this screen.
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system result to the callback stored by startPermissionFlow.
        permissionCallback.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
