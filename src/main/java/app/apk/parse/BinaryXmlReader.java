package app.apk.parse;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads an archive's compiled (binary) XML, such as its AndroidManifest.xml, tag by tag.
 * nextToken() answers 1 at the end of the document, 2 at a start tag and 3 at an end tag;
 * the attributes of the last start tag are read by index.
 */
public class BinaryXmlReader {
    public static final int XML_CHUNK = 0x00080003;
    public static final int START_TAG_CHUNK = 0x0102;
    public static final int END_TAG_CHUNK = 0x0103;
    public static final int END_DOCUMENT = 1;
    public static final int START_TAG = 2;
    public static final int END_TAG = 3;

    public DataInput2 in;
    public StringPool strings;
    /** Per attribute: namespace, name, raw value, type word, data. */
    public int[] attributes = new int[0];

    public void open(InputStream stream) throws IOException {
        in = new DataInput2(stream);
        ChunkValidator.validate(in, XML_CHUNK);
        in.readInt(); // file size
        strings = StringPool.parseStringPool(in);
    }

    public int nextToken() throws IOException {
        while (true) {
            int header;
            try {
                header = in.readInt();
            } catch (java.io.EOFException e) {
                return END_DOCUMENT;
            }
            int chunkSize = in.readInt();
            int type = header & 0xFFFF;
            if (chunkSize < 8) {
                throw new IOException("chunk size " + chunkSize);
            }
            if (type == START_TAG_CHUNK) {
                in.readInts(5); // line, comment, namespace, name, attribute start and size
                int attributeCount = in.readInt() & 0xFFFF;
                in.readInt(); // class and style indices
                attributes = in.readInts(attributeCount * 5);
                in.readInts((chunkSize - 36) / 4 - attributeCount * 5);
                return START_TAG;
            }
            in.readInts((chunkSize - 8) / 4);
            if (type == END_TAG_CHUNK) {
                return END_TAG;
            }
        }
    }

    /** The number of attributes of the current start tag. */
    public int getStringCount() {
        return attributes.length / 5;
    }

    /** The name of the attribute at index. */
    public String getString(int index) {
        return strings.getString(attributes[index * 5 + 1]);
    }

    /** The value type of the attribute at index (a TypedValue TYPE_ constant). */
    public int getType(int index) {
        return attributes[index * 5 + 3] >>> 24;
    }

    public int getData(int index) {
        return attributes[index * 5 + 4];
    }

    public String getStringValue(int index) {
        return strings.getString(attributes[index * 5 + 2]);
    }

    public void close() throws IOException {
        if (in != null) {
            in.close();
        }
    }
}
