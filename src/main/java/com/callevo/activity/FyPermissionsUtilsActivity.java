/*
 * Asks the system for READ_PHONE_STATE as soon as the activity is created. requestPermissions
 * first stores the callback in a field, then either answers at once when everything is already
 * granted or asks the system using request code 500. onRequestPermissionsResult later reads that
 * field back, so requestPermissions must run before any result can be handled. The static flag
 * showRationaleOnDeny decides whether a denial goes to the callback or to a dialog that leads to
 * system settings.
 */
package com.callevo.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.callevo.common.CALLEVO;
import com.callevo.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for READ_PHONE_STATE, then runs CALLEVO.init and closes itself whether or not the permission
 * is granted.
 */
public class FyPermissionsUtilsActivity extends FyBaseActivity {

    /**
     * Set by requestPermissions and read in onRequestPermissionsResult; it is null until
     * requestPermissions runs.
     */
    private PermissionCallback permissionCallback;
    /**
     * Compared in onRequestPermissionsResult so that results carrying any other request code are
     * ignored.
     */
    private int requestCode = 500;
    /**
     * When false, a denial goes to onDenied. When true, it opens the settings dialog instead, and
     * that path ends the process without calling CALLEVO.init. The flag is read only when the
     * result arrives.
     */
    public static boolean showRationaleOnDeny = false;//只对放回false 的权限进行判断是否弹框 要在外部修改

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setImmersiveMode(this, true);
        requestPhoneStatePermission();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The dialog is not cancelable, so its single button, which leads to openAppSettings, is the
     * only way out.
     */
    private void showSettingsDialog() {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setCancelable(false)
                .setMessage("为了更好的游戏体验，请授予相关权限。\n如果需要重新授权，您可以点击“确定”按钮进入系统设置进行授权")
                .setPositiveButton("确定", new DialogInterface
                        .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openAppSettings();
                    }
                })
                .show();
    }

    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + getPackageName());
        intent.setData(uri);
        startActivity(intent);
        // After starting the settings screen the activity finishes, and System.exit(0) then ends
        // the whole process, so no permission callback runs afterwards.
        finish();
        System.exit(0);
    }

    private void requestPhoneStatePermission() {
        String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE};
        // CALLEVO.init() reuses the context and listener stored by CALLEVO.initInterface, so this
        // activity relies on initInterface having run earlier in the same process.
        requestPermissions(
                permissions
                , new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        CALLEVO.init();
                        finish();
                    }

                    @Override
                    public void onDenied() {
                        CALLEVO.init();
                        finish();
                    }
                });
    }

    public void requestPermissions(String[] permissions, PermissionCallback callback) {
        permissionCallback = callback;
        // 如果已经有指定权限，直接回调
        if (hasAllPermissions(this, permissions)) {
            callback.onGranted();
        } else {
            List<String> permissionsToRequest = filterDeniedPermissions(this, permissions);
            // 申请权限
            if (!permissionsToRequest.isEmpty()) {
                ActivityCompat.requestPermissions(this,
                        permissionsToRequest.toArray(new String[permissionsToRequest.size()]),
                        requestCode);
            }
        }
    }

    public boolean hasAllPermissions(Activity context, String[] permissions) {
        // Runtime permissions start at API 23, and earlier versions grant them at install time, so
        // every permission counts as held there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // An empty array makes the loop do nothing, so the method returns true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    // 过滤出未被授予或需要再次请求的权限
    private List<String> filterDeniedPermissions(Activity activity, String[] permissions) {
        List<String> deniedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            // A permission is kept if it is not granted, or if the system would show a rationale
            // for it; a granted permission with no pending rationale is dropped.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                deniedPermissions.add(permission);
            }
        }
        return deniedPermissions;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The field is qualified with this because the parameter has the same name.
        if (this.requestCode == requestCode) {
            // Re-checks the live grant state of the permissions the system echoes back, rather
            // than reading grantResults; an empty permissions array counts as all granted.
            if (hasAllPermissions(this, permissions)) {
                permissionCallback.onGranted();
            } else if (showRationaleOnDeny) {
                showSettingsDialog();
            } else {
                permissionCallback.onDenied();
            }
        }
    }
}
