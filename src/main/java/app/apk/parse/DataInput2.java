package app.apk.parse;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/** Reads the little-endian 32-bit words of a binary XML file. */
public class DataInput2 {
    public final InputStream in;

    public DataInput2(InputStream in) {
        this.in = in;
    }

    public int readInt() throws IOException {
        int value = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int b = in.read();
            if (b == -1) {
                throw new EOFException();
            }
            value |= b << shift;
        }
        return value;
    }

    public int[] readInts(int count) throws IOException {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = readInt();
        }
        return values;
    }

    public void close() throws IOException {
        in.close();
    }
}
