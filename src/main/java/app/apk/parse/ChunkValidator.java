package app.apk.parse;

import java.io.IOException;

public class ChunkValidator {
    /** Reads a chunk's type word and fails unless it is the expected one. */
    public static void validate(DataInput2 in, int expectedType) throws IOException {
        int type = in.readInt();
        if (type != expectedType) {
            throw new IOException("chunk type 0x" + Integer.toHexString(type) + ", expected 0x" + Integer.toHexString(expectedType));
        }
    }
}
