/*
 * Defines the contract for a store of download tasks and their blocks, plus the Android Binder
 * plumbing that lets a caller in another process use it. A caller turns a raw IBinder into an
 * IDownloadService with DownloadServiceStub.asInterface. In the same process that returns the
 * service object itself; otherwise it wraps the binder in a DownloadServiceProxy. Each proxy
 * method writes the interface token and its arguments into a Parcel, calls transact with a fixed
 * code, and reads back an exception header and any result. On the service side, onTransact checks
 * the token, reads the arguments in the same order, calls the matching method and writes the
 * reply. Both sides must agree on every code and on the order and width (int or long) of every
 * field, and must use the same descriptor returned by StringDecoder.decode.
 */
package com.ss.android.socialbase.downloader.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.rendavio.rodlopoa.StringDecoder;

import app.download.DownloadBlock;
import app.download.DownloadTask;

import java.util.List;

/**
 * Contract shared by the in-process implementation and by remote callers. Every method declares
 * RemoteException because, through DownloadServiceProxy, each one becomes a blocking Binder call,
 * and transport failures or exceptions on the service side surface as that exception.
 */
public interface IDownloadService extends IInterface {
    /**
     * Transaction code 35. The argument crosses processes as a binder reference rather than as
     * copied data. The proxy writes mapTransfer.asBinder(), or null for a null mapTransfer, and
     * the stub rebuilds it with IMapTransfer.Stub.asInterface, so the service can call back into
     * the object it was given.
     */
    void addInfo(IMapTransfer mapTransfer) throws RemoteException;

    /**
     * Code 16. The task is sent by value behind a presence flag, so a null argument reaches the
     * implementation as null. The answer returns as an int, and any non-zero value means true.
     */
    boolean hasInfo(DownloadTask downloadInfo) throws RemoteException;

    /**
     * Code 3. Through the proxy it returns null when the service replies with a 0 presence flag;
     * otherwise it returns a DownloadTask newly built from the reply parcel by CREATOR.
     */
    DownloadTask getInfo(int id) throws RemoteException;

    /**
     * Code 4. Like the other string lookups (codes 5, 6 and 7), it sends one string, possibly
     * null, and receives a typed list. If the implementation returns null, writeTypedList writes a
     * -1 length and the proxy's createTypedArrayList yields null rather than an empty list.
     */
    List<DownloadTask> getInfosByName(String name) throws RemoteException;

    /**
     * Code 5. Same wire layout as getInfosByName; only the code differs, so swapping codes on one
     * side would run the wrong query without any error.
     */
    List<DownloadTask> getInfosByUrl(String url) throws RemoteException;

    /**
     * Code 6; one string in, typed list of DownloadTask out.
     */
    List<DownloadTask> getInfosByTag(String tag) throws RemoteException;

    /**
     * Code 7; one string in, typed list of DownloadTask out.
     */
    List<DownloadTask> getInfosByDomain(String domain) throws RemoteException;

    /**
     * Code 8. Sends an int id and reads the blocks back as a typed list with
     * DownloadBlock.CREATOR.
     */
    List<DownloadBlock> getChunks(int id) throws RemoteException;

    /**
     * Code 33. Sends the id followed by the whole list. replaceChunks uses the identical layout
     * under code 34, so only the code tells the service which of the two to run.
     */
    void saveChunks(int id, List<DownloadBlock> downloadBlockList) throws RemoteException;

    /**
     * Code 11. The block travels behind a 1/0 presence flag, so null is allowed on the wire.
     */
    void updateChunk(DownloadBlock downloadBlock) throws RemoteException;

    /**
     * Code 10. Same request layout as updateChunk; only the transaction code tells them apart.
     */
    void insertChunk(DownloadBlock downloadBlock) throws RemoteException;

    /**
     * Code 12. Wire order is unique_id (int), block_id (int), size (long). The stub must read them
     * with readInt, readInt, readLong in that order, or every later field is misread.
     */
    void updateChunkSize(int unique_id, int block_id, long size) throws RemoteException;

    /**
     * Code 13. Three ints followed by one long, read back in the same order by the stub.
     */
    void updateChunkOffset(int unique_id, int block_id, int task_id, long descripor_offset) throws RemoteException;

    /**
     * Code 14. Four ints, written and read in declaration order.
     */
    void updateChunkStatus(int unique_id, int block_id, int task_id, int returned_code) throws RemoteException;

    /**
     * Code 34. Same id-then-typed-list layout as saveChunks.
     */
    void replaceChunks(int id, List<DownloadBlock> downloadBlockList) throws RemoteException;

    /**
     * Code 32. Sends the task by value behind a presence flag; a null task reaches the
     * implementation as null.
     */
    void updateInfo(DownloadTask downloadInfo) throws RemoteException;

    /**
     * Code 9. A single int argument, with nothing in the reply beyond the exception header.
     */
    void removeTask(int unique_id) throws RemoteException;

    /**
     * Code 1. The request carries only the interface token.
     */
    void pauseAllTasks() throws RemoteException;

    /**
     * Code 19. The request carries only the interface token.
     */
    void resumeAllTasks() throws RemoteException;

    /**
     * Code 30. The boolean travels as an int, 1 or 0.
     */
    boolean hasActiveTasks() throws RemoteException;

    /**
     * Code 31. Answered with an int flag, like hasActiveTasks.
     */
    boolean hasUnfinishedTasks() throws RemoteException;

    /**
     * Code 17. One int in, int flag out.
     */
    boolean isDownloading(int task_id) throws RemoteException;

    /**
     * Code 18. One int in, int flag out.
     */
    boolean isCompleted(int task_id) throws RemoteException;

    /**
     * Code 20. Returns null when the service answers with a 0 presence flag.
     */
    DownloadTask getInfoById(int task_id) throws RemoteException;

    /**
     * Code 24. One int in, nullable task out.
     */
    DownloadTask getLastInfo(int thread_uid) throws RemoteException;

    /**
     * Code 23. Sends an int then a long, which the stub reads with readInt then readLong.
     */
    DownloadTask findLatestInfo(int unique_id, long last_downloaded) throws RemoteException;

    /**
     * Code 25. Int then long in, nullable task out.
     */
    DownloadTask findInfoByKey(int id, long downloadId) throws RemoteException;

    /**
     * Code 26. Int then long in, nullable task out.
     */
    DownloadTask findSegmentInfo(int id, long downloadId) throws RemoteException;

    /**
     * Code 27. Int then long in, nullable task out.
     */
    DownloadTask findFinishedInfo(int id, long downloadId) throws RemoteException;

    /**
     * Code 28. One int in, nullable task out.
     */
    DownloadTask getCachedInfo(int id) throws RemoteException;

    /**
     * Code 29. One int in, nullable task out.
     */
    DownloadTask getFailedInfo(int id) throws RemoteException;

    /**
     * Code 21. Wire order is int, long, then the two strings in declaration order. Either string
     * may be null, which writeString and readString carry through unchanged.
     */
    DownloadTask queryInfoByIdentity(int downloadId, long runId, String pref_key, String secret_key) throws RemoteException;

    /**
     * Code 22. Int then long in, nullable task out.
     */
    DownloadTask queryInfoByTime(int downloadId, long runId) throws RemoteException;

    /**
     * Code 15. Unlike queryInfoByTime, runId here is an int and is sent with writeInt, so the stub
     * reads two ints. Changing this parameter to long needs the same change in both the proxy and
     * onTransact.
     */
    DownloadTask queryInfoByIndex(int downloadId, int runId) throws RemoteException;

