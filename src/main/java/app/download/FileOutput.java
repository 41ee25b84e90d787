package app.download;

import app.download.error.ParcelableException;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/** Buffered writer of one file at any offset (one chunk of a download writes through its own instance). */
public class FileOutput implements Closeable {
    private final RandomAccessFile file;
    private final int bufferSize;
    private BufferedOutputStream out;

    public FileOutput(File target, int bufferSize) throws ParcelableException {
        try {
            this.file = new RandomAccessFile(target, "rw");
        } catch (IOException e) {
            throw new ParcelableException(1036, e);
        }
        this.bufferSize = bufferSize > 0 ? bufferSize : 8192;
        this.out = newStream();
    }

    private BufferedOutputStream newStream() {
        return new BufferedOutputStream(new FileOutputStream(fd()), bufferSize);
    }

    private java.io.FileDescriptor fd() {
        try {
            return file.getFD();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void write(byte[] data, int offset, int length) throws IOException {
        out.write(data, offset, length);
    }

    /** Moves the write position; buffered bytes are written first. */
    public void seek(long position) throws IOException {
        out.flush();
        file.seek(position);
    }

    /** Writes the buffered bytes and syncs them to the disk. */
    public void sync() throws IOException {
        out.flush();
        file.getFD().sync();
    }

    /** Reserves the file's length. */
    public void allocate(long length) throws IOException {
        out.flush();
        file.setLength(length);
    }

    @Override
    public void close() throws IOException {
        try {
            out.flush();
        } finally {
            file.close();
        }
    }
}
