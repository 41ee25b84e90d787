/*
 * Compresses and decompresses whole byte arrays in the zlib format using java.util.zip, moving
 * data in 1024-byte chunks through an in-memory stream. A null input gives null. Any caught
 * exception or out-of-memory error is logged under TAG and also gives null. Each call creates and
 * ends its own Deflater or Inflater, so nothing carries over between calls.
 */
package com.mi.milink.sdk.util.compress;

import com.mi.milink.sdk.debug.MiLinkLog;
import com.rendavio.rodlopoa.StringDecoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class ZLibCompression implements ICompression {
    private static final String TAG = "com.mi.milink.sdk.util.compress.ZLibCompression";

    @Override
    public byte[] compress(byte[] input) {
        if (input == null) {
            return null;
        }
        // Stays null unless the loop completes, so any caught failure makes the method return
        // null.
        byte[] compressedData = null;
        Deflater compresser = new Deflater();
        compresser.reset();
        compresser.setInput(input);
        // finish() marks the input as complete; without it finished() would never turn true and
        // the loop below would not end.
        compresser.finish();
        ByteArrayOutputStream bos = new ByteArrayOutputStream(input.length);
        try {
            byte[] buf = new byte[1024];
            // Drains the deflater one chunk at a time; for example, 2500 compressed bytes arrive
            // as 1024, 1024 and 452.
            while (!compresser.finished()) {
                int i = compresser.deflate(buf);
                bos.write(buf, 0, i);
            }
            compressedData = bos.toByteArray();
        } catch (Exception e) {
            MiLinkLog.e(TAG, StringDecoder.decode(""), e);
        } catch (OutOfMemoryError e) {
            MiLinkLog.e(TAG, StringDecoder.decode(""), e);
        } finally {
            try {
                bos.close();
            } catch (IOException e) {
                MiLinkLog.e(TAG, StringDecoder.decode(""), e);
            }
        }
        // Runs after the try block whether or not it failed, which releases the deflater's native
        // memory.
        compresser.end();
        return compressedData;
    }

    @Override
    public byte[] decompress(byte[] input) {
        if (input == null) {
            return null;
        }
        byte[] decompressData = null;
        Inflater decompresser = new Inflater();
        decompresser.reset();
        // A default Inflater expects the zlib header that a default Deflater writes, so it accepts
        // the output of compress.
        decompresser.setInput(input);
        ByteArrayOutputStream baos = new ByteArrayOutputStream(input.length);
        try {
            byte[] buf = new byte[1024];
            while (!decompresser.finished()) {
                int i = decompresser.inflate(buf);
                // Input exhausted before the end of the stream: stop instead of looping forever
                if (i == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
                    break;
                }
                baos.write(buf, 0, i);
            }
            // Also reached after the break, so a truncated stream returns the bytes inflated so
            // far rather than null.
            decompressData = baos.toByteArray();
        } catch (Exception e) {
            MiLinkLog.e(TAG, StringDecoder.decode(""), e);
        } catch (OutOfMemoryError e) {
            MiLinkLog.e(TAG, StringDecoder.decode(""), e);
        } finally {
            try {
                baos.close();
            } catch (IOException e) {
                MiLinkLog.e(TAG, StringDecoder.decode(""), e);
            }
        }

        decompresser.end();
        return decompressData;
    }
}
