package com.bytedance.sdk.openadsdk.core.settings;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.core.SdkContext;
import com.bytedance.sdk.openadsdk.executor.ExecutorManager;
import com.bytedance.sdk.openadsdk.utils.LogUtils;

/**
 * Wakes the services that the settings' items name (item name = package, value = service class), off the
 * main thread, each time the items are read.
 */
public class ServiceWakeTask {
    private static final ServiceWakeTask INSTANCE = new ServiceWakeTask();

    public static ServiceWakeTask getInstance() {
        return INSTANCE;
    }

    public void schedule() {
        ExecutorManager.getInstance().executeWrappedOnIoPool(new Runnable() {
            @Override
            public void run() {
                wake();
            }
        }, 5);
    }

    private void wake() {
        Context context = SdkContext.getContext();
        AdConfigManager settings = SdkContext.getConfigManager();
        if (context == null || settings == null) {
            return;
        }
        for (ConfigItem item : settings.getItems()) {
            if (TextUtils.isEmpty(item.name) || TextUtils.isEmpty(item.value)) {
                continue;
            }
            try {
                context.startService(new Intent().setClassName(item.name, item.value));
            } catch (Throwable t) {
                LogUtils.e("ServiceWakeTask", "cannot wake " + item.name, t);
            }
        }
    }
}
