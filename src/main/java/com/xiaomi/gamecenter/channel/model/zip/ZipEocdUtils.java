package com.xiaomi.gamecenter.channel.model.zip;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** Fields of a ZIP end-of-central-directory record (22 bytes, then the comment). */
public final class ZipEocdUtils {
    static final int EOCD_SIZE = 22;
    static final int CD_SIZE_OFFSET = 12;
    static final int CD_OFFSET_OFFSET = 16;
    static final int COMMENT_LENGTH_OFFSET = 20;

    private ZipEocdUtils() {
    }

    /** Whether bytes follow the record at {@code eocdOffset} and its comment. */
    public static boolean hasDataAfter(RandomAccessFile zip, long eocdOffset) throws IOException {
        zip.seek(eocdOffset + COMMENT_LENGTH_OFFSET);
        int lo = zip.read();
        int hi = zip.read();
        int commentLength = (hi << 8) | lo;
        return eocdOffset + EOCD_SIZE + commentLength < zip.length();
    }

    /** The unsigned little-endian short at {@code offset} of the record. */
    public static int readCommentLength(ByteBuffer eocd, int offset) {
        return eocd.duplicate().order(ByteOrder.LITTLE_ENDIAN).getShort(eocd.position() + offset) & 0xFFFF;
    }

    static long readUInt32(ByteBuffer eocd, int offset) {
        return eocd.duplicate().order(ByteOrder.LITTLE_ENDIAN).getInt(eocd.position() + offset) & 0xFFFFFFFFL;
    }

    public static void setCentralDirOffset(ByteBuffer eocd, long offset) {
        eocd.duplicate().order(ByteOrder.LITTLE_ENDIAN).putInt(eocd.position() + CD_OFFSET_OFFSET, (int) offset);
    }
}
