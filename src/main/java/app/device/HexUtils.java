/*
 * Turns bytes into lowercase hex text, two characters per byte, and pairs that with a message
 * digest so callers get a printable hash of a byte array. toHex covers the whole array by
 * delegating to toHexRange. digestHex hashes with the algorithm named by a decoded string and then
 * hex-encodes the digest.
 */
package app.device;

import com.rendavio.rodlopoa.StringDecoder;

import java.security.MessageDigest;

// Hex helper.
public class HexUtils {
    /**
     * Indexed by a 4-bit nibble from 0 to 15, so each lookup yields exactly one hex character.
     */
    public static final char[] HEX_DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };

    /** Lowercase 2-chars-per-byte hex of the full array. */
    public static String toHex(byte[] input) {
        if (input == null) {
            throw new NullPointerException(StringDecoder.decode(""));
        }
        return toHexRange(input, 0, input.length);
    }

    /** Lowercase 2-chars-per-byte hex of a slice. */
    public static String toHexRange(byte[] input, int offset, int len) {
        if (input == null) {
            throw new NullPointerException(StringDecoder.decode(""));
        }
        // The slice must sit inside the array; a negative offset or a slice running past the end
        // falls through to the IndexOutOfBoundsException below.
        if (offset >= 0 && offset + len <= input.length) {
            char[] out = new char[len * 2];
            int p = 0;
            for (int i = 0; i < len; i++) {
                // Masking with 0xFF removes the sign, so byte -1 becomes 255, whose nibbles 15 and
                // 15 give "ff"; without the mask v >> 4 would be negative.
                int v = input[i + offset] & 0xFF;
                out[p++] = HEX_DIGITS[v >> 4];
                out[p++] = HEX_DIGITS[v & 0xF];
            }
            return new String(out, 0, out.length);
        }
        throw new IndexOutOfBoundsException();
    }

    /** Digest then lowercase hex. Returns null on empty input or any error. */
    public static String digestHex(byte[] input) {
        try {
            // Null and zero-length input both return null rather than a digest of no bytes.
            if (input == null || input.length == 0) {
                return null;
            }
            MessageDigest md = MessageDigest.getInstance(StringDecoder.decode(""));
            md.update(input);
            byte[] digest = md.digest();
            return toHex(digest);
        } catch (Exception ex) {
            return null;
        }
    }
}
