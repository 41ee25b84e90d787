package com.bytedance.sdk.openadsdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** Binder contract of a dialog's buttons: the process that shows the dialog tells the one that asked for it. */
public interface ICommonDialogListener extends IInterface {
    void onDialogBtnYes() throws RemoteException;

    void onDialogBtnNo() throws RemoteException;

    void onDialogCancel() throws RemoteException;

    abstract class Stub extends Binder implements ICommonDialogListener {
        static final String DESCRIPTOR = "com.bytedance.sdk.openadsdk.ICommonDialogListener";
        static final int TRANSACTION_YES = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_NO = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_CANCEL = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The stub itself within its own process, a proxy that parcels each call otherwise. */
        public static ICommonDialogListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ICommonDialogListener ? (ICommonDialogListener) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_YES:
                    data.enforceInterface(DESCRIPTOR);
                    onDialogBtnYes();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_NO:
                    data.enforceInterface(DESCRIPTOR);
                    onDialogBtnNo();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_CANCEL:
                    data.enforceInterface(DESCRIPTOR);
                    onDialogCancel();
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements ICommonDialogListener {
            private final IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private void call(int code) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onDialogBtnYes() throws RemoteException {
                call(TRANSACTION_YES);
            }

            @Override
            public void onDialogBtnNo() throws RemoteException {
                call(TRANSACTION_NO);
            }

            @Override
            public void onDialogCancel() throws RemoteException {
                call(TRANSACTION_CANCEL);
            }
        }
    }
}
