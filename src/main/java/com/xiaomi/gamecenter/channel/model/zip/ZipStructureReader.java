package com.xiaomi.gamecenter.channel.model.zip;

import com.xiaomi.gamecenter.channel.model.ChannelInfo;
import com.xiaomi.gamecenter.channel.model.ChannelPair;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads an APK's ZIP parts and its APK Signing Block: the block that sits right before the central directory,
 * {@code size(8) | (length(8) id(4) value)* | size(8) | "APK Sig Block 42"}, all little-endian.
 */
public final class ZipStructureReader {
    private static final byte[] MAGIC = "APK Sig Block 42".getBytes(StandardCharsets.US_ASCII);
    private static final int EOCD_SIGNATURE = 0x06054b50;

    private ZipStructureReader() {
    }

    /** The end-of-central-directory record with its comment, and its offset in the file. */
    public static ChannelPair<ByteBuffer, Long> readEocd(RandomAccessFile zip) throws IOException {
        long length = zip.length();
        if (length < ZipEocdUtils.EOCD_SIZE) {
            throw new IOException("not a zip: " + length + " bytes");
        }
        int tail = (int) Math.min(length, ZipEocdUtils.EOCD_SIZE + 0xFFFF);
        byte[] buf = new byte[tail];
        zip.seek(length - tail);
        zip.readFully(buf);
        ByteBuffer bb = ByteBuffer.wrap(buf).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = tail - ZipEocdUtils.EOCD_SIZE; i >= 0; i--) {
            if (bb.getInt(i) == EOCD_SIGNATURE) {
                int commentLength = bb.getShort(i + ZipEocdUtils.COMMENT_LENGTH_OFFSET) & 0xFFFF;
                if (i + ZipEocdUtils.EOCD_SIZE + commentLength <= tail) {
                    ByteBuffer eocd = ByteBuffer.wrap(buf, i, ZipEocdUtils.EOCD_SIZE + commentLength).slice();
                    return ChannelPair.of(eocd, length - tail + i);
                }
            }
        }
        throw new IOException("no end of central directory");
    }

    /** Contents before the signing block, the signing block, the central directory and the EOCD, each with its offset. */
    public static ChannelInfo readStructure(File apk) throws ChannelException, IOException {
        try (RandomAccessFile zip = new RandomAccessFile(apk, "r")) {
            ChannelPair<ByteBuffer, Long> eocd = readEocd(zip);
            long cdOffset = ZipEocdUtils.readUInt32(eocd.getFirst(), ZipEocdUtils.CD_OFFSET_OFFSET);
            long cdSize = ZipEocdUtils.readUInt32(eocd.getFirst(), ZipEocdUtils.CD_SIZE_OFFSET);
            long blockOffset = signingBlockOffset(zip, cdOffset);
            ChannelInfo info = new ChannelInfo();
            info.first = ChannelPair.of(read(zip, 0, blockOffset), 0L);
            info.second = ChannelPair.of(read(zip, blockOffset, cdOffset - blockOffset), blockOffset);
            info.third = ChannelPair.of(read(zip, cdOffset, cdSize), cdOffset);
            info.fourth = eocd;
            return info;
        }
    }

    /** The APK Signing Block of the file. */
    public static ByteBuffer readIdBlock(File apk) throws IOException, ChannelException {
        try (RandomAccessFile zip = new RandomAccessFile(apk, "r")) {
            ChannelPair<ByteBuffer, Long> eocd = readEocd(zip);
            long cdOffset = ZipEocdUtils.readUInt32(eocd.getFirst(), ZipEocdUtils.CD_OFFSET_OFFSET);
            long blockOffset = signingBlockOffset(zip, cdOffset);
            return read(zip, blockOffset, cdOffset - blockOffset);
        }
    }

    /** The id-value pairs of a signing block, in their order. */
    public static Map<Integer, ByteBuffer> parseIdMap(ByteBuffer block) throws ChannelException {
        ByteBuffer bb = block.slice().order(ByteOrder.LITTLE_ENDIAN);
        if (bb.remaining() < 32) {
            throw new ChannelException("signing block too small: " + bb.remaining());
        }
        long size = bb.getLong(0);
        if (size != bb.remaining() - 8 || bb.getLong(bb.remaining() - 24) != size) {
            throw new ChannelException("signing block sizes don't match");
        }
        Map<Integer, ByteBuffer> result = new LinkedHashMap<>();
        int pos = 8;
        int end = bb.remaining() - 24;
        while (pos < end) {
            if (end - pos < 8) {
                throw new ChannelException("truncated id-value pair at " + pos);
            }
            long len = bb.getLong(pos);
            if (len < 4 || len > end - pos - 8) {
                throw new ChannelException("bad id-value length " + len + " at " + pos);
            }
            int id = bb.getInt(pos + 8);
            ByteBuffer value = bb.duplicate();
            value.limit(pos + 8 + (int) len).position(pos + 12);
            result.put(id, value.slice());
            pos += 8 + (int) len;
        }
        return result;
    }

    /** A signing block holding the given id-value pairs. */
    public static ByteBuffer encodeIdMap(Map<Integer, ByteBuffer> idValues) {
        int pairs = 0;
        for (ByteBuffer value : idValues.values()) {
            pairs += 12 + value.remaining();
        }
        ByteBuffer out = ByteBuffer.allocate(8 + pairs + 24).order(ByteOrder.LITTLE_ENDIAN);
        long size = pairs + 24;
        out.putLong(size);
        for (Map.Entry<Integer, ByteBuffer> e : idValues.entrySet()) {
            out.putLong(4 + e.getValue().remaining());
            out.putInt(e.getKey());
            out.put(e.getValue().duplicate());
        }
        out.putLong(size);
        out.put(MAGIC);
        out.flip();
        return out;
    }

    private static long signingBlockOffset(RandomAccessFile zip, long cdOffset) throws IOException, ChannelException {
        if (cdOffset < 32) {
            throw new ChannelException("no APK signing block");
        }
        ByteBuffer footer = read(zip, cdOffset - 24, 24).order(ByteOrder.LITTLE_ENDIAN);
        byte[] magic = new byte[16];
        footer.position(8);
        footer.get(magic);
        if (!java.util.Arrays.equals(magic, MAGIC)) {
            throw new ChannelException("no APK signing block");
        }
        long size = footer.getLong(0);
        long offset = cdOffset - size - 8;
        if (size < 24 || offset < 0) {
            throw new ChannelException("bad APK signing block size " + size);
        }
        return offset;
    }

    private static ByteBuffer read(RandomAccessFile zip, long offset, long length) throws IOException {
        byte[] buf = new byte[(int) length];
        zip.seek(offset);
        zip.readFully(buf);
        return ByteBuffer.wrap(buf);
    }
}
