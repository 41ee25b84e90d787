package com.xiaomi.gamecenter.channel.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.xiaomi.gamecenter.channel.model.zip.ChannelException;
import com.xiaomi.gamecenter.channel.model.zip.ZipStructureReader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ChannelFileUtilsTest {
    private static final int V2_ID = 1896449818;
    private static final int CHANNEL_ID = 1296648281;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A one-entry zip; with ids, an APK Signing Block holding them sits before its central directory. */
    private File apk(int... ids) throws Exception {
        ByteArrayOutputStream zipBytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(zipBytes)) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write("dex".getBytes(StandardCharsets.US_ASCII));
            zip.closeEntry();
        }
        byte[] z = zipBytes.toByteArray();
        File f = tmp.newFile();
        if (ids.length == 0) {
            Files.write(f.toPath(), z);
            return f;
        }
        ByteBuffer eocd = ByteBuffer.wrap(z, z.length - 22, 22).slice().order(ByteOrder.LITTLE_ENDIAN);
        int cdOffset = eocd.getInt(16);
        int pairs = 0;
        for (int id : ids) {
            pairs += 12 + 8;
        }
        ByteBuffer block = ByteBuffer.allocate(8 + pairs + 24).order(ByteOrder.LITTLE_ENDIAN);
        block.putLong(pairs + 24);
        for (int id : ids) {
            block.putLong(4 + 8).putInt(id).putLong(id);
        }
        block.putLong(pairs + 24).put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        eocd.putInt(16, cdOffset + block.capacity());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(z, 0, cdOffset);
        out.write(block.array());
        out.write(z, cdOffset, z.length - cdOffset);
        Files.write(f.toPath(), out.toByteArray());
        return f;
    }

    @Test
    public void removeChannelDropsTheChannelEntryAndKeepsTheApkReadable() throws Exception {
        File apk = apk(V2_ID, CHANNEL_ID);
        long before = apk.length();
        // the channel's AES key is a hidden string, so the entry's bytes can't be decrypted into an id
        assertNull(ChannelFileUtils.readChannel(apk, CHANNEL_ID));
        assertFalse(ChannelFileUtils.verifyChannel(apk, "c1"));

        ChannelFileUtils.removeChannel(apk, false);

        assertEquals(before - 20, apk.length());
        assertEquals(new ArrayList<>(java.util.Collections.singletonList(V2_ID)),
                new ArrayList<>(ZipStructureReader.parseIdMap(ZipStructureReader.readIdBlock(apk)).keySet()));
        try (ZipFile zip = new ZipFile(apk); InputStream in = zip.getInputStream(zip.getEntry("classes.dex"))) {
            assertArrayEquals("dex".getBytes(StandardCharsets.US_ASCII), in.readAllBytes());
        }
    }

    @Test
    public void apkWithoutSigningBlockFailsChannelReadAndVerify() throws Exception {
        File apk = apk();
        assertThrows(ChannelException.class, () -> ChannelFileUtils.readChannel(apk, CHANNEL_ID));
        assertFalse(ChannelFileUtils.verifyChannel(apk, "c1"));
        byte[] before = Files.readAllBytes(apk.toPath());
        // writing the id needs the hidden AES key: it fails and leaves the file as it was
        assertThrows(Exception.class, () -> ChannelFileUtils.writeChannelId(apk, "c1"));
        assertArrayEquals(before, Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void corruptSigningBlockIsAChannelError() throws Exception {
        File apk = apk(V2_ID, CHANNEL_ID);
        byte[] b = Files.readAllBytes(apk.toPath());
        // the first pair's length field (just after the block's leading size) now overruns the block
        int blockStart = indexOf(b, "APK Sig Block 42".getBytes(StandardCharsets.US_ASCII)) - 8 - 40 - 8;
        ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN).putLong(blockStart + 8, 1000);
        Files.write(apk.toPath(), b);
        assertThrows(ChannelException.class, () -> ChannelFileUtils.readChannel(apk, CHANNEL_ID));
    }

    private static int indexOf(byte[] hay, byte[] needle) {
        outer:
        for (int i = 0; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
