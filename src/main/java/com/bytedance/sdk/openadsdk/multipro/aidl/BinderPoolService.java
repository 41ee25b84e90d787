package com.bytedance.sdk.openadsdk.multipro.aidl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.bytedance.sdk.openadsdk.multipro.aidl.a.AppDownloadListenerManager;
import com.bytedance.sdk.openadsdk.multipro.aidl.a.f;

/** The SDK's binder service in the main process: other processes reach its listener registries through it. */
public class BinderPoolService extends Service {
    private final IBinderPool.Stub pool = new IBinderPool.Stub() {
        @Override
        public IBinder queryBinder(int code) {
            switch (code) {
                case AidlManager.BINDER_REWARD_VIDEO:
                    return f.a();
                case AidlManager.BINDER_APP_DOWNLOAD:
                    return AppDownloadListenerManager.getInstance();
                default:
                    return null;
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return pool;
    }
}
