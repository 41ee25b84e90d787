package com.ss.android.socialbase.downloader.downloader;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.download.DownloadTask;

/** Binder contract of the independent download process: start a download, set the process priority. */
public interface j extends IInterface {
    String DESCRIPTOR = "com.ss.android.socialbase.downloader.downloader.j";

    void a(DownloadTask request) throws RemoteException;

    void l(int priority) throws RemoteException;

    /** Server side (a_2) and client proxy (a(IBinder)). */
    abstract class a_2 extends Binder implements j {
        static final int TRANSACTION_a = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_l = IBinder.FIRST_CALL_TRANSACTION + 1;

        public a_2() {
            attachInterface(this, DESCRIPTOR);
        }

        public static j a(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof j) {
                return (j) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_a) {
                data.enforceInterface(DESCRIPTOR);
                a(data.readInt() != 0 ? DownloadTask.CREATOR.createFromParcel(data) : null);
                reply.writeNoException();
                return true;
            }
            if (code == TRANSACTION_l) {
                data.enforceInterface(DESCRIPTOR);
                l(data.readInt());
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        static class Proxy implements j {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private void call(int code, DownloadTask request, int value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (code == TRANSACTION_a) {
                        if (request != null) {
                            data.writeInt(1);
                            request.writeToParcel(data, 0);
                        } else {
                            data.writeInt(0);
                        }
                    } else {
                        data.writeInt(value);
                    }
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void a(DownloadTask request) throws RemoteException {
                call(TRANSACTION_a, request, 0);
            }

            @Override
            public void l(int priority) throws RemoteException {
                call(TRANSACTION_l, null, priority);
            }
        }
    }
}
