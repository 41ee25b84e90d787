package app.archive.util;

import com.xiaomi.gamecenter.sdk.utils.IOUtils;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {
    /** Reads the stream to its end and closes it. */
    public static byte[] readAllBytes(InputStream in) throws IOException {
        try {
            return IOUtils.inputStream2ByteArray(in);
        } finally {
            closeQuietly(in);
        }
    }

    public static void closeQuietly(Closeable closeable) {
        IOUtils.closeSafely(closeable);
    }
}
