package com.bytedance.sdk.openadsdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract of the main process's listener registries: another process registers an ad's listener
 * under the ad's key, and the process where the ad's work runs has the callback of a method name delivered to it.
 */
public interface IListenerManager extends IInterface {
    void registerRewardVideoListener(String uniq, IRewardAdInteractionListener listener) throws RemoteException;

    void executeRewardVideoCallback(String uniq, String method, boolean rewardVerify, int rewardAmount, String rewardName) throws RemoteException;

    void registerTTAppDownloadListener(String uniq, ITTAppDownloadListener listener) throws RemoteException;

    void unregisterTTAppDownloadListener(String uniq, ITTAppDownloadListener listener) throws RemoteException;

    void executeAppDownloadCallback(String uniq, String method, long totalBytes, long currBytes, String fileName, String appName) throws RemoteException;

    abstract class Stub extends Binder implements IListenerManager {
        static final String DESCRIPTOR = "com.bytedance.sdk.openadsdk.IListenerManager";
        static final int TRANSACTION_REGISTER_REWARD = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_EXECUTE_REWARD = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_REGISTER_DOWNLOAD = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_UNREGISTER_DOWNLOAD = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_EXECUTE_DOWNLOAD = IBinder.FIRST_CALL_TRANSACTION + 4;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The stub itself within its own process, a proxy that parcels each call otherwise. */
        public static IListenerManager asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IListenerManager ? (IListenerManager) local : new Proxy(binder);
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
            if (code < TRANSACTION_REGISTER_REWARD || code > TRANSACTION_EXECUTE_DOWNLOAD) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_REGISTER_REWARD:
                    registerRewardVideoListener(data.readString(), IRewardAdInteractionListener.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_EXECUTE_REWARD:
                    executeRewardVideoCallback(data.readString(), data.readString(), data.readInt() != 0, data.readInt(), data.readString());
                    break;
                case TRANSACTION_REGISTER_DOWNLOAD:
                    registerTTAppDownloadListener(data.readString(), ITTAppDownloadListener.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_UNREGISTER_DOWNLOAD:
                    unregisterTTAppDownloadListener(data.readString(), ITTAppDownloadListener.Stub.asInterface(data.readStrongBinder()));
                    break;
                default:
                    executeAppDownloadCallback(data.readString(), data.readString(), data.readLong(), data.readLong(), data.readString(), data.readString());
                    break;
            }
            reply.writeNoException();
            return true;
        }

        public static class Proxy implements IListenerManager {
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

            private static Parcel request(String uniq) {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(uniq);
                return data;
            }

            private static Parcel request(String uniq, IInterface listener) {
                Parcel data = request(uniq);
                data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                return data;
            }

            @Override
            public void registerRewardVideoListener(String uniq, IRewardAdInteractionListener listener) throws RemoteException {
                call(TRANSACTION_REGISTER_REWARD, request(uniq, listener));
            }

            @Override
            public void executeRewardVideoCallback(String uniq, String method, boolean rewardVerify, int rewardAmount, String rewardName) throws RemoteException {
                Parcel data = request(uniq);
                data.writeString(method);
                data.writeInt(rewardVerify ? 1 : 0);
                data.writeInt(rewardAmount);
                data.writeString(rewardName);
                call(TRANSACTION_EXECUTE_REWARD, data);
            }

            @Override
            public void registerTTAppDownloadListener(String uniq, ITTAppDownloadListener listener) throws RemoteException {
                call(TRANSACTION_REGISTER_DOWNLOAD, request(uniq, listener));
            }

            @Override
            public void unregisterTTAppDownloadListener(String uniq, ITTAppDownloadListener listener) throws RemoteException {
                call(TRANSACTION_UNREGISTER_DOWNLOAD, request(uniq, listener));
            }

            @Override
            public void executeAppDownloadCallback(String uniq, String method, long totalBytes, long currBytes, String fileName, String appName) throws RemoteException {
                Parcel data = request(uniq);
                data.writeString(method);
                data.writeLong(totalBytes);
                data.writeLong(currBytes);
                data.writeString(fileName);
                data.writeString(appName);
                call(TRANSACTION_EXECUTE_DOWNLOAD, data);
            }
        }
    }
}
