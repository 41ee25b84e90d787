package com.bytedance.sdk.openadsdk.preload.geckox.buffer;

import java.io.File;
import java.io.IOException;

/** A downloaded package held in a file, written and read at a position. */
public interface Buffer2 {
    void seek(long position) throws IOException;

    int read(byte[] bytes, int offset, int length) throws IOException;

    void write(byte[] bytes, int offset, int length) throws IOException;

    /** Forces what was written out to the disk. */
    void flush() throws IOException;

    void close();

    File getFile();
}
