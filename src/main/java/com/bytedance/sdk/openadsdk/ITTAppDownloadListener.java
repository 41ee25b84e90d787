package com.bytedance.sdk.openadsdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** Binder contract of an app-download ad's status listener (the calls of TTAppDownloadListener) across processes. */
public interface ITTAppDownloadListener extends IInterface {
    void onIdle() throws RemoteException;

    void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) throws RemoteException;

    void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) throws RemoteException;

    void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) throws RemoteException;

    void onDownloadFinished(long totalBytes, String fileName, String appName) throws RemoteException;

    void onInstalled(String fileName, String appName) throws RemoteException;

    abstract class Stub extends Binder implements ITTAppDownloadListener {
        static final String DESCRIPTOR = "com.bytedance.sdk.openadsdk.ITTAppDownloadListener";
        static final int TRANSACTION_IDLE = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_ACTIVE = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_PAUSED = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_FAILED = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_FINISHED = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_INSTALLED = IBinder.FIRST_CALL_TRANSACTION + 5;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The stub itself within its own process, a proxy that parcels each call otherwise. */
        public static ITTAppDownloadListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ITTAppDownloadListener ? (ITTAppDownloadListener) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < TRANSACTION_IDLE || code > TRANSACTION_INSTALLED) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_IDLE:
                    onIdle();
                    break;
                case TRANSACTION_ACTIVE:
                    onDownloadActive(data.readLong(), data.readLong(), data.readString(), data.readString());
                    break;
                case TRANSACTION_PAUSED:
                    onDownloadPaused(data.readLong(), data.readLong(), data.readString(), data.readString());
                    break;
                case TRANSACTION_FAILED:
                    onDownloadFailed(data.readLong(), data.readLong(), data.readString(), data.readString());
                    break;
                case TRANSACTION_FINISHED:
                    onDownloadFinished(data.readLong(), data.readString(), data.readString());
                    break;
                default:
                    onInstalled(data.readString(), data.readString());
                    break;
            }
            reply.writeNoException();
            return true;
        }

        public static class Proxy implements ITTAppDownloadListener {
            private final IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private void call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            private static Parcel request() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            private static Parcel progress(long totalBytes, long currBytes, String fileName, String appName) {
                Parcel data = request();
                data.writeLong(totalBytes);
                data.writeLong(currBytes);
                data.writeString(fileName);
                data.writeString(appName);
                return data;
            }

            @Override
            public void onIdle() throws RemoteException {
                call(TRANSACTION_IDLE, request());
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) throws RemoteException {
                call(TRANSACTION_ACTIVE, progress(totalBytes, currBytes, fileName, appName));
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) throws RemoteException {
                call(TRANSACTION_PAUSED, progress(totalBytes, currBytes, fileName, appName));
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) throws RemoteException {
                call(TRANSACTION_FAILED, progress(totalBytes, currBytes, fileName, appName));
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) throws RemoteException {
                Parcel data = request();
                data.writeLong(totalBytes);
                data.writeString(fileName);
                data.writeString(appName);
                call(TRANSACTION_FINISHED, data);
            }

            @Override
            public void onInstalled(String fileName, String appName) throws RemoteException {
                Parcel data = request();
                data.writeString(fileName);
                data.writeString(appName);
                call(TRANSACTION_INSTALLED, data);
            }
        }
    }
}
