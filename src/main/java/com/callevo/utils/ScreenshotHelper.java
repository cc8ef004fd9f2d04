/*
 * Captures screenshots of an activity or a WebView, saves them as JPEG in the public Pictures
 * directory, then shows a toast on the main thread and notifies a listener after the media scan.
 * The capture methods store the activity in appContext and saveBitmap stores the listener; both
 * are static, so the handler uses the values from the latest calls. Message 0 only shows a toast;
 * message 1 also calls openWeChat one second later.
 */
package com.callevo.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;

import com.callevo.common.ApiListenerInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/*
 * 当前类为截图类
 * */
public class ScreenshotHelper {

    @SuppressLint("StaticFieldLeak")
    private static Context appContext;
    private static ApiListenerInfo listener;


    /*
     * 传入Activity，并对屏幕截屏
     * */
    public static Bitmap captureActivity(Activity activity) {
        // The handler needs appContext; if a save happens with no earlier capture, it stays null
        // and the listener is never called.
        appContext = activity;
        View cv = activity.getWindow().getDecorView();
        // Building the drawing cache first is what lets getDrawingCache return the decor view's
        // current pixels.
        cv.setDrawingCacheEnabled(true);
        cv.buildDrawingCache();
        Bitmap bitmapScreen = cv.getDrawingCache();
        if (bitmapScreen == null) return null;

        bitmapScreen.setHasAlpha(false);
        bitmapScreen.prepareToDraw();
        return bitmapScreen;
    }

    static Bitmap captureWebView(Activity activity, WebView webView) {
        appContext = activity;
        webView.setDrawingCacheEnabled(true);
        webView.buildDrawingCache();
        // 截图
        Picture snapShot = webView.capturePicture();
        // 获取到Bitmap
        Bitmap bitmap = Bitmap.createBitmap(snapShot.getWidth(), snapShot.getHeight(),
                Bitmap.Config.ARGB_8888);
        // 画布画图
        Canvas canvas = new Canvas(bitmap);
        snapShot.draw(canvas);
        canvas.save();
        canvas.restore();
        webView.destroyDrawingCache();
        return bitmap;
    }

    /**
     * Bound to the main looper, so toasts and the activity start run on the UI thread whatever
     * thread the scan completes on.
     */
    private static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (appContext != null) {
                if (msg.what == 0) {
                    ToastHelper toastHelper = new ToastHelper(appContext);
                    toastHelper.showToast("账号密码已截图保存到相册", false);
                } else if (msg.what == 1){
                    ToastHelper toastHelper = new ToastHelper(appContext);
                    toastHelper.showToast("微信公众号二维码已截图，请前往微信扫一扫使用", false);

                    // This Handler is built inside handleMessage, so it also posts to the main
                    // thread.
                    Handler delayHandler = new Handler();
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            openWeChat();
                        }
                    };
                    delayHandler.postDelayed(runnable, 1000);
                }

                // The listener is called for any message value, as long as appContext is set.
                listener.onSuccess("success");
            }
        }
    };

    /*保存截图，文件写入成功后再执行媒体扫描器*/
    public static void saveBitmap(final Activity activity, Bitmap bitmap, final int msgWhat, ApiListenerInfo apiListener) {
        listener = apiListener;
        File mediaStorageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!mediaStorageDir.exists()) {
            // mkdir creates only the last directory level; the parent must already exist.
            mediaStorageDir.mkdir();
        }

        // The file name comes from the current millisecond, so two saves in the same millisecond
        // write the same file.
        String fileName = System.currentTimeMillis() + ".jpg";
        final File file = new File(mediaStorageDir, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Write errors are only printed; a missing or empty file has length 0, so no scan runs and
        // no toast or listener call follows.
        if (file.length() > 0) {
            ThreadPoolManager.getInstance().executeOnCachedPool(new Runnable() {
                @Override
                public void run() {
                    MediaScanNotifier notifier = new MediaScanNotifier(activity, file,
                            new MediaScanNotifier.MediaScanCallback() {
                                @Override
                                public void onComplete() {
                                    handler.sendEmptyMessage(msgWhat);
                                }
                            });
                }
            });
        }
    }

    private static void openWeChat() {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // NEW_TASK starts the target app in its own task rather than on this app's back stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            appContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            //没找到apk
            ToastHelper toastHelper = new ToastHelper(appContext);
            toastHelper.showToast("检查到您手机没有安装微信，请安装后使用该功能", false);
        }
    }
}