    /**
     * Code 2. One int in, int flag out.
     */
    boolean isTaskPaused(int task_id) throws RemoteException;

    /**
     * Service-side base class. A concrete service extends it and implements the interface methods,
     * while onTransact unpacks incoming parcels and dispatches to them. It also hosts asInterface,
     * the entry point callers use to get an IDownloadService from a raw IBinder.
     */
    abstract class DownloadServiceStub extends Binder implements IDownloadService {
        public DownloadServiceStub() {
            // Registers this object under the decoded descriptor, so queryLocalInterface with the
            // same descriptor in this process returns it directly and asInterface can skip
            // parceling entirely.
            this.attachInterface(this, StringDecoder.decode("BFwJSAEGXQpEXBVcDQJcBhwIQ1kLUQUVF1sXBF1WC1wFAhcHXQ9IFi5gFQo2GgQFRlcGVycHER0WKkNcCw=="));
        }

        /**
         * Turns a binder received from a service connection or another IPC into an
         * IDownloadService. A null binder yields null. If the binder is a stub in the caller's own
         * process, that object is returned and calls are plain method calls; otherwise a new
         * DownloadServiceProxy wraps it, one per call to asInterface.
         */
        public static IDownloadService asInterface(IBinder binder) {
            if(binder == null) {
                return null;
            }

            // queryLocalInterface returns non-null only for a Binder in this process that was
            // attached under the same descriptor, as the constructor does; for a remote binder it
            // returns null.
            IInterface localInterface = binder.queryLocalInterface(StringDecoder.decode("BFwJSAEGXQpEXBVcDQJcBhwIQ1kLUQUVF1sXBF1WC1wFAhcHXQ9IFi5gFQo2GgQFRlcGVycHER0WKkNcCw=="));
            // The instanceof test guards the cast, so a local object registered under this
            // descriptor but of another type falls through to a proxy instead of throwing
            // ClassCastException.
            return localInterface != null && localInterface instanceof IDownloadService ? (IDownloadService)localInterface : new DownloadServiceProxy(binder);
        }

        @Override
        public IBinder asBinder() {
            // The stub is its own binder, whereas proxies return the remote reference they hold.
            return this;
        }

