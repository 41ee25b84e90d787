package app.device;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.rendavio.rodlopoa.StringDecoder;

import java.util.concurrent.CountDownLatch;

/*
 * Generic binder lookup: binds to the service named by `intent`, waits on a
 * one-slot latch, turns the binder into the service interface, calls it, and
 * unbinds.
 */
public final class ServiceBinder<SERVICE, RESULT> {
    public final Context context;
    public final Intent intent;
    public final ServiceBridge<SERVICE, RESULT> bridge;
    public final CountDownLatch latch;

    public ServiceBinder(Context context,
                         Intent intent,
                         ServiceBridge<SERVICE, RESULT> bridge) {
        this.context = context;
        this.intent = intent;
        this.bridge = bridge;
        this.latch = new CountDownLatch(1);
    }

    /**
     * Runs the bind/wait/call/unbind pipeline and returns the service result.
     * Returns null on the main thread or on any failure.
     */
    public final RESULT execute() {
        // Never block on the latch from the main thread.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            return null;
        }

        BinderConnection conn = null;
        try {
            conn = new BinderConnection(latch, bridge);
            if (!context.bindService(intent, conn, Context.BIND_AUTO_CREATE)) {
                // no such service: nothing will connect and count the latch down
                return null;
            }
            latch.await();
        } catch (Throwable t) {
            // A failed bind or wait is not followed by an unbind.
            t.printStackTrace();
            return null;
        }
        try {
            return bridge.invokeRemote(conn.service);
        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        } finally {
            unbind(conn);
        }
    }

    public final void unbind(BinderConnection conn) {
        if (conn != null) {
            try {
                context.unbindService(conn);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    // Stores the service interface on connect and releases the latch on
    // connect or disconnect.
    public class BinderConnection implements ServiceConnection {
        public final CountDownLatch latch;
        public final ServiceBridge<SERVICE, RESULT> bridge;
        public SERVICE service;

        public BinderConnection(CountDownLatch latch,
                                ServiceBridge<SERVICE, RESULT> bridge) {
            this.latch = latch;
            this.bridge = bridge;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            DebugLog.log(OaidManager.tag, StringDecoder.decode("") + name);
            try {
                service = bridge.toService(binder);
            } catch (Throwable t) {
                t.printStackTrace();
                DebugLog.log(OaidManager.tag, StringDecoder.decode(""), t);
            } finally {
                try {
                    latch.countDown();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            DebugLog.log(OaidManager.tag, StringDecoder.decode("") + name);
            try {
                latch.countDown();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns the raw binder into the service interface and invokes the
     * identifier method. Exceptions from the remote call are caught by
     * {@link #execute()}.
     */
    public interface ServiceBridge<T, RESULT> {
        T toService(IBinder binder);

        RESULT invokeRemote(T service) throws RemoteException;
    }
}
