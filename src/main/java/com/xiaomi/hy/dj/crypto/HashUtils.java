/*
 * Message-digest helpers that use an algorithm named by a constant. The first returns the raw
 * digest bytes, the second its lowercase hex form, and the third a 16-character slice of that hex.
 * Null input, or an algorithm the platform lacks, yields null. A separate helper compares two byte
 * arrays element by element.
 */
package com.xiaomi.hy.dj.crypto;

import com.rendavio.rodlopoa.u27a;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtils {
	    public static byte[] digest(byte[] b) {
	        MessageDigest md;
			if (b != null)
				try {
					md = MessageDigest.getInstance(u27a.֏(""));
					md.update(b);
					byte[] result = md.digest();
					return result;
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				}
	
			return null;
	    }
    public static String digestToShortHex(byte[] b) {
        MessageDigest md;
		if (b != null)
			try {
				md = MessageDigest.getInstance(u27a.֏(""));
				md.update(b);
				StringBuffer hexstr = new StringBuffer();
				byte[] result = md.digest();
				for (int i = 0; i < result.length; i++) {
					// Converts a signed byte to 0–255, so -1 becomes 255 and prints as "ff".
					// Integer.toHexString gives only one digit for values under 16 (10 gives "a"),
					// so those values get a prefix first.
					int b2 = (result[i]<0)?(0x100+result[i]):(result[i]);
					if (b2 < 16)
						hexstr.append(u27a.֏(""));
					hexstr.append(Integer.toHexString(b2));
				}
				// Keeps characters 8 through 23 of the hex string. A hex string shorter than 24
				// characters throws StringIndexOutOfBoundsException.
				return hexstr.toString().substring(8, 24);// 取第8到24位的16个字符
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}

		return null;
    }

	public static String digestToHex(byte[] b) {
		MessageDigest md;
		if (b != null)
			try {
				md = MessageDigest.getInstance(u27a.֏(""));
				md.update(b);
				StringBuffer hexstr = new StringBuffer();
				byte[] result = md.digest();
				for (int i = 0; i < result.length; i++) {
					int b2 = (result[i]<0)?(0x100+result[i]):(result[i]);
					if (b2 < 16)
						hexstr.append(u27a.֏(""));
					hexstr.append(Integer.toHexString(b2));
				}
				return hexstr.toString();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}

		return null;
	}
    /**
     * Returns false if either array is null, even when both are. It also returns false on a length
     * mismatch, and stops at the first differing byte. Two empty arrays are equal.
     */
    public static boolean arraysEqual(byte[] in1, byte[] in2) {
        boolean result = false;

        if ((in1 != null) && (in2 != null)) {
            int len = in1.length;
            if (len == in2.length) {
                result = true;
                for (int i = 0; i < len; i++) {
                    if (in1[i] != in2[i]) {
                        result = false;
                        break;
                    }
                }
            }
        }
        return result;
    }
}
