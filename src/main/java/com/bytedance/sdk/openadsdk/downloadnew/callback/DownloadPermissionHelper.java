/*
 * Handles permission checks and requests for the download component, letting a host-supplied
 * controller veto one permission named by a decoded constant. requestPermissions denies that
 * permission early when the controller forbids external writes. It treats an app targeting below
 * API 23 on an API 23+ device, or an empty permission list, as granted. Otherwise it delegates to
 * PermissionUtils and reports each outcome through EventReporter. hasPermission applies the same
 * veto, then asks PermissionChecker.
 */
package com.bytedance.sdk.openadsdk.downloadnew.callback;

import app.common.rule.PermissionCallback;
import app.common.rule.PermissionHandler;
import app.download.api.util.AppUtils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.core.AdConfig;
import com.bytedance.sdk.openadsdk.core.SdkContext;
import com.bytedance.sdk.openadsdk.core.permission.PermissionChecker;
import com.bytedance.sdk.openadsdk.report.EventReporter;
import com.bytedance.sdk.openadsdk.utils.PermissionUtils;
import com.rendavio.rodlopoa.StringDecoder;

import java.lang.ref.WeakReference;

/**
 * 权限管理器实现，处理下载相关权限请求
 */
public class DownloadPermissionHelper implements PermissionHandler {

    /**
     * Held weakly so this helper does not keep the passed Context alive.
     */
    public final WeakReference<Context> contextRef;

    public DownloadPermissionHelper(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    /**
     * 请求权限
     * @param activity 当前活动
     * @param permissions 权限数组
     * @param callback 回调
     */
    @Override
    public void requestPermissions(Activity activity, String[] permissions, PermissionCallback callback) {
        boolean hasRestrictedPermission = false;
        // The match is case-insensitive, and the scan stops at the first hit.
        if (permissions != null && permissions.length > 0) {
            for (String permission : permissions) {
                if (StringDecoder.decode("").equalsIgnoreCase(permission)) {
                    hasRestrictedPermission = true;
                    break;
                }
            }
        }
        
        if (hasRestrictedPermission) {
            TTCustomController controller = AdConfig.getInstance().getPermissionController();
            // The early denial needs a non-null controller and a non-null callback. With a null
            // callback, the request continues to the normal path even when the controller forbids
            // it.
            if (controller != null && callback != null && !controller.isCanUseWriteExternal()) {
                callback.onDenied(StringDecoder.decode(""));
                return;
            }
        }
        
        // targetSdk 低于 23 时按旧权限模型处理，直接视为已授权
        if (Build.VERSION.SDK_INT >= 23 && AppUtils.getTargetSdk(activity) < 23) {
            if (callback != null) {
                callback.onGranted();
            }
            return;
        }

        // A null or empty permission array is reported as granted without any system request.
        if (permissions == null || permissions.length <= 0) {
            if (callback != null) {
                callback.onGranted();
            }
            return;
        }

        // The request id is this helper's hashCode plus the sum of each permission's hashCode,
        // accumulated in a long. Because addition ignores order, the same helper asking for the
        // same permissions in any order gets the same id.
        long requestId = hashCode();
        for (String permission : permissions) {
            requestId += permission.hashCode();
        }
        
        PermissionUtils.requestPermissions(String.valueOf(requestId), permissions, new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted() {
                if (callback != null) {
                    callback.onGranted();
                }
                // On grant, the full requested array is reported. On denial, only the denial
                // message is reported, as a one-element array.
                EventReporter.getInstance().reportPermissionResult(true, permissions);
            }

            @Override
            public void onDenied(String message) {
                if (callback != null) {
                    callback.onDenied(message);
                }
                EventReporter.getInstance().reportPermissionResult(false, new String[] { message });
            }
        });
    }

    /**
     * 处理权限请求结果
     */
    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * 检查是否有指定权限
     * @param context 上下文
     * @param permission 权限
     * @return true 表示有权限
     */
    @Override
    public boolean hasPermission(Context context, String permission) {
        // The veto applies only when a controller exists and forbids external writes. A null
        // context then falls back to SdkContext before PermissionChecker is asked.
        if (StringDecoder.decode("").equalsIgnoreCase(permission)) {
            TTCustomController customController = AdConfig.getInstance().getPermissionController();
            if (customController != null && !customController.isCanUseWriteExternal()) {
                return false;
            }
        }
        if (context == null) {
            context = SdkContext.getContext();
        }
        return PermissionChecker.getInstance().hasPermission(context, permission);
    }
}
