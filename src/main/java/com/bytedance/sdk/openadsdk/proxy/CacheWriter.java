package com.bytedance.sdk.openadsdk.proxy;

import com.bytedance.sdk.openadsdk.net.http.HttpUtils;

import java.io.File;
import java.io.RandomAccessFile;

/** A cache file opened for reading or writing at any position. */
public class CacheWriter {
    public final RandomAccessFile file;

    public CacheWriter(File file, String mode) throws WriteException {
        try {
            this.file = new RandomAccessFile(file, mode);
        } catch (Throwable e) {
            throw new WriteException(e);
        }
    }

    public void seek(long position) throws WriteException {
        try {
            file.seek(position);
        } catch (Throwable e) {
            throw new WriteException(e);
        }
    }

    public void write(byte[] buffer, int offset, int length) throws WriteException {
        try {
            file.write(buffer, offset, length);
        } catch (Throwable e) {
            throw new WriteException(e);
        }
    }

    public int read(byte[] buffer) throws WriteException {
        try {
            return file.read(buffer);
        } catch (Throwable e) {
            throw new WriteException(e);
        }
    }

    public void close() {
        HttpUtils.closeFileSynced(file);
    }

    /** The cache file could not be opened, read or written. */
    public static class WriteException extends Exception {
        public WriteException(Throwable cause) {
            super(cause);
        }
    }
}
