package com.xiaomi.gamecenter.channel.writer;

import com.xiaomi.gamecenter.channel.model.ChannelInfo;
import com.xiaomi.gamecenter.channel.model.zip.ChannelException;
import com.xiaomi.gamecenter.channel.model.zip.ZipEocdUtils;
import com.xiaomi.gamecenter.channel.model.zip.ZipStructureReader;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.Map;

/** Rewrites the id-value pairs of an APK's signing block. */
public final class ChannelEntryWriter {

    private ChannelEntryWriter() {
    }

    /**
     * Drops the entry {@code id} from the APK's signing block, moving the central directory back by its size.
     * With {@code strict}, an APK without that entry is an error; otherwise it is left as it is.
     */
    public static void removeEntry(File apk, int id, boolean strict) throws ChannelWriteException, IOException {
        ChannelInfo info;
        Map<Integer, ByteBuffer> idValues;
        try {
            info = ZipStructureReader.readStructure(apk);
            idValues = ZipStructureReader.parseIdMap(info.second.getFirst());
        } catch (ChannelException e) {
            throw new ChannelWriteException(apk + ": " + e.getMessage(), e);
        }
        if (idValues.remove(id) == null) {
            if (strict) {
                throw new ChannelWriteException(apk + ": no entry " + id, null);
            }
            return;
        }
        ByteBuffer block = ZipStructureReader.encodeIdMap(idValues);
        ByteBuffer contents = info.first.getFirst();
        ByteBuffer centralDir = info.third.getFirst();
        ByteBuffer eocd = info.fourth.getFirst();
        ZipEocdUtils.setCentralDirOffset(eocd, contents.remaining() + block.remaining());
        try (RandomAccessFile out = new RandomAccessFile(apk, "rw")) {
            out.seek(contents.remaining());
            out.write(block.array(), block.arrayOffset() + block.position(), block.remaining());
            out.write(centralDir.array(), centralDir.arrayOffset() + centralDir.position(), centralDir.remaining());
            out.write(eocd.array(), eocd.arrayOffset() + eocd.position(), eocd.remaining());
            out.setLength(out.getFilePointer());
        }
    }
}
