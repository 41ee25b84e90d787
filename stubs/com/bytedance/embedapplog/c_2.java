package com.bytedance.embedapplog;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Stand-in for the embedded app-log SDK's binder interface of a vendor OAID service
 * (com.bytedance.embedapplog.c_2): one call that returns the identifier string.
 */
public interface c_2 extends IInterface {
    String DESCRIPTOR = "com.bytedance.embedapplog.c_2";

    String a() throws RemoteException;

    final class a_2 {
        public static c_2 a(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof c_2) {
                return (c_2) local;
            }
            return new Proxy(binder);
        }
    }

    final class Proxy implements c_2 {
        final IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        @Override
        public String a() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);

                remote.transact(Binder.FIRST_CALL_TRANSACTION, data, reply, 0);
                reply.readException();
                return reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }
}
