package app.download.reader;

import app.download.service.DownloadManager2;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/** Reads the stream ahead on a pool thread into a fixed number of buffers while the caller writes the previous ones. */
public class BufferedChunkReader implements ChunkReader, Runnable {
    private final InputStream in;
    private final BlockingQueue<ReadBlock> free;
    private final BlockingQueue<ReadBlock> filled;
    private volatile boolean released;
    private volatile IOException failure;

    public BufferedChunkReader(InputStream in, int bufferSize, int count) {
        this.in = in;
        int buffers = Math.max(2, count);
        free = new ArrayBlockingQueue<>(buffers);
        filled = new ArrayBlockingQueue<>(buffers + 1);
        for (int i = 0; i < buffers; i++) {
            free.add(new ReadBlock(bufferSize > 0 ? bufferSize : 8192));
        }
        DownloadManager2.getDefaultExecutor().execute(this);
    }

    @Override
    public void run() {
        try {
            while (!released) {
                ReadBlock block = free.take();
                block.size = in.read(block.data);
                filled.put(block);
                if (block.size == -1) {
                    return;
                }
            }
        } catch (IOException e) {
            failure = e;
            ReadBlock end = new ReadBlock(0);
            end.size = -1;
            filled.offer(end);
        } catch (InterruptedException ignored) {
        }
    }

    @Override
    public ReadBlock read() throws IOException {
        try {
            ReadBlock block = filled.take();
            if (failure != null) {
                throw failure;
            }
            return block;
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    @Override
    public void recycle(ReadBlock block) {
        free.offer(block);
    }

    @Override
    public void release() {
        released = true;
        free.offer(new ReadBlock(1));
        try {
            in.close();
        } catch (Throwable ignored) {
        }
    }
}
