package com.bytedance.sdk.openadsdk.preload.geckox.utils;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Applies a bsdiff 4 patch: a 32-byte header ("BSDIFF40", the lengths of the control and diff
 * blocks, the new size), then three bzip2 blocks: control triples, diff bytes and extra bytes.
 */
public final class BsPatch {
    private BsPatch() {}

    /** Writes {@code outDir/outName} from the old file and the patch. */
    public static void apply(File oldFile, File patch, File outDir, String outName) throws IOException {
        byte[] old = Files.readAllBytes(oldFile.toPath());
        byte[] patchBytes = Files.readAllBytes(patch.toPath());
        if (patchBytes.length < 32 || !"BSDIFF40".equals(new String(patchBytes, 0, 8, StandardCharsets.US_ASCII))) {
            throw new IOException("not a bsdiff patch: " + patch);
        }
        long ctrlLength = offtin(patchBytes, 8);
        long diffLength = offtin(patchBytes, 16);
        long newSize = offtin(patchBytes, 24);
        if (ctrlLength < 0 || diffLength < 0 || newSize < 0 || newSize > Integer.MAX_VALUE
                || 32 + ctrlLength + diffLength > patchBytes.length) {
            throw new IOException("corrupt patch header: " + patch);
        }
        byte[] out = new byte[(int) newSize];
        try (DataInputStream ctrl = block(patchBytes, 32, ctrlLength);
             DataInputStream diff = block(patchBytes, 32 + ctrlLength, diffLength);
             DataInputStream extra = block(patchBytes, 32 + ctrlLength + diffLength, patchBytes.length - 32 - ctrlLength - diffLength)) {
            byte[] triple = new byte[24];
            long oldPos = 0;
            int newPos = 0;
            while (newPos < newSize) {
                ctrl.readFully(triple);
                long copy = offtin(triple, 0);
                long add = offtin(triple, 8);
                long seek = offtin(triple, 16);
                if (copy < 0 || add < 0 || newPos + copy > newSize) {
                    throw new IOException("corrupt patch control: " + patch);
                }
                diff.readFully(out, newPos, (int) copy);
                for (int i = 0; i < copy; i++) {
                    long at = oldPos + i;
                    if (at >= 0 && at < old.length) {
                        out[newPos + i] += old[(int) at];
                    }
                }
                newPos += (int) copy;
                oldPos += copy;
                if (newPos + add > newSize) {
                    throw new IOException("corrupt patch control: " + patch);
                }
                extra.readFully(out, newPos, (int) add);
                newPos += (int) add;
                oldPos += seek;
            }
        }
        outDir.mkdirs();
        try (OutputStream file = new FileOutputStream(new File(outDir, outName))) {
            file.write(out);
        }
    }

    private static DataInputStream block(byte[] bytes, long offset, long length) throws IOException {
        InputStream raw = new ByteArrayInputStream(bytes, (int) offset, (int) length);
        return new DataInputStream(new BZip2CompressorInputStream(raw));
    }

    /** bsdiff's signed 64-bit number: little-endian magnitude, sign in the top bit. */
    private static long offtin(byte[] bytes, int offset) {
        long value = bytes[offset + 7] & 0x7f;
        for (int i = 6; i >= 0; i--) {
            value = (value << 8) | (bytes[offset + i] & 0xff);
        }
        return (bytes[offset + 7] & 0x80) != 0 ? -value : value;
    }
}
