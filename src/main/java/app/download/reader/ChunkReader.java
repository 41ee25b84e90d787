package app.download.reader;

import java.io.IOException;

/** Reads a download stream buffer by buffer; each buffer is handed back once written. */
public interface ChunkReader {
    ReadBlock read() throws IOException;

    void recycle(ReadBlock block);

    void release();
}
