package com.bytedance.sdk.openadsdk.multipro.aidl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.bytedance.sdk.openadsdk.utils.LogUtils;
import com.rendavio.rodlopoa.StringDecoder;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A process's way to the main process's listener registries: it binds BinderPoolService once and asks it for
 * the binder of a registry by code. The binding answers on the main thread, so queryBinder is called off it.
 */
public class AidlManager {
    /** The registry of reward-video listeners (multipro.aidl.a.f). */
    public static final int BINDER_REWARD_VIDEO = 0;
    /** The registry of app-download status listeners. */
    public static final int BINDER_APP_DOWNLOAD = 3;

    private static volatile AidlManager instance;

    private final Context context;
    private volatile IBinderPool pool;
    private CountDownLatch connected;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            pool = IBinderPool.Stub.asInterface(service);
            connected.countDown();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            pool = null;
        }
    };

    private AidlManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static AidlManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AidlManager.class) {
                if (instance == null) {
                    instance = new AidlManager(context);
                }
            }
        }
        return instance;
    }

    /** The binder of the registry with this code, or null when the service can't be reached. */
    public IBinder queryBinder(int code) {
        IBinderPool binderPool = connect();
        if (binderPool == null) {
            return null;
        }
        try {
            return binderPool.queryBinder(code);
        } catch (RemoteException e) {
            LogUtils.e(StringDecoder.decode(""), StringDecoder.decode(""), e);
            return null;
        }
    }

    private synchronized IBinderPool connect() {
        if (pool == null) {
            connected = new CountDownLatch(1);
            context.bindService(new Intent(context, BinderPoolService.class), connection, Context.BIND_AUTO_CREATE);
            try {
                connected.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return pool;
    }
}