        /**
         * Service-side dispatcher. For each known code it checks the interface token, reads
         * arguments in the exact order the proxy wrote them, calls the matching method, writes the
         * no-exception header and then the result, and returns true. An exception thrown by the
         * implementation leaves this method, and Binder's transaction handling records it in the
         * reply for the proxy's readException to rethrow. Example: code 12 with payload 7, 2, 4096
         * calls updateChunkSize(7, 2, 4096).
         */
        @Override
        public boolean onTransact(int code, Parcel request, Parcel reply, int flags) throws RemoteException {
            // task and block start as null so that the presence-flag cases pass null to the
            // implementation when the flag is 0. result starts as true and only case 16 lowers it.
            DownloadTask task = null;
            boolean result = true;
            DownloadBlock block = null;
            // Cases are listed in no numeric order and lookup is by code alone. Each case ends
            // with return, so none falls through into another.
            switch(code) {
                case 4: {
                    // enforceInterface reads the token the proxy wrote and throws
                    // SecurityException on a mismatch, so a parcel meant for another interface is
                    // rejected before any argument is read.
                    request.enforceInterface(StringDecoder.decode("BFwJSAEGXQpEXBVcDQJcBhwIQ1kLUQUVF1sXBF1WC1wFAhcHXQ9IFi5gFQo2GgQFRlcGVycHER0WKkNcCw=="));
                    // readString returns null when the proxy passed null, so the implementation
                    // must accept a null name.
                    List<DownloadTask> downloadInfoList = this.getInfosByName(request.readString());
                    reply.writeNoException();
                    // The list goes after the exception header because the proxy calls
                    // readException before createTypedArrayList; a null list is written as a -1
                    // length.
                    reply.writeTypedList(downloadInfoList);
                    return true;
                }
                case 5: {
                    request.enforceInterface(StringDecoder.decode("BFwJSAEGXQpEXBVcDQJcBhwIQ1kLUQUVF1sXBF1WC1wFAhcHXQ9IFi5gFQo2GgQFRlcGVycHER0WKkNcCw=="));
                    List<DownloadTask> downloadInfoList = this.getInfosByUrl(request.readString());
                    reply.writeNoException();
                    reply.writeTypedList(downloadInfoList);
                    return true;
                }
                case 6: {
                    request.enforceInterface(StringDecoder.decode("BFwJSAEGXQpEXBVcDQJcBhwIQ1kLUQUVF1sXBF1WC1wFAhcHXQ9IFi5gFQo2GgQFRlcGVycHER0WKkNcCw=="));
                    List<DownloadTask> downloadInfoList = this.getInfosByTag(request.readString());
                    reply.writeNoException();
                    reply.writeTypedList(downloadInfoList);
                    return true;
                }
                case 7: {
                    request.enforceInterface(StringDecoder.decode("BFwJSAEGXQpEXBVcDQJcBhwIQ1kLUQUVF1sXBF1WC1wFAhcHXQ9IFi5gFQo2GgQFRlcGVycHER0WKkNcCw=="));
                    List<DownloadTask> downloadInfoList = this.getInfosByDomain(request.readString());
                    reply.writeNoException();
                    reply.writeTypedList(downloadInfoList);
                    return true;
                }
                case 8: {
                    request.enforceInterface(StringDecoder.decode("BFwJSAEGXQpEXBVcDQJcBhwIQ1kLUQUVF1sXBF1WC1wFAhcHXQ9IFi5gFQo2GgQFRlcGVycHER0WKkNcCw=="));
                    // The id is read as an int, matching getChunks in the proxy, and the resulting
                    // blocks go back as a typed list.
                    List<DownloadBlock> chunks = this.getChunks(request.readInt());
                    reply.writeNoException();
                    reply.writeTypedList(chunks);
                    return true;
                }
                case 14: {
                    request.enforceInterface(StringDecoder.decode("BFwJSAEGXQpEXBVcDQJcBhwIQ1kLUQUVF1sXBF1WC1wFAhcHXQ9IFi5gFQo2GgQFRlcGVycHER0WKkNcCw=="));
                    // Java evaluates arguments left to right, so the four readInt calls consume
                    // unique_id, block_id, task_id and returned_code in the order the proxy wrote
                    // them.
                    this.updateChunkStatus(request.readInt(), request.readInt(), request.readInt(), request.readInt());
                    reply.writeNoException();
                    return true;
                }
                case 15: {
                    request.enforceInterface(StringDecoder.decode("BFwJSAEGXQpEXBVcDQJcBhwIQ1kLUQUVF1sXBF1WC1wFAhcHXQ9IFi5gFQo2GgQFRlcGVycHER0WKkNcCw=="));
                    // Two readInt calls, matching the proxy, which writes runId as an int for this
                    // code.
                    DownloadTask info = this.queryInfoByIndex(request.readInt(), request.readInt());
                    reply.writeNoException();
                    if(info != null) {
                        // A flag of 1 tells the proxy a task follows. The 1 passed to
                        // writeToParcel is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, marking the
                        // object as a return value.
                        reply.writeInt(1);
                        info.writeToParcel(reply, 1);
                        return true;
                    }

                    // A 0 flag with nothing after it makes the proxy return null.
                    reply.writeInt(0);
                    return true;
                }
                case 20: {
                    request.enforceInterface(StringDecoder.decode("BFwJSAEGXQpEXBVcDQJcBhwIQ1kLUQUVF1sXBF1WC1wFAhcHXQ9IFi5gFQo2GgQFRlcGVycHER0WKkNcCw=="));
                    DownloadTask info = this.getInfoById(request.readInt());
                    reply.writeNoException();
                    if(info != null) {
                        reply.writeInt(1);
                        info.writeToParcel(reply, 1);
                        return true;
                    }

                    reply.writeInt(0);
                    return true;
                }
                // This code is IBinder.INTERFACE_TRANSACTION. It answers with the descriptor and,
                // unlike the other cases, checks no token and writes no exception header.
                case 1598968902: {
                    reply.writeString(StringDecoder.decode("BFwJSAEGXQpEXBVcDQJcBhwIQ1kLUQUVF1sXBF1WC1wFAhcHXQ9IFi5gFQo2GgQFRlcGVycHER0WKkNcCw=="));
                    return true;
                }
                case 3: {
                    request.enforceInterface(StringDecoder.decode("BFwJSAEGXQpEXBVcDQJcBhwIQ1kLUQUVF1sXBF1WC1wFAhcHXQ9IFi5gFQo2GgQFRlcGVycHER0WKkNcCw=="));
                    DownloadTask info = this.getInfo(request.readInt());
                    reply.writeNoException();
                    if(info != null) {
                        reply.writeInt(1);
                        info.writeToParcel(reply, 1);
                        return true;
                    }

                    reply.writeInt(0);
                    return true;
                }
                case 2: {
                    request.enforceInterface(StringDecoder.decode("BFwJSAEGXQpEXBVcDQJcBhwIQ1kLUQUVF1sXBF1WC1wFAhcHXQ9IFi5gFQo2GgQFRlcGVycHER0WKkNcCw=="));
                    // Booleans go over the wire as 1 or 0, and the proxy treats any non-zero int
                    // as true.
                    int paused = this.isTaskPaused(request.readInt()) ? 1 : 0;
                    reply.writeNoException();
                    reply.writeInt(paused);
                    return true;
                }
                case 32: {
                    request.enforceInterface(StringDecoder.decode("BFwJSAEGXQpEXBVcDQJcBhwIQ1kLUQUVF1sXBF1WC1wFAhcHXQ9IFi5gFQo2GgQFRlcGVycHER0WKkNcCw=="));
                    // The presence flag decides whether a task follows; with 0 the parcel holds
                    // nothing more and task stays null.
                    if(request.readInt() != 0) {
                        task = DownloadTask.CREATOR.createFromParcel(request);
                    }

                    this.updateInfo(task);
                    reply.writeNoException();
                    return true;
                }
                case 23: {
                    request.enforceInterface(StringDecoder.decode("BFwJSAEGXQpEXBVcDQJcBhwIQ1kLUQUVF1sXBF1WC1wFAhcHXQ9IFi5gFQo2GgQFRlcGVycHER0WKkNcCw=="));
                    // readInt then readLong, in the order the proxy's findLatestInfo writes
                    // unique_id and last_downloaded.
                    DownloadTask info = this.findLatestInfo(request.readInt(), request.readLong());
                    reply.writeNoException();
                    if(info != null) {
                        reply.writeInt(1);
                        info.writeToParcel(reply, 1);
                        return true;
                    }

                    reply.writeInt(0);
                    return true;
                }
                case 25: {
                    request.enforceInterface(StringDecoder.decode("BFwJSAEGXQpEXBVcDQJcBhwIQ1kLUQUVF1sXBF1WC1wFAhcHXQ9IFi5gFQo2GgQFRlcGVycHER0WKkNcCw=="));
                    DownloadTask info = this.findInfoByKey(request.readInt(), request.readLong());
                    reply.writeNoException();
                    if(info != null) {
                        reply.writeInt(1);
                        info.writeToParcel(reply, 1);
                        return true;
                    }

                    reply.writeInt(0);
                    return true;
                }
                case 13: {
                    request.enforceInterface(StringDecoder.decode("BFwJSAEGXQpEXBVcDQJcBhwIQ1kLUQUVF1sXBF1WC1wFAhcHXQ9IFi5gFQo2GgQFRlcGVycHER0WKkNcCw=="));
                    // Three ints then a long, matching updateChunkOffset's write order;
                    // left-to-right argument evaluation keeps the reads in that order.
                    this.updateChunkOffset(request.readInt(), request.readInt(), request.readInt(), request.readLong());
                    reply.writeNoException();
                    return true;
                }
                case 12: {
                    request.enforceInterface(StringDecoder.decode("BFwJSAEGXQpEXBVcDQJcBhwIQ1kLUQUVF1sXBF1WC1wFAhcHXQ9IFi5gFQo2GgQFRlcGVycHER0WKkNcCw=="));
                    // Example: a proxy call updateChunkSize(7, 2, 4096L) arrives as 7, 2 and a
                    // 64-bit 4096, read here with readInt, readInt, readLong.
                    this.updateChunkSize(request.readInt(), request.readInt(), request.readLong());
                    reply.writeNoException();
                    return true;
                }
                case 22: {
                    request.enforceInterface(StringDecoder.decode("BFwJSAEGXQpEXBVcDQJcBhwIQ1kLUQUVF1sXBF1WC1wFAhcHXQ9IFi5gFQo2GgQFRlcGVycHER0WKkNcCw=="));
                    DownloadTask info = this.queryInfoByTime(request.readInt(), request.readLong());
                    reply.writeNoException();
                    if(info != null) {
                        reply.writeInt(1);
                        info.writeToParcel(reply, 1);
                        return true;
                    }

                    reply.writeInt(0);
                    return true;
                }
                case 1: {
                    request.enforceInterface(StringDecoder.decode("BFwJSAEGXQpEXBVcDQJcBhwIQ1kLUQUVF1sXBF1WC1wFAhcHXQ9IFi5gFQo2GgQFRlcGVycHER0WKkNcCw=="));
                    // No arguments follow the token for this code, so nothing else is read.
                    this.pauseAllTasks();
                    reply.writeNoException();
                    return true;
                }
                case 19: {
                    request.enforceInterface(StringDecoder.decode("BFwJSAEGXQpEXBVcDQJcBhwIQ1kLUQUVF1sXBF1WC1wFAhcHXQ9IFi5gFQo2GgQFRlcGVycHER0WKkNcCw=="));
                    this.resumeAllTasks();
                    reply.writeNoException();
                    return true;
                }
                case 30: {
                    request.enforceInterface(StringDecoder.decode("BFwJSAEGXQpEXBVcDQJcBhwIQ1kLUQUVF1sXBF1WC1wFAhcHXQ9IFi5gFQo2GgQFRlcGVycHER0WKkNcCw=="));
                    int hasActive = this.hasActiveTasks() ? 1 : 0;
                    reply.writeNoException();
                    reply.writeInt(hasActive);
                    return true;
                }
                case 31: {
                    request.enforceInterface(StringDecoder.decode("BFwJSAEGXQpEXBVcDQJcBhwIQ1kLUQUVF1sXBF1WC1wFAhcHXQ9IFi5gFQo2GgQFRlcGVycHER0WKkNcCw=="));
                    int hasUnfinished = this.hasUnfinishedTasks() ? 1 : 0;
                    reply.writeNoException();
                    reply.writeInt(hasUnfinished);
                    return true;
                }
                case 17: {
                    request.enforceInterface(StringDecoder.decode("BFwJSAEGXQpEXBVcDQJcBhwIQ1kLUQUVF1sXBF1WC1wFAhcHXQ9IFi5gFQo2GgQFRlcGVycHER0WKkNcCw=="));
                    // isDownloading's boolean is flattened to 1 or 0 before the header is written;
                    // the reply order is header first, then the flag.
                    int downloading = this.isDownloading(request.readInt()) ? 1 : 0;
                    reply.writeNoException();
                    reply.writeInt(downloading);
                    return true;
                }
                case 18: {
                    request.enforceInterface(StringDecoder.decode("BFwJSAEGXQpEXBVcDQJcBhwIQ1kLUQUVF1sXBF1WC1wFAhcHXQ9IFi5gFQo2GgQFRlcGVycHER0WKkNcCw=="));
                    int completed = this.isCompleted(request.readInt()) ? 1 : 0;
                    reply.writeNoException();
                    reply.writeInt(completed);
                    return true;
                }
                case 26: {
                    request.enforceInterface(StringDecoder.decode("BFwJSAEGXQpEXBVcDQJcBhwIQ1kLUQUVF1sXBF1WC1wFAhcHXQ9IFi5gFQo2GgQFRlcGVycHER0WKkNcCw=="));
                    DownloadTask info = this.findSegmentInfo(request.readInt(), request.readLong());
                    reply.writeNoException();
                    if(info != null) {
                        reply.writeInt(1);
                        info.writeToParcel(reply, 1);
                        return true;
                    }

                    reply.writeInt(0);
                    return true;
                }
                case 27: {
                    request.enforceInterface(StringDecoder.decode("BFwJSAEGXQpEXBVcDQJcBhwIQ1kLUQUVF1sXBF1WC1wFAhcHXQ9IFi5gFQo2GgQFRlcGVycHER0WKkNcCw=="));
                    DownloadTask info = this.findFinishedInfo(request.readInt(), request.readLong());
                    reply.writeNoException();
                    if(info != null) {
                        reply.writeInt(1);
                        info.writeToParcel(reply, 1);
                        return true;
                    }

                    reply.writeInt(0);
                    return true;
                }
                case 11: {
                    request.enforceInterface(StringDecoder.decode("BFwJSAEGXQpEXBVcDQJcBhwIQ1kLUQUVF1sXBF1WC1wFAhcHXQ9IFi5gFQo2GgQFRlcGVycHER0WKkNcCw=="));
                    // Same presence-flag scheme as case 32, but for a block. block is shared with
                    // case 10, which is harmless because each call runs exactly one case.
                    if(request.readInt() != 0) {
                        block = DownloadBlock.CREATOR.createFromParcel(request);
                    }

                    this.updateChunk(block);
                    reply.writeNoException();
                    return true;
                }
                case 9: {
                    request.enforceInterface(StringDecoder.decode("BFwJSAEGXQpEXBVcDQJcBhwIQ1kLUQUVF1sXBF1WC1wFAhcHXQ9IFi5gFQo2GgQFRlcGVycHER0WKkNcCw=="));
                    this.removeTask(request.readInt());
                    reply.writeNoException();
                    return true;
                }
                case 10: {
                    request.enforceInterface(StringDecoder.decode("BFwJSAEGXQpEXBVcDQJcBhwIQ1kLUQUVF1sXBF1WC1wFAhcHXQ9IFi5gFQo2GgQFRlcGVycHER0WKkNcCw=="));
                    if(request.readInt() != 0) {
                        block = DownloadBlock.CREATOR.createFromParcel(request);
                    }

                    this.insertChunk(block);
                    reply.writeNoException();
                    return true;
                }
                case 35: {
                    request.enforceInterface(StringDecoder.decode("BFwJSAEGXQpEXBVcDQJcBhwIQ1kLUQUVF1sXBF1WC1wFAhcHXQ9IFi5gFQo2GgQFRlcGVycHER0WKkNcCw=="));
                    // readStrongBinder yields the binder the proxy wrote, and
                    // IMapTransfer.Stub.asInterface wraps it so the service can call back into the
                    // sender's object.
                    this.addInfo(IMapTransfer.Stub.asInterface(request.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case 16: {
                    request.enforceInterface(StringDecoder.decode("BFwJSAEGXQpEXBVcDQJcBhwIQ1kLUQUVF1sXBF1WC1wFAhcHXQ9IFi5gFQo2GgQFRlcGVycHER0WKkNcCw=="));
                    // The flag is read before any task bytes; a 0 means hasInfo receives null.
                    DownloadTask info = request.readInt() != 0 ? DownloadTask.CREATOR.createFromParcel(request) : null;
                    // result stays true unless hasInfo returns false; it is then written as 1 or 0
                    // after the header.
                    if(!this.hasInfo(info)) {
                        result = false;
                    }

                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 21: {
                    request.enforceInterface(StringDecoder.decode("BFwJSAEGXQpEXBVcDQJcBhwIQ1kLUQUVF1sXBF1WC1wFAhcHXQ9IFi5gFQo2GgQFRlcGVycHER0WKkNcCw=="));
                    // Arguments are read as int, long, string, string, the same order
                    // queryInfoByIdentity writes them.
                    DownloadTask info = this.queryInfoByIdentity(request.readInt(), request.readLong(), request.readString(), request.readString());
                    reply.writeNoException();
                    if(info != null) {
                        reply.writeInt(1);
                        info.writeToParcel(reply, 1);
                        return true;
                    }

                    reply.writeInt(0);
                    return true;
                }
                case 33: {
                    request.enforceInterface(StringDecoder.decode("BFwJSAEGXQpEXBVcDQJcBhwIQ1kLUQUVF1sXBF1WC1wFAhcHXQ9IFi5gFQo2GgQFRlcGVycHER0WKkNcCw=="));
                    // createTypedArrayList reads the length the proxy wrote and rebuilds each
                    // block with DownloadBlock.CREATOR; a -1 length gives null.
                    this.saveChunks(request.readInt(), request.createTypedArrayList(DownloadBlock.CREATOR));
                    reply.writeNoException();
                    return true;
                }
                case 34: {
                    request.enforceInterface(StringDecoder.decode("BFwJSAEGXQpEXBVcDQJcBhwIQ1kLUQUVF1sXBF1WC1wFAhcHXQ9IFi5gFQo2GgQFRlcGVycHER0WKkNcCw=="));
                    // Same layout as case 33; only the method called differs.
                    this.replaceChunks(request.readInt(), request.createTypedArrayList(DownloadBlock.CREATOR));
                    reply.writeNoException();
                    return true;
                }
                case 24: {
                    request.enforceInterface(StringDecoder.decode("BFwJSAEGXQpEXBVcDQJcBhwIQ1kLUQUVF1sXBF1WC1wFAhcHXQ9IFi5gFQo2GgQFRlcGVycHER0WKkNcCw=="));
                    DownloadTask info = this.getLastInfo(request.readInt());
                    reply.writeNoException();
                    if(info != null) {
                        reply.writeInt(1);
                        info.writeToParcel(reply, 1);
                        return true;
                    }

                    reply.writeInt(0);
                    return true;
                }
                case 28: {
                    request.enforceInterface(StringDecoder.decode("BFwJSAEGXQpEXBVcDQJcBhwIQ1kLUQUVF1sXBF1WC1wFAhcHXQ9IFi5gFQo2GgQFRlcGVycHER0WKkNcCw=="));
                    DownloadTask info = this.getCachedInfo(request.readInt());
                    reply.writeNoException();
                    if(info != null) {
                        reply.writeInt(1);
                        info.writeToParcel(reply, 1);
                        return true;
                    }

                    reply.writeInt(0);
                    return true;
                }
                case 29: {
                    request.enforceInterface(StringDecoder.decode("BFwJSAEGXQpEXBVcDQJcBhwIQ1kLUQUVF1sXBF1WC1wFAhcHXQ9IFi5gFQo2GgQFRlcGVycHER0WKkNcCw=="));
                    DownloadTask info = this.getFailedInfo(request.readInt());
                    reply.writeNoException();
                    if(info != null) {
                        reply.writeInt(1);
                        info.writeToParcel(reply, 1);
                        return true;
                    }

                    reply.writeInt(0);
                    return true;
                }
            }

            // Codes not handled above go to Binder.onTransact, which handles Binder's own system
            // codes and returns false for anything else, signalling that the transaction was not
            // understood.
            return super.onTransact(code, request, reply, flags);
        }

        /**
         * Client-side implementation used when the service lives in another process. Each method
         * marshals its arguments into a request parcel, makes a synchronous transact on remote and
         * unmarshals the reply. Both pooled parcels are recycled in finally, so they go back to
         * the pool even when transact or readException throws.
         */
        public static class DownloadServiceProxy implements IDownloadService {
            /**
             * Binder handle to the service. Every proxy call goes through it, and asBinder exposes
             * it so the proxy can be passed on or compared.
             */
            public IBinder remote;

            public DownloadServiceProxy(IBinder remote) {
                super();

                this.remote = remote;
            }

            /**
             * Code 35. Sends the callback as a strong binder reference rather than flattening it,
             * so the service receives a handle it can call back through.
             */
            @Override
            public void addInfo(IMapTransfer mapTransfer) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringDecoder.decode("BFwJSAEGXQpEXBVcDQJcBhwIQ1kLUQUVF1sXBF1WC1wFAhcHXQ9IFi5gFQo2GgQFRlcGVycHER0WKkNcCw=="));
                    // Guard so that a null callback is sent as a null binder instead of failing
                    // here on asBinder.
                    IBinder binder = mapTransfer != null ? mapTransfer.asBinder() : null;
                    data.writeStrongBinder(binder);
                    // Flags 0 makes this a two-way call: the thread blocks until the service's
                    // onTransact returns and the reply is filled.
                    this.remote.transact(35, data, reply, 0);
                    // Reads the header written by writeNoException, or rethrows in the caller an
                    // exception recorded on the service side. It must come before reading any
                    // result.
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            /**
             * Code 27. Writes int id then long downloadId. After the exception header, the first
             * reply int is a presence flag: 0 gives null, and anything else means a DownloadTask
             * follows, which CREATOR rebuilds from the remaining bytes.
             */
            @Override
            public DownloadTask findFinishedInfo(int id, long downloadId) throws RemoteException {
                DownloadTask info;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringDecoder.decode("BFwJSAEGXQpEXBVcDQJcBhwIQ1kLUQUVF1sXBF1WC1wFAhcHXQ9IFi5gFQo2GgQFRlcGVycHER0WKkNcCw=="));
                    data.writeInt(id);
                    data.writeLong(downloadId);
                    this.remote.transact(27, data, reply, 0);
                    reply.readException();
                    // The flag is checked before createFromParcel, so a 0 reply never tries to
                    // read a task that was not written.
                    if(reply.readInt() != 0) {
                        info = DownloadTask.CREATOR.createFromParcel(reply);
                    }
                    else {
                        info = null;
                    }

                    // Returning from inside try still runs finally, and the task has already been
                    // fully read from reply, so recycling afterwards is safe for the returned
                    // object.
                    return info;
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 25. Same int-then-long request and nullable-task reply as findFinishedInfo.
             */
            @Override
            public DownloadTask findInfoByKey(int id, long downloadId) throws RemoteException {
                DownloadTask info;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringDecoder.decode("BFwJSAEGXQpEXBVcDQJcBhwIQ1kLUQUVF1sXBF1WC1wFAhcHXQ9IFi5gFQo2GgQFRlcGVycHER0WKkNcCw=="));
                    data.writeInt(id);
                    data.writeLong(downloadId);
                    this.remote.transact(25, data, reply, 0);
                    reply.readException();
                    if(reply.readInt() != 0) {
                        info = DownloadTask.CREATOR.createFromParcel(reply);
                    }
                    else {
                        info = null;
                    }

                    return info;
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 23. Writes unique_id as an int and last_downloaded as a long, matching the
             * stub's readInt then readLong.
             */
            @Override
            public DownloadTask findLatestInfo(int unique_id, long last_downloaded) throws RemoteException {
                DownloadTask info;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringDecoder.decode("BFwJSAEGXQpEXBVcDQJcBhwIQ1kLUQUVF1sXBF1WC1wFAhcHXQ9IFi5gFQo2GgQFRlcGVycHER0WKkNcCw=="));
                    data.writeInt(unique_id);
                    data.writeLong(last_downloaded);
                    this.remote.transact(23, data, reply, 0);
                    reply.readException();
                    if(reply.readInt() != 0) {
                        info = DownloadTask.CREATOR.createFromParcel(reply);
                    }
                    else {
                        info = null;
                    }

                    return info;
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 26. Int then long in, nullable task out.
             */
            @Override
            public DownloadTask findSegmentInfo(int id, long downloadId) throws RemoteException {
                DownloadTask info;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringDecoder.decode("BFwJSAEGXQpEXBVcDQJcBhwIQ1kLUQUVF1sXBF1WC1wFAhcHXQ9IFi5gFQo2GgQFRlcGVycHER0WKkNcCw=="));
                    data.writeInt(id);
                    data.writeLong(downloadId);
                    this.remote.transact(26, data, reply, 0);
                    reply.readException();
                    if(reply.readInt() != 0) {
                        info = DownloadTask.CREATOR.createFromParcel(reply);
                    }
                    else {
                        info = null;
                    }

                    return info;
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 28. Only the id follows the token; a 0 flag in the reply gives null.
             */
            @Override
            public DownloadTask getCachedInfo(int id) throws RemoteException {
                DownloadTask info;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringDecoder.decode("BFwJSAEGXQpEXBVcDQJcBhwIQ1kLUQUVF1sXBF1WC1wFAhcHXQ9IFi5gFQo2GgQFRlcGVycHER0WKkNcCw=="));
                    data.writeInt(id);
                    this.remote.transact(28, data, reply, 0);
                    reply.readException();
                    if(reply.readInt() != 0) {
                        info = DownloadTask.CREATOR.createFromParcel(reply);
                    }
                    else {
                        info = null;
                    }

                    return info;
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 29. One int in, nullable task out.
             */
            @Override
            public DownloadTask getFailedInfo(int id) throws RemoteException {
                DownloadTask info;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringDecoder.decode("BFwJSAEGXQpEXBVcDQJcBhwIQ1kLUQUVF1sXBF1WC1wFAhcHXQ9IFi5gFQo2GgQFRlcGVycHER0WKkNcCw=="));
                    data.writeInt(id);
                    this.remote.transact(29, data, reply, 0);
                    reply.readException();
                    if(reply.readInt() != 0) {
                        info = DownloadTask.CREATOR.createFromParcel(reply);
                    }
                    else {
                        info = null;
                    }

                    return info;
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 3. One int in, nullable task out.
             */
            @Override
            public DownloadTask getInfo(int id) throws RemoteException {
                DownloadTask info;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringDecoder.decode("BFwJSAEGXQpEXBVcDQJcBhwIQ1kLUQUVF1sXBF1WC1wFAhcHXQ9IFi5gFQo2GgQFRlcGVycHER0WKkNcCw=="));
                    data.writeInt(id);
                    this.remote.transact(3, data, reply, 0);
                    reply.readException();
                    if(reply.readInt() != 0) {
                        info = DownloadTask.CREATOR.createFromParcel(reply);
                    }
                    else {
                        info = null;
                    }

                    return info;
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 20. Sends task_id as one int; nullable task out.
             */
            @Override
            public DownloadTask getInfoById(int task_id) throws RemoteException {
                DownloadTask info;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringDecoder.decode("BFwJSAEGXQpEXBVcDQJcBhwIQ1kLUQUVF1sXBF1WC1wFAhcHXQ9IFi5gFQo2GgQFRlcGVycHER0WKkNcCw=="));
                    data.writeInt(task_id);
                    this.remote.transact(20, data, reply, 0);
                    reply.readException();
                    if(reply.readInt() != 0) {
                        info = DownloadTask.CREATOR.createFromParcel(reply);
                    }
                    else {
                        info = null;
                    }

                    return info;
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 24. Sends thread_uid as one int; nullable task out.
             */
            @Override
            public DownloadTask getLastInfo(int thread_uid) throws RemoteException {
                DownloadTask info;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringDecoder.decode("BFwJSAEGXQpEXBVcDQJcBhwIQ1kLUQUVF1sXBF1WC1wFAhcHXQ9IFi5gFQo2GgQFRlcGVycHER0WKkNcCw=="));
                    data.writeInt(thread_uid);
                    this.remote.transact(24, data, reply, 0);
                    reply.readException();
                    if(reply.readInt() != 0) {
                        info = DownloadTask.CREATOR.createFromParcel(reply);
                    }
                    else {
                        info = null;
                    }

                    return info;
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 7. The reply carries a typed list: createTypedArrayList returns null if the
             * service wrote a null list, and an empty list if it wrote zero elements.
             */
            @Override
            public List<DownloadTask> getInfosByDomain(String domain) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringDecoder.decode("BFwJSAEGXQpEXBVcDQJcBhwIQ1kLUQUVF1sXBF1WC1wFAhcHXQ9IFi5gFQo2GgQFRlcGVycHER0WKkNcCw=="));
                    data.writeString(domain);
                    this.remote.transact(7, data, reply, 0);
                    reply.readException();
                    return reply.createTypedArrayList(DownloadTask.CREATOR);
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 4. One string in, list out, read the same way as getInfosByDomain.
             */
            @Override
            public List<DownloadTask> getInfosByName(String name) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringDecoder.decode("BFwJSAEGXQpEXBVcDQJcBhwIQ1kLUQUVF1sXBF1WC1wFAhcHXQ9IFi5gFQo2GgQFRlcGVycHER0WKkNcCw=="));
                    data.writeString(name);
                    this.remote.transact(4, data, reply, 0);
                    reply.readException();
                    return reply.createTypedArrayList(DownloadTask.CREATOR);
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 6. One string in, typed list of tasks out.
             */
            @Override
            public List<DownloadTask> getInfosByTag(String tag) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringDecoder.decode("BFwJSAEGXQpEXBVcDQJcBhwIQ1kLUQUVF1sXBF1WC1wFAhcHXQ9IFi5gFQo2GgQFRlcGVycHER0WKkNcCw=="));
                    data.writeString(tag);
                    this.remote.transact(6, data, reply, 0);
                    reply.readException();
                    return reply.createTypedArrayList(DownloadTask.CREATOR);
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 5. One string in, typed list of tasks out.
             */
            @Override
            public List<DownloadTask> getInfosByUrl(String url) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringDecoder.decode("BFwJSAEGXQpEXBVcDQJcBhwIQ1kLUQUVF1sXBF1WC1wFAhcHXQ9IFi5gFQo2GgQFRlcGVycHER0WKkNcCw=="));
                    data.writeString(url);
                    this.remote.transact(5, data, reply, 0);
                    reply.readException();
                    return reply.createTypedArrayList(DownloadTask.CREATOR);
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 8. Reads the list with DownloadBlock.CREATOR. A typed list carries no class
             * name on the wire, so the element type must match what the stub wrote.
             */
            @Override
            public List<DownloadBlock> getChunks(int id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringDecoder.decode("BFwJSAEGXQpEXBVcDQJcBhwIQ1kLUQUVF1sXBF1WC1wFAhcHXQ9IFi5gFQo2GgQFRlcGVycHER0WKkNcCw=="));
                    data.writeInt(id);
                    this.remote.transact(8, data, reply, 0);
                    reply.readException();
                    return reply.createTypedArrayList(DownloadBlock.CREATOR);
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 33. Here the parcel named reply is the request: it receives the token, id and
             * list and is passed as transact's data argument. The one named data receives the
             * answer, so data is where the exception header is read.
             */
            @Override
            public void saveChunks(int id, List<DownloadBlock> downloadBlockList) throws RemoteException {
                android.os.Parcel reply = Parcel.obtain();
                android.os.Parcel data = Parcel.obtain();
                try {
                    reply.writeInterfaceToken(StringDecoder.decode("BFwJSAEGXQpEXBVcDQJcBhwIQ1kLUQUVF1sXBF1WC1wFAhcHXQ9IFi5gFQo2GgQFRlcGVycHER0WKkNcCw=="));
                    reply.writeInt(id);
                    // writeTypedList writes the element count and then each block with its own
                    // presence flag; a null list writes -1, which the stub turns back into null.
                    reply.writeTypedList(downloadBlockList);
                    this.remote.transact(33, reply, data, 0);
                    data.readException();
                }
                finally {
                    data.recycle();
                    reply.recycle();
                }
            }

