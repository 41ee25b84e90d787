package com.bytedance.embedapplog;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Stand-in for the embedded app-log SDK's binder interface of a vendor OAID service
 * (com.bytedance.embedapplog.br): one call that returns the identifier string.
 */
public interface br extends IInterface {
    String DESCRIPTOR = "com.bytedance.embedapplog.br";

    String a(String packageName, String signature, String scope) throws RemoteException;

    final class a_2 {
        public static br a(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof br) {
                return (br) local;
            }
            return new Proxy(binder);
        }
    }

    final class Proxy implements br {
        final IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        @Override
        public String a(String packageName, String signature, String scope) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(packageName);
                data.writeString(signature);
                data.writeString(scope);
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
