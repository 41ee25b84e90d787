package com.bytedance.sdk.openadsdk.preload.geckox.buffer.impl;

import android.content.Context;

import com.bytedance.sdk.openadsdk.preload.geckox.buffer.Buffer2;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class BufferFactory {
    private BufferFactory() {}

    /** A buffer over the file, which is made empty to take a download of the given length. */
    public static Buffer2 create(Context context, File file, long length) {
        try {
            RandomAccessFile raf = new RandomAccessFile(file, "rw");
            raf.setLength(0);
            return new FileBuffer(file, raf);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    static final class FileBuffer implements Buffer2 {
        private final File file;
        private final RandomAccessFile raf;

        FileBuffer(File file, RandomAccessFile raf) {
            this.file = file;
            this.raf = raf;
        }

        @Override
        public void seek(long position) throws IOException {
            raf.seek(position);
        }

        @Override
        public int read(byte[] bytes, int offset, int length) throws IOException {
            return raf.read(bytes, offset, length);
        }

        @Override
        public void write(byte[] bytes, int offset, int length) throws IOException {
            raf.write(bytes, offset, length);
        }

        @Override
        public void flush() throws IOException {
            raf.getFD().sync();
        }

        @Override
        public void close() {
            try {
                raf.close();
            } catch (IOException e) {
                // already unusable
            }
        }

        @Override
        public File getFile() {
            return file;
        }
    }
}
