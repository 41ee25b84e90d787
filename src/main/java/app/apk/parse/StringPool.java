/*
 * Parses a string-pool chunk of an Android binary XML file into an offset table and raw 32-bit
 * words, and decodes individual strings only when they are requested. parseStringPool expects the
 * stream positioned at the chunk header. It reads the header fields, the string offsets and the
 * string data, reading and discarding style offsets and style data along the way. getString treats
 * each string as a 16-bit length followed by that many 16-bit characters.
 */
package app.apk.parse;

import com.rendavio.rodlopoa.StringDecoder;

import java.io.IOException;

public class StringPool {
    public int[] stringOffsets;
    public int[] stringData;

    /**
     * qIndex is a byte offset into the packed ints. The word is qIndex/4, and byte offsets 2 and 3
     * take the upper 16 bits. For example, qIndex 6 reads word 1 shifted right by 16.
     */
    public static final int readUnsignedShort(final int[] qArray, final int qIndex) {
        return ((qArray[qIndex / 4]) >>> ((qIndex % 4 / 2) * 16)) & 0x0000FFFF;
    }

    public static StringPool parseStringPool(DataInput2 in) throws IOException {
        // string pool chunk type
        ChunkValidator.validate(in, 0x001C0001);

        int chunkSize = in.readInt();
        int stringCount = in.readInt();
        int styleCount = in.readInt();
        in.readInt(); // flags
        int stringsStart = in.readInt();
        int stylesStart = in.readInt();

        StringPool pool = new StringPool();

        pool.stringOffsets = in.readInts(stringCount);

        // Skip style offsets
        if (styleCount != 0) {
            in.readInts(styleCount);
        }

        // String data runs from stringsStart up to the styles start, or to the chunk end when
        // there are no styles. For example, chunkSize 0x200 and stringsStart 0x60 give 0x1A0
        // bytes, or 104 ints. The length must be a multiple of 4.
        int chunkEnd = (stylesStart == 0) ? chunkSize : stylesStart;
        int dataLength = chunkEnd - stringsStart;
        if (dataLength % 4 != 0) {
            throw new IOException(StringDecoder.decode("") + dataLength + StringDecoder.decode(""));
        }
        pool.stringData = in.readInts(dataLength / 4);

        // Skip style data
        if (stylesStart != 0) {
            int styleDataLength = chunkSize - stylesStart;
            if (styleDataLength % 4 != 0) {
                throw new IOException(StringDecoder.decode("") + styleDataLength + StringDecoder.decode(""));
            }
            in.readInts(styleDataLength / 4);
        }

        return pool;
    }

    public String getString(int index) {
        // An out-of-range index, or a pool whose offsets were never read, yields null instead of
        // throwing.
        if (index >= 0 && this.stringOffsets != null && index < this.stringOffsets.length) {
            int offset = this.stringOffsets[index];
            // The first 16-bit unit at the offset is the length. Each following unit, 2 bytes
            // further on, is one character.
            int length = readUnsignedShort(this.stringData, offset);
            StringBuilder result = new StringBuilder(length);
            while (length != 0) {
                offset += 2;
                result.append((char) readUnsignedShort(this.stringData, offset));
                length--;
            }
            return result.toString();
        }
        return null;
    }
}
