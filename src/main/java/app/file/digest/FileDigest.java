/*
 * Computes and checks file digests, either over the whole file or over a fixed number of equally
 * sized segments spread from start to end. computeDigest streams each range from a SeekableSource
 * into a MessageDigest and, for sampled layouts, prefixes the hex digest with the encoded segment
 * count and size. parseSignature splits such strings back into a FileSignature. verifyFile parses
 * the expected string, recomputes with the same layout and compares, returning an integer code.
 */
package app.file.digest;

import com.rendavio.rodlopoa.StringDecoder;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileDigest {
    /**
     * Codes: 2 empty expected, 5 missing file, 4 unparsable expected, 3 mode above 1, 6 no digest
     * computed, 0 match, 1 mismatch, 99 any other error.
     */
    public static int verifyFile(String expected, File file) {
        if (expected == null || expected.length() == 0) {
            return 2;
        }
        if (file == null) {
            return 5;
        }
        try {
            if (!file.exists()) {
                return 5;
            }
        } catch (Throwable e) {
            return 99;
        }
        // The -1 defaults stay when parseSignature returns null, which makes computeDigest hash
        // the whole file.
        int segmentCount = -1;
        long segmentSize = -1;
        FileSignature expectedDigest;
        try {
            expectedDigest = parseSignature(expected);
        } catch (Throwable e) {
            return 4;
        }
        try {
            if (expectedDigest != null) {
                if (FileSignature.getMode(expectedDigest) > 1) {
                    return 3;
                }
                segmentCount = FileSignature.getSegmentCount(expectedDigest);
                segmentSize = FileSignature.getSegmentSize(expectedDigest);
            }
            String actualDigest = null;
            try {
                actualDigest = computeFileDigest(file, segmentCount, segmentSize);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            if (actualDigest == null || actualDigest.length() == 0) {
                return 6;
            }
            FileSignature actualDigest2 = null;
            // An expected string with no recognised prefix, or mode 1 with version 1, is compared
            // to the recomputed string as a whole.
            if (expectedDigest == null || (FileSignature.getMode(expectedDigest) == 1 && FileSignature.getVersion(expectedDigest) == 1)) {
                if (actualDigest.equals(expected)) {
                    return 0;
                }
                return 1;
            } else if (FileSignature.getDigest(expectedDigest) == null) {
                return 1;
            } else {
                // Otherwise the recomputed string is parsed too, and only when segment count and
                // size agree are the digest parts compared; a parse failure leaves null and gives
                // 1.
                try {
                    actualDigest2 = parseSignature(actualDigest);
                } catch (Throwable ignored) {
                }
                int result;
                if (actualDigest2 != null && FileSignature.getSegmentCount(expectedDigest) == FileSignature.getSegmentCount(actualDigest2) && FileSignature.getSegmentSize(expectedDigest) == FileSignature.getSegmentSize(actualDigest2)) {
                    result = FileSignature.getDigest(expectedDigest).equals(FileSignature.getDigest(actualDigest2)) ? 0 : 1;
                } else {
                    result = 1;
                }
                return result;
            }
        } catch (Throwable e) {
            return 99;
        }
    }

    // Reverses encodeLong: hex value v stands for (v - 31) >> 4
    public static long decodeLong(String s) {
        long result;
        try {
            result = Long.parseLong(s, 16);
        } catch (Throwable e) {
            throw new RuntimeException(StringDecoder.decode("") + s);
        }
        return (result - 31L) >> 4;
    }

    public static String encodeParams(int i, long j) {
        return StringDecoder.decode("") + encodeLong(i) + StringDecoder.decode("") + encodeLong(j);
    }

    public static String encodeLong(long j) {
        // For example 8192 becomes (8192 << 4) + 31 = 131103, written "2001f".
        return Long.toHexString((j << 4) + 31L);
    }

    public static String computeDigest(SeekableSource seekableDataSource, int segments, long bytesPerSegment) throws IOException, NoSuchAlgorithmException {
        MessageDigest messageDigest = MessageDigest.getInstance(StringDecoder.decode(""));
        if (messageDigest == null) {
            return "";
        }
        try {
            long fileLength = seekableDataSource.length();
            // Hash the whole file when the segment layout is invalid or covers more than 80% of it
            if (segments <= 0 || bytesPerSegment <= 0 || ((long) segments) * bytesPerSegment > (8 * fileLength) / 10) {
                bytesPerSegment = fileLength;
                segments = 1;
            }
            byte[] buffer = new byte[8192];
            updateDigestRange(seekableDataSource, messageDigest, buffer, 0, bytesPerSegment);
            if (segments > 2) {
                // The gap spaces the middle segments evenly: length 100000, 9 segments of 8192
                // give (100000 - 73728) / 8 = 3284, so segment i starts at i * 11476. Integer
                // division can leave a remainder, which is why the last segment is anchored to the
                // end below.
                long gap = (fileLength - (((long) segments) * bytesPerSegment)) / ((long) (segments - 1));
                long offset = 0;
                for (int i = 1; i < segments - 1; i++) {
                    offset += bytesPerSegment + gap;
                    updateDigestRange(seekableDataSource, messageDigest, buffer, offset, bytesPerSegment);
                }
            }
            if (segments > 1) {
                // Two or more segments always end with the file's final bytesPerSegment bytes;
                // with exactly 2 only the first and last are read.
                updateDigestRange(seekableDataSource, messageDigest, buffer, fileLength - bytesPerSegment, bytesPerSegment);
            }
            String digestString = toHexString(messageDigest.digest());
            // Only a true whole-file hash comes back bare. One segment shorter than the file, e.g.
            // 100 bytes of 1000, passes the 80% test, hashes just the first 100 bytes and gets the
            // prefix.
            if (segments == 1 && bytesPerSegment == fileLength) {
                return digestString;
            }
            return encodeParams(segments, bytesPerSegment) + StringDecoder.decode("") + digestString;
        } finally {
            // The source is closed on every exit, including exceptions, and a failing close is
            // ignored.
            try {
                seekableDataSource.close();
            } catch (Throwable ignored) {

            }
        }
    }

    public static final char[] DIGITS = new char[]{
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };

    public static String toHexString(byte[] bytes) {
        if (bytes == null) {
            throw new NullPointerException(StringDecoder.decode(""));
        }
        int l = bytes.length;
        // Two lowercase digits per byte, high nibble first, so byte 0xAB becomes "ab".
        char[] out = new char[l << 1];
        int i = 0;
        for (int outIndex = 0; i < l; i++) {
            out[outIndex++] = DIGITS[(0xF0 & bytes[i + 0]) >>> 4];
            out[outIndex++] = DIGITS[0x0F & bytes[i + 0]];
        }
        return new String(out, 0, out.length);
    }

    public static void updateDigestRange(SeekableSource seekableDataSource, MessageDigest messageDigest, byte[] buffer, long offset, long bytesToRead) throws IOException {
        seekableDataSource.seek(offset, bytesToRead);
        long bytesRead = 0;
        while (bytesRead < bytesToRead) {
            // Reads in chunks of at most the buffer size until bytesToRead is reached; a read
            // returning 0 or less first, as when the range runs past the end of the file, throws
            // an IOException with the counts.
            int maxLength = (int) Math.min(bytesToRead - bytesRead, buffer.length);
            int numberOfBytesRead = seekableDataSource.read(buffer, 0, maxLength);
            if (numberOfBytesRead <= 0) {
                throw new IOException(StringDecoder.decode("") + numberOfBytesRead + StringDecoder.decode("") + bytesRead + StringDecoder.decode("") + bytesToRead);
            }
            messageDigest.update(buffer, 0, numberOfBytesRead);
            bytesRead += (long) numberOfBytesRead;
        }
    }

    public static String fingerprintFile(File file) {
        // 9 segments of 8192 bytes need 73728 bytes, so files shorter than 92160 bytes are hashed
        // whole.
        return safeFileDigest(file, 9, 8192);
    }

    public static String computeFileDigest(File file, int i, long j) throws IOException, NoSuchAlgorithmException {
        return computeDigest(new RandomFileReader(file), i, j);
    }

    public static FileSignature parseSignature(String s) {
        // Input without the recognised prefix yields null. A mode above 1 returns with only the
        // mode set, while malformed parts throw from the number parsing or array indexing, which
        // verifyFile turns into 4.
        if (!s.startsWith(StringDecoder.decode(""))) {
            return null;
        }
        String[] split = s.split(StringDecoder.decode(""));
        String[] split2 = split[0].split(StringDecoder.decode(""));
        FileSignature fileSignature = new FileSignature();
        FileSignature.setMode(fileSignature, Integer.parseInt(split2[1]));
        if (FileSignature.getMode(fileSignature) > 1) {
            return fileSignature;
        }
        FileSignature.setVersion(fileSignature, Integer.parseInt(split2[2]));
        String[] split3 = split2[3].split(StringDecoder.decode(""));
        FileSignature.setSegmentCount(fileSignature, (int) decodeLong(split3[0]));
        FileSignature.setSegmentSize(fileSignature, decodeLong(split3[1]));
        FileSignature.setDigest(fileSignature, split[1]);
        return fileSignature;
    }

    public static String safeFileDigest(File file, int segmentCount, long segmentSize) {
        try {
            if (file != null && file.exists()) {
                return computeFileDigest(file, segmentCount, segmentSize);
            }
            // A null or missing file and any failure both yield an empty string.
            return "";
        } catch (Throwable th) {
            th.printStackTrace();
            return "";
        }
    }

    /**
     * Parsed signature fields, reached through static accessors that take the instance; each
     * setter returns the value it stored.
     */
    public static class FileSignature {
        public String digest;
        public int mode, version, segmentCount;
        public long segmentSize;

        public static int getMode(FileSignature signature) {
            return signature.mode;
        }

        public static int setMode(FileSignature signature, int mode) {
            return signature.mode = mode;
        }

        public static int getSegmentCount(FileSignature signature) {
            return signature.segmentCount;
        }

        public static int setSegmentCount(FileSignature signature, int i) {
            return signature.segmentCount = i;
        }

        public static long getSegmentSize(FileSignature signature) {
            return signature.segmentSize;
        }

        public static long setSegmentSize(FileSignature signature, long j) {
            return signature.segmentSize = j;
        }

        public static int getVersion(FileSignature signature) {
            return signature.version;
        }

        public static int setVersion(FileSignature signature, int i) {
            return signature.version = i;
        }

        public static String getDigest(FileSignature signature) {
            return signature.digest;
        }

        public static String setDigest(FileSignature signature, String str) {
            return signature.digest = str;
        }
    }
}
