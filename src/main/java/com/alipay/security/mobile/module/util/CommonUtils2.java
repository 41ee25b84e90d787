/*
 * Static helpers for the security module. The blank checks guard input across the storage and
 * crypto code, and isPrintable is the test CryptoUtils.decrypt uses to accept a result.
 * compressToBase64 and decompressFromBase64 form a pair: the first emits URL-safe Base64 of a
 * 4-byte little-endian length followed by gzip data, and the second skips those 4 bytes unread.
 * The reflective helpers return null or the caller's default when the lookup or call throws.
 */
package com.alipay.security.mobile.module.util;

import android.os.Environment;
import android.util.Base64;

import com.alipay.security.mobile.module.util.crypto.ByteDecoder;
import com.rendavio.rodlopoa.StringDecoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class CommonUtils2 {
    // Looks up the storage directory getter on Environment by reflection.
    public static File getExternalStorageDir() {
        try {
            // The method name is decoded at run time and invoked with no arguments on a null
            // target, so it must be static. Any exception, including a result that is not a File,
            // gives null.
            return (File) Environment.class.getMethod(new String(ByteDecoder.decode(StringDecoder.decode(""))), new Class[0]).invoke(null, new Object[0]);
        } catch (Exception e) {
            return null;
        }
    }

    public static String stackTraceToString(Throwable throwable) {
        StringWriter stringWriter = new StringWriter();
        // printStackTrace writes the full trace, including causes, into the in-memory writer.
        throwable.printStackTrace(new PrintWriter(stringWriter));
        return stringWriter.toString();
    }

    public static String getOrDefault(Map<String, String> map, String key, String defaultValue) {
        String result;
        if (map == null) {
            result = defaultValue;
        } else {
            String value = map.get(key);
            // A key mapped to null is treated like a missing key, so {"a": null} looked up with
            // "a" gives defaultValue.
            result = value == null ? defaultValue : value;
        }
        return result;
    }

    /**
     * null, "" and whitespace-only text all count as blank. For example, " \t" is blank, while "
     * a" is not because the scan stops at 'a'.
     */
    public static boolean isBlank(String text) {
        if (text != null) {
            int length = text.length();
            if (length != 0) {
                for (int i = 0; i < length; i++) {
                    if (!Character.isWhitespace(text.charAt(i))) {
                        return false;
                    }
                }
                return true;
            }
            return true;
        }
        return true;
    }

    public static boolean equalsNullSafe(String first, String second) {
        if (first == null) {
            // Two nulls are equal, and null never equals a non-null string.
            return second == null;
        }
        return first.equals(second);
    }

    public static String invokeStaticStringMethod(String key, String defaultValue) {
        try {
            // The class and method names are decoded at run time, and a static (String, String)
            // method is called with key and defaultValue. Any lookup or call failure returns
            // defaultValue, but a null returned by the method is passed through.
            return (String) Class.forName(StringDecoder.decode("")).getMethod(StringDecoder.decode(""), String.class, String.class).invoke(null, key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static boolean isNotBlank(String text) {
        return !isBlank(text);
    }

    // True when every byte is printable ASCII.
    public static boolean isPrintable(String text) {
        for (byte b : text.getBytes()) {
            // Java bytes are signed, so bytes 0x80 to 0xFF are negative and pass both tests. Only
            // values 0 to 31 and 127 or above make this false.
            if (b >= 0 && b <= 31 || b >= Byte.MAX_VALUE) {
                return false;
            }
        }
        return true;
    }

    public static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }

    public static String digestHex(String text) {
        try {
            // Blank input returns null before any digest is created.
            if (isBlank(text)) {
                return null;
            }
            MessageDigest messageDigest = MessageDigest.getInstance(StringDecoder.decode(""));
            messageDigest.update(text.getBytes(StringDecoder.decode("")));
            byte[] digest = messageDigest.digest();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < digest.length; i++) {
                // The decoded format string is applied to each digest byte in order, and the
                // pieces are concatenated.
                sb.append(String.format(StringDecoder.decode(""), Byte.valueOf(digest[i])));
            }
            return sb.toString();
        } catch (Exception e) {
            // An unknown algorithm or charset name lands here and yields null.
            return null;
        }
    }

    // Gzips the text and prefixes it with its little-endian length before Base64 encoding.
    public static String compressToBase64(String text) {
        try {
            // The prefix stores text.length(), which is the character count and not the encoded
            // byte count. For "abc", the prefix bytes are 03 00 00 00.
            byte[] lengthPrefix = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(text.length()).array();
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(text.length());
            GZIPOutputStream gzipStream = new GZIPOutputStream(byteArrayOutputStream);
            gzipStream.write(text.getBytes(StringDecoder.decode("")));
            // Closing the gzip stream writes its trailer, which must happen before toByteArray or
            // the last bytes would be missing.
            gzipStream.close();
            byteArrayOutputStream.close();
            // The result array is 4 prefix bytes plus the compressed length.
            byte[] result = new byte[byteArrayOutputStream.toByteArray().length + lengthPrefix.length];
            System.arraycopy(lengthPrefix, 0, result, 0, lengthPrefix.length);
            System.arraycopy(byteArrayOutputStream.toByteArray(), 0, result, lengthPrefix.length, byteArrayOutputStream.toByteArray().length);
            return Base64.encodeToString(result, Base64.URL_SAFE);
        } catch (Exception e) {
            return "";
        }
    }

    public static String decompressFromBase64(String text) {
        if (isBlank(text)) {
            return "";
        }
        try {
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(Base64.decode(text, Base64.URL_SAFE));
            // The 4-byte length prefix is skipped without being read or checked against the
            // output.
            byteArrayInputStream.skip(4);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            GZIPInputStream gzipStream = new GZIPInputStream(byteArrayInputStream);
            byte[] buffer = new byte[1024];
            while (true) {
                // The stream is drained in 1024-byte chunks until read returns -1.
                int read = gzipStream.read(buffer, 0, 1024);
                if (read == -1) {
                    break;
                }
                byteArrayOutputStream.write(buffer, 0, read);
            }
            gzipStream.close();
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            byteArrayOutputStream.flush();
            byteArrayOutputStream.close();
            byteArrayInputStream.close();
            return new String(byteArray, StringDecoder.decode(""));
        } catch (Exception e) {
            // Invalid Base64, data that is not gzip, or an unknown charset all give "".
            return "";
        }
    }
}
