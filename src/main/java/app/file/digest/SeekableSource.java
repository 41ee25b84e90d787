package app.file.digest;

import java.io.IOException;

/** A source of bytes that can be positioned, read from and closed (a file, for FileDigest). */
public interface SeekableSource {
    int read(byte[] buffer, int offset, int length) throws IOException;

    void seek(long position, long limit) throws IOException;

    void close() throws IOException;

    long length() throws IOException;
}
