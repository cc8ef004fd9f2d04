/*
 * Shows a background image while CALLEVO setup and login run, then swaps it for a full-screen
 * WebView that loads the game page with the login values appended to its URL. Control runs in a
 * chain: onCreate configures the window and WebView, registers a logout listener and calls init().
 * A successful init calls login(), and a successful login calls initGame(). The logout listener
 * also re-enters that chain at login(). Every lifecycle callback and the back key are forwarded to
 * CALLEVO, and only a successful CALLEVO exit ends the process.
 */
package com.pritato.sh;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.callevo.common.ApiListenerInfo;
import com.callevo.common.ExitListener;
import com.callevo.common.CALLEVO;
import com.callevo.common.InitListener;
import com.callevo.common.UserApiListenerInfo;
import com.callevo.model.LoginMessageinfo;

public class GameUi extends Activity {
    /**
     * Stays GONE until initGame makes it visible; until then no page is loaded into it.
     */
    private WebView webView;
    private final String TAG = "Game-------------->";
    /**
     * Background shown during init and login; initGame hides it when the WebView appears.
     */
    private ImageView imageView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before any setContentView, otherwise the platform throws,
        // so this order cannot change.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ui_game);
        CALLEVO.onCreate(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // The short-edges cutout mode lets content draw into the notch area.
            // This field exists only from API 28, which is why it sits behind the version check.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
            // LAYOUT_STABLE with LAYOUT_FULLSCREEN lets content lie behind the status bar area,
            // matching the cutout mode set above.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        int layoutId = super.getResources().getIdentifier("ui_game", "layout", getPackageName());
        setContentView(layoutId);
        // 获取游戏webView控件资源ID
        int webViewId = getResources().getIdentifier("root_web_view", "id", getPackageName());
        // findViewById returns null if the id is absent from the inflated layout, so the calls
        // below rely on ui_game containing root_web_view and gameBg.
        webView = findViewById(webViewId);

        int gameBgId = getResources().getIdentifier("gameBg", "id", getPackageName());
        imageView = findViewById(gameBgId);
        imageView.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        // Keeps the display awake for as long as this window is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        WebSettings settings = webView.getSettings();
        //在调试的时候开启
        webView.setWebContentsDebuggingEnabled(false);
        //开启DOM存储
        settings.setDomStorageEnabled(true);
        //支持javascript
        settings.setJavaScriptEnabled(true);

        settings.setLoadsImagesAutomatically(true);

        settings.setDefaultTextEncodingName("UTF-8");
        // 普通使用的默认缩放比例
        settings.setTextZoom(100);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        // Mixed content mode exists only from API 21; compatibility mode lets an HTTPS page load
        // some plain HTTP resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // The transparent colour is replaced straight away by the bg drawable; if no bg drawable
        // exists, getIdentifier gives 0 and the background is cleared instead.
        webView.setBackgroundColor(ContextCompat.getColor(GameUi.this, android.R.color.transparent));
        int drawableId = getResources().getIdentifier("bg", "drawable", getPackageName());
        webView.setBackgroundResource(drawableId);

        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        //注册一个用户中心监听器
        CALLEVO.setUserListener(new UserApiListenerInfo() {
            @Override
            public void onLogout(Object data) {
                super.onLogout(data);
                //这里可以执行账号的切换，或重新执行登录，都根据实际情况
                GameUi.this.login();
            }
        });
        // Starts the init, login, initGame chain; the WebView stays hidden and empty until that
        // chain completes.
        init();
    }

    /**
     * 调用初始化接口init
     */
    private void init() {

        // On failure this calls init() again after 3 seconds, so initialization retries until it
        // succeeds.
        CALLEVO.initInterface(this, 110038, getString(R.string.app_key), new InitListener() {
            @Override
            public void fail(String error) {
                Log.v("------>", "初始化失败");
                // new Handler() binds to the Looper of the thread running fail(), so the retry
                // runs on that thread; each failure schedules exactly one retry.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        GameUi.this.init();
                    }
                }, 3000);
            }

            @Override
            public void Success(String msg) {
                Log.v("------>", "初始化成功");
                GameUi.this.login();
            }
        });
    }

    /**
     * 调用登录，只有在onSuccess回调中，处理所需的登录数据字段
     */
    private void login() {
        // Only onSuccess is overridden, so a failed or cancelled login never reaches initGame, and
        // a null data also stops here.
        CALLEVO.login(this, new ApiListenerInfo() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                //登录返回后的回调处理，登录信息在data里
                if (data != null) {
                    // The cast expects CALLEVO to pass a LoginMessageinfo; any other type throws
                    // ClassCastException.
                    LoginMessageinfo resultModel = (LoginMessageinfo) data;
                    String gametoken = resultModel.getGametoken();
                    String time = resultModel.getTime();
                    String uid = resultModel.getUid();
                    String auth = resultModel.getAuth();
                    Log.v("------>", "登录成功");
                    Log.v("------>", "time=" + time);
                    Log.v("------>", "uid=" + uid);
                    //开始处理游戏数据
                    GameUi.this.initGame(uid, time, gametoken, auth);
                }
            }
        });
    }

    /**
     * 拼接登录参数并加载游戏页面
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void initGame(String uid, String time, String gametoken, String auth) {
        // app_url is resolved by name and used as-is, and the parameters are appended without
        // encoding, so the string must already end where a query parameter can follow. For
        // example, with app_url ending in "?", uid 42 and time 100, the URL ends
        // "?uid=42&&time=100&&gametoken=…&&auth=…".
        @SuppressLint("StringFormatInvalid") String url = getString(getResources().getIdentifier("app_url", "string", getPackageName()));
        String loadUrl = url + "uid=" + uid + "&&time=" + time + "&&gametoken=" + gametoken + "&&auth=" + auth;
        CALLEVO.Event_Loading(this);
        webView.loadUrl(loadUrl);
        Log.e(TAG, url);
        //加载游戏URL地址 合并参数
        webView.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);
        //把H5和Java代码桥接 注册Java对象到Js到方法名
        webView.addJavascriptInterface(new JsModule(this), "android");
    }

    /**
     * Each lifecycle callback calls super first and then forwards to CALLEVO.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        CALLEVO.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CALLEVO.onResume(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        CALLEVO.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        CALLEVO.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        CALLEVO.onStop(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CALLEVO.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CALLEVO.onDestroy(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here and the activity is not finished directly. Only
        // ExitSuccess ends the process, and fail leaves the game running. Every other key goes to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //点击返回键退出
            CALLEVO.exit(this, new ExitListener() {
                @Override
                public void ExitSuccess(String msg) {
                    System.exit(0);
                }

                @Override
                public void fail(String error) {
                }
            });
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
