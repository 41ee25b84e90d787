package app.download.reader;

/** One buffer of a stream: size is the bytes read into data, -1 at the end of the stream. */
public class ReadBlock {
    public final byte[] data;
    public int size;

    public ReadBlock(int capacity) {
        data = new byte[capacity];
    }
}
