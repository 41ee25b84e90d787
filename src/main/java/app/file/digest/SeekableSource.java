package app.file.digest;

import java.io.IOException;

/** A file read in segments for its digest. */
public interface SeekableSource {
    int read(byte[] buffer, int offset, int maxLength) throws IOException;

    void seek(long position, long seekLimit) throws IOException;

    void close() throws IOException;

    long length() throws IOException;
}