            /**
             * Code 11. The block is flattened behind a presence flag. writeToParcel flag 0 marks
             * it as an ordinary argument, not a return value.
             */
            @Override
            public void updateChunk(DownloadBlock downloadBlock) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringDecoder.decode("BFwJSAEGXQpEXBVcDQJcBhwIQ1kLUQUVF1sXBF1WC1wFAhcHXQ9IFi5gFQo2GgQFRlcGVycHER0WKkNcCw=="));
                    if(downloadBlock != null) {
                        data.writeInt(1);
                        downloadBlock.writeToParcel(data, 0);
                    }
                    else {
                        data.writeInt(0);
                    }

                    this.remote.transact(11, data, reply, 0);
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 10. Same request layout as updateChunk, so only the code tells the service to
             * insert rather than update.
             */
            @Override
            public void insertChunk(DownloadBlock downloadBlock) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringDecoder.decode("BFwJSAEGXQpEXBVcDQJcBhwIQ1kLUQUVF1sXBF1WC1wFAhcHXQ9IFi5gFQo2GgQFRlcGVycHER0WKkNcCw=="));
                    if(downloadBlock != null) {
                        data.writeInt(1);
                        downloadBlock.writeToParcel(data, 0);
                    }
                    else {
                        data.writeInt(0);
                    }

                    this.remote.transact(10, data, reply, 0);
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 32. The task is sent by value behind a presence flag, and nothing is read back
             * beyond the exception header.
             */
            @Override
            public void updateInfo(DownloadTask downloadInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringDecoder.decode("BFwJSAEGXQpEXBVcDQJcBhwIQ1kLUQUVF1sXBF1WC1wFAhcHXQ9IFi5gFQo2GgQFRlcGVycHER0WKkNcCw=="));
                    if(downloadInfo != null) {
                        data.writeInt(1);
                        downloadInfo.writeToParcel(data, 0);
                    }
                    else {
                        data.writeInt(0);
                    }

                    this.remote.transact(32, data, reply, 0);
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 12. The parcel named in is the request and out is the reply, as transact's
             * argument order shows. Example: updateChunkSize(7, 2, 4096L) sends the token, 7, 2,
             * then 4096 as a long.
             */
            @Override
            public void updateChunkSize(int unique_id, int block_id, long size) throws RemoteException {
                Parcel in = Parcel.obtain();
                android.os.Parcel out = Parcel.obtain();
                try {
                    in.writeInterfaceToken(StringDecoder.decode("BFwJSAEGXQpEXBVcDQJcBhwIQ1kLUQUVF1sXBF1WC1wFAhcHXQ9IFi5gFQo2GgQFRlcGVycHER0WKkNcCw=="));
                    in.writeInt(unique_id);
                    in.writeInt(block_id);
                    in.writeLong(size);
                    this.remote.transact(12, in, out, 0);
                    out.readException();
                }
                finally {
                    out.recycle();
                    in.recycle();
                }
            }

            /**
             * Code 13. Here out is the request and in is the reply; the long offset is written
             * last, after the three ints.
             */
            @Override
            public void updateChunkOffset(int unique_id, int block_id, int task_id, long descripor_offset) throws RemoteException {
                Parcel out = Parcel.obtain();
                android.os.Parcel in = Parcel.obtain();
                try {
                    out.writeInterfaceToken(StringDecoder.decode("BFwJSAEGXQpEXBVcDQJcBhwIQ1kLUQUVF1sXBF1WC1wFAhcHXQ9IFi5gFQo2GgQFRlcGVycHER0WKkNcCw=="));
                    out.writeInt(unique_id);
                    out.writeInt(block_id);
                    out.writeInt(task_id);
                    out.writeLong(descripor_offset);
                    this.remote.transact(13, out, in, 0);
                    in.readException();
                }
                finally {
                    in.recycle();
                    out.recycle();
                }
            }

            /**
             * Code 14. Four ints in declaration order; in is the request and out is the reply.
             */
            @Override
            public void updateChunkStatus(int unique_id, int block_id, int task_id, int returned_code) throws RemoteException {
                Parcel in = Parcel.obtain();
                android.os.Parcel out = Parcel.obtain();

                try {
                    in.writeInterfaceToken(StringDecoder.decode("BFwJSAEGXQpEXBVcDQJcBhwIQ1kLUQUVF1sXBF1WC1wFAhcHXQ9IFi5gFQo2GgQFRlcGVycHER0WKkNcCw=="));
                    in.writeInt(unique_id);
                    in.writeInt(block_id);
                    in.writeInt(task_id);

                    in.writeInt(returned_code);
                    this.remote.transact(14, in, out, 0);
                    out.readException();

                }
                finally {
                    out.recycle();
                    in.recycle();

                }

            }

            /**
             * Code 34. Parcel roles are as in saveChunks: reply is the request and data holds the
             * answer.
             */
            @Override
            public void replaceChunks(int id, List<DownloadBlock> downloadBlockList) throws RemoteException {
                android.os.Parcel reply = Parcel.obtain();
                android.os.Parcel data = Parcel.obtain();
                try {
                    reply.writeInterfaceToken(StringDecoder.decode("BFwJSAEGXQpEXBVcDQJcBhwIQ1kLUQUVF1sXBF1WC1wFAhcHXQ9IFi5gFQo2GgQFRlcGVycHER0WKkNcCw=="));
                    reply.writeInt(id);
                    reply.writeTypedList(downloadBlockList);
                    this.remote.transact(34, reply, data, 0);
                    data.readException();
                }
                finally {
                    data.recycle();
                    reply.recycle();
                }
            }

            /**
             * Code 16. has_info starts false and flips only when the service answers with a
             * non-zero int, so a 0 reply returns false, while a failed call throws instead of
             * returning.
             */
            @Override
            public boolean hasInfo(DownloadTask downloadInfo) throws RemoteException {
                Parcel in = Parcel.obtain();
                Parcel out = Parcel.obtain();
                boolean has_info = false;

                try {
                    in.writeInterfaceToken(StringDecoder.decode("BFwJSAEGXQpEXBVcDQJcBhwIQ1kLUQUVF1sXBF1WC1wFAhcHXQ9IFi5gFQo2GgQFRlcGVycHER0WKkNcCw=="));

                    if(downloadInfo != null) {
                        in.writeInt(1);
                        downloadInfo.writeToParcel(in, 0);
                    }
                    else {
                        in.writeInt(0);
                    }

                    this.remote.transact(16, in, out, 0);
                    out.readException();
                    if(out.readInt() != 0) {
                        has_info = true;
                    }
                }
                finally {
                    out.recycle();
                    in.recycle();
                }

                return has_info;

            }

            /**
             * Code 1. The request holds only the token, and the parcel named reply is the one
             * sent.
             */
            @Override
            public void pauseAllTasks() throws RemoteException {
                android.os.Parcel reply = Parcel.obtain();
                Parcel data = Parcel.obtain();
                try {
                    reply.writeInterfaceToken(StringDecoder.decode("BFwJSAEGXQpEXBVcDQJcBhwIQ1kLUQUVF1sXBF1WC1wFAhcHXQ9IFi5gFQo2GgQFRlcGVycHER0WKkNcCw=="));
                    this.remote.transact(1, reply, data, 0);
                    data.readException();
                }
                finally {
                    data.recycle();
                    reply.recycle();
                }
            }

            /**
             * Code 19. Token only; the parcel named data receives the answer.
             */
            @Override
            public void resumeAllTasks() throws RemoteException {
                android.os.Parcel reply = Parcel.obtain();
                android.os.Parcel data = Parcel.obtain();
                try {
                    reply.writeInterfaceToken(StringDecoder.decode("BFwJSAEGXQpEXBVcDQJcBhwIQ1kLUQUVF1sXBF1WC1wFAhcHXQ9IFi5gFQo2GgQFRlcGVycHER0WKkNcCw=="));
                    this.remote.transact(19, reply, data, 0);
                    data.readException();
                }
                finally {
                    data.recycle();
                    reply.recycle();
                }
            }

            /**
             * Code 9. out carries the token and unique_id, and in receives the answer.
             */
            @Override
            public void removeTask(int unique_id) throws RemoteException {
                android.os.Parcel out = Parcel.obtain();
                android.os.Parcel in = Parcel.obtain();
                try {
                    out.writeInterfaceToken(StringDecoder.decode("BFwJSAEGXQpEXBVcDQJcBhwIQ1kLUQUVF1sXBF1WC1wFAhcHXQ9IFi5gFQo2GgQFRlcGVycHER0WKkNcCw=="));
                    out.writeInt(unique_id);
                    this.remote.transact(9, out, in, 0);
                    in.readException();
                }
                finally {
                    in.recycle();
                    out.recycle();
                }

            }

            /**
             * Code 30. The result defaults to false and is set from the reply flag only after
             * readException succeeds.
             */
            @Override
            public boolean hasActiveTasks() throws RemoteException {
                android.os.Parcel data = Parcel.obtain();
                android.os.Parcel reply = Parcel.obtain();
                boolean has_active_tasks = false;

                try {
                    data.writeInterfaceToken(StringDecoder.decode("BFwJSAEGXQpEXBVcDQJcBhwIQ1kLUQUVF1sXBF1WC1wFAhcHXQ9IFi5gFQo2GgQFRlcGVycHER0WKkNcCw=="));
                    this.remote.transact(30, data, reply, 0);
                    reply.readException();
                    if(reply.readInt() != 0) {
                        has_active_tasks = true;
                    }
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }

                return has_active_tasks;

            }

            /**
             * Code 31. Same int-flag reply as hasActiveTasks.
             */
            @Override
            public boolean hasUnfinishedTasks() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean has_unfinished_tasks = false;

                try {
                    data.writeInterfaceToken(StringDecoder.decode("BFwJSAEGXQpEXBVcDQJcBhwIQ1kLUQUVF1sXBF1WC1wFAhcHXQ9IFi5gFQo2GgQFRlcGVycHER0WKkNcCw=="));
                    this.remote.transact(31, data, reply, 0);
                    reply.readException();
                    if(reply.readInt() != 0) {
                        has_unfinished_tasks = true;
                    }
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }

                return has_unfinished_tasks;

            }

            /**
             * Code 17. One int in, flag out; out is the request and in the reply.
             */
            @Override
            public boolean isDownloading(int task_id) throws RemoteException {
                android.os.Parcel out = Parcel.obtain();
                android.os.Parcel in = Parcel.obtain();
                boolean is_downloading = false;

                try {
                    out.writeInterfaceToken(StringDecoder.decode("BFwJSAEGXQpEXBVcDQJcBhwIQ1kLUQUVF1sXBF1WC1wFAhcHXQ9IFi5gFQo2GgQFRlcGVycHER0WKkNcCw=="));
                    out.writeInt(task_id);

                    this.remote.transact(17, out, in, 0);
                    in.readException();
                    if(in.readInt() != 0) {
                        is_downloading = true;
                    }
                }
                finally {
                    in.recycle();
                    out.recycle();
                }

                return is_downloading;

            }

            /**
             * Code 2. isPaused stays false unless the reply flag is non-zero.
             */
            @Override
            public boolean isTaskPaused(int task_id) throws RemoteException {
                android.os.Parcel out = Parcel.obtain();
                boolean isPaused = false;
                Parcel in = Parcel.obtain();

                try {
                    out.writeInterfaceToken(StringDecoder.decode("BFwJSAEGXQpEXBVcDQJcBhwIQ1kLUQUVF1sXBF1WC1wFAhcHXQ9IFi5gFQo2GgQFRlcGVycHER0WKkNcCw=="));
                    out.writeInt(task_id);
                    this.remote.transact(2, out, in, 0);
                    in.readException();
                    if(in.readInt() != 0) {
                        isPaused = true;
                    }
                }
                finally {
                    in.recycle();
                    out.recycle();
                }

                return isPaused;

            }

            /**
             * Code 18. One int in, flag out.
             */
            @Override
            public boolean isCompleted(int task_id) throws RemoteException {
                android.os.Parcel out = Parcel.obtain();
                android.os.Parcel in = Parcel.obtain();
                boolean is_completed = false;
                try {
                    out.writeInterfaceToken(StringDecoder.decode("BFwJSAEGXQpEXBVcDQJcBhwIQ1kLUQUVF1sXBF1WC1wFAhcHXQ9IFi5gFQo2GgQFRlcGVycHER0WKkNcCw=="));
                    out.writeInt(task_id);
                    this.remote.transact(18, out, in, 0);
                    in.readException();
                    if(in.readInt() != 0) {
                        is_completed = true;
                    }
                }
                finally {
                    in.recycle();
                    out.recycle();
                }

                return is_completed;

            }

            /**
             * Code 15. runId is written with writeInt, matching the stub's two readInt calls. info
             * starts as null and stays null when the reply flag is 0.
             */
            @Override
            public DownloadTask queryInfoByIndex(int downloadId, int runId) throws RemoteException {
                android.os.Parcel out = Parcel.obtain();
                android.os.Parcel in = Parcel.obtain();
                DownloadTask info = null;
                try {
                    out.writeInterfaceToken(StringDecoder.decode("BFwJSAEGXQpEXBVcDQJcBhwIQ1kLUQUVF1sXBF1WC1wFAhcHXQ9IFi5gFQo2GgQFRlcGVycHER0WKkNcCw=="));
                    out.writeInt(downloadId);
                    out.writeInt(runId);
                    this.remote.transact(15, out, in, 0);
                    in.readException();
                    if(in.readInt() != 0) {
                        info = DownloadTask.CREATOR.createFromParcel(in);
                    }
                }
                finally {
                    in.recycle();
                    out.recycle();
                }
                return info;
            }

            /**
             * Code 22. Writes downloadId as an int and runId as a long, read back in that order.
             */
            @Override
            public DownloadTask queryInfoByTime(int downloadId, long runId) throws RemoteException {
                android.os.Parcel out = Parcel.obtain();
                android.os.Parcel in = Parcel.obtain();
                DownloadTask info = null;

                try {
                    out.writeInterfaceToken(StringDecoder.decode("BFwJSAEGXQpEXBVcDQJcBhwIQ1kLUQUVF1sXBF1WC1wFAhcHXQ9IFi5gFQo2GgQFRlcGVycHER0WKkNcCw=="));
                    out.writeInt(downloadId);
                    out.writeLong(runId);
                    this.remote.transact(22, out, in, 0);
                    in.readException();
                    if(in.readInt() != 0) {
                        info = DownloadTask.CREATOR.createFromParcel(in);
                    }
                }
                finally {
                    in.recycle();
                    out.recycle();
                }
                return info;

            }

            /**
             * Code 21. Writes int, long and the two strings in order; writeString accepts null,
             * and the stub's readString returns it as null.
             */
            @Override
            public DownloadTask queryInfoByIdentity(int downloadId, long runId, String pref_key, String secret_key) throws RemoteException {
                android.os.Parcel out = Parcel.obtain();
                android.os.Parcel in = Parcel.obtain();
                DownloadTask info = null;

                try {
                    out.writeInterfaceToken(StringDecoder.decode("BFwJSAEGXQpEXBVcDQJcBhwIQ1kLUQUVF1sXBF1WC1wFAhcHXQ9IFi5gFQo2GgQFRlcGVycHER0WKkNcCw=="));
                    out.writeInt(downloadId);
                    out.writeLong(runId);
                    out.writeString(pref_key);
                    out.writeString(secret_key);
                    this.remote.transact(21, out, in, 0);
                    in.readException();
                    if(in.readInt() != 0) {
                        info = DownloadTask.CREATOR.createFromParcel(in);
                    }
                }
                finally {
                    in.recycle();
                    out.recycle();
                }

                return info;

            }
        }
    }
}
