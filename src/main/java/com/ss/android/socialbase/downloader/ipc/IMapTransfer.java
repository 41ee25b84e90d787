package com.ss.android.socialbase.downloader.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/** A binder a client hands to the download cache (IDownloadService.addInfo); the cache keeps it. */
public interface IMapTransfer extends IInterface {

    abstract class Stub extends Binder implements IMapTransfer {
        @Override
        public IBinder asBinder() {
            return this;
        }

        /** The binder as an IMapTransfer: the object itself in its own process, else a view that only hands the binder back. */
        public static IMapTransfer asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            if (binder instanceof IMapTransfer) {
                return (IMapTransfer) binder;
            }
            return new IMapTransfer() {
                @Override
                public IBinder asBinder() {
                    return binder;
                }
            };
        }
    }
}
