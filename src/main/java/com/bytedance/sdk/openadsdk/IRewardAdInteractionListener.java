package com.bytedance.sdk.openadsdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** Binder contract of a reward-video ad's listener, called from the process that plays the video. */
public interface IRewardAdInteractionListener extends IInterface {
    void onAdShow() throws RemoteException;

    void onAdClose() throws RemoteException;

    void onVideoComplete() throws RemoteException;

    void onVideoError() throws RemoteException;

    void onAdVideoBarClick() throws RemoteException;

    void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) throws RemoteException;

    void onSkippedVideo() throws RemoteException;

    void onDestroy() throws RemoteException;

    abstract class Stub extends Binder implements IRewardAdInteractionListener {
        static final String DESCRIPTOR = "com.bytedance.sdk.openadsdk.IRewardAdInteractionListener";
        static final int TRANSACTION_AD_SHOW = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_AD_CLOSE = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_VIDEO_COMPLETE = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_VIDEO_ERROR = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_VIDEO_BAR_CLICK = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_REWARD_VERIFY = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_SKIPPED_VIDEO = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_DESTROY = IBinder.FIRST_CALL_TRANSACTION + 7;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The stub itself within its own process, a proxy that parcels each call otherwise. */
        public static IRewardAdInteractionListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IRewardAdInteractionListener ? (IRewardAdInteractionListener) local : new Proxy(binder);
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
            if (code < TRANSACTION_AD_SHOW || code > TRANSACTION_DESTROY) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_AD_SHOW:
                    onAdShow();
                    break;
                case TRANSACTION_AD_CLOSE:
                    onAdClose();
                    break;
                case TRANSACTION_VIDEO_COMPLETE:
                    onVideoComplete();
                    break;
                case TRANSACTION_VIDEO_ERROR:
                    onVideoError();
                    break;
                case TRANSACTION_VIDEO_BAR_CLICK:
                    onAdVideoBarClick();
                    break;
                case TRANSACTION_REWARD_VERIFY:
                    onRewardVerify(data.readInt() != 0, data.readInt(), data.readString());
                    break;
                case TRANSACTION_SKIPPED_VIDEO:
                    onSkippedVideo();
                    break;
                default:
                    onDestroy();
                    break;
            }
            reply.writeNoException();
            return true;
        }

        public static class Proxy implements IRewardAdInteractionListener {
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

            @Override
            public void onAdShow() throws RemoteException {
                call(TRANSACTION_AD_SHOW, request());
            }

            @Override
            public void onAdClose() throws RemoteException {
                call(TRANSACTION_AD_CLOSE, request());
            }

            @Override
            public void onVideoComplete() throws RemoteException {
                call(TRANSACTION_VIDEO_COMPLETE, request());
            }

            @Override
            public void onVideoError() throws RemoteException {
                call(TRANSACTION_VIDEO_ERROR, request());
            }

            @Override
            public void onAdVideoBarClick() throws RemoteException {
                call(TRANSACTION_VIDEO_BAR_CLICK, request());
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) throws RemoteException {
                Parcel data = request();
                data.writeInt(rewardVerify ? 1 : 0);
                data.writeInt(rewardAmount);
                data.writeString(rewardName);
                call(TRANSACTION_REWARD_VERIFY, data);
            }

            @Override
            public void onSkippedVideo() throws RemoteException {
                call(TRANSACTION_SKIPPED_VIDEO, request());
            }

            @Override
            public void onDestroy() throws RemoteException {
                call(TRANSACTION_DESTROY, request());
            }
        }
    }
}
