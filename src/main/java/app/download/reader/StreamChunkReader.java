package app.download.reader;

import java.io.IOException;
import java.io.InputStream;

/** Reads the stream on the calling thread into one reused buffer. */
public class StreamChunkReader implements ChunkReader {
    private final InputStream in;
    private final ReadBlock block;

    public StreamChunkReader(InputStream in, int bufferSize) {
        this.in = in;
        this.block = new ReadBlock(bufferSize > 0 ? bufferSize : 8192);
    }

    @Override
    public ReadBlock read() throws IOException {
        block.size = in.read(block.data);
        return block;
    }

    @Override
    public void recycle(ReadBlock block) {
    }

    @Override
    public void release() {
        try {
            in.close();
        } catch (Throwable ignored) {
        }
    }
}
