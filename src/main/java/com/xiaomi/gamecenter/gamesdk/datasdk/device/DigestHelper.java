/*
 * Hashes byte arrays with MessageDigest and compares arrays. digest returns the raw hash,
 * digestToHex renders every byte as hex, and digestToShortHex keeps a 16-character slice of that
 * hex. All three return null for null input or any failure, including an unknown algorithm name,
 * while bytesEqual compares two arrays byte by byte.
 */
package com.xiaomi.gamecenter.gamesdk.datasdk.device;

import com.rendavio.rodlopoa.StringDecoder;

import java.security.MessageDigest;

/**
 * 摘要算法
 *
 */
public final class DigestHelper {

    /**
     * 传入的数据生成短的hex摘要
     *
     * @param message 传入的信息
     * @return hex
     */
    public static String digestToShortHex(byte[] message) {
        if (message == null) {
            return null;
        }
        try {
            MessageDigest md = MessageDigest.getInstance(StringDecoder.decode(""));
            md.update(message);
            StringBuffer hexSb = new StringBuffer();
            byte[] digest = md.digest();
            for (byte aDigest : digest) {
                // Java bytes are signed, so adding 256 maps -128..-1 to 128..255; for example, -1
                // becomes 255 and prints as "ff".
                int tempIntValue = aDigest;
                if (tempIntValue < 0) {
                    tempIntValue += 256;
                }
                // Values below 16 print as a single hex digit, so a prefix is appended before
                // them.
                if (tempIntValue < 16) {
                    hexSb.append(StringDecoder.decode(""));
                }
                hexSb.append(Integer.toHexString(tempIntValue));
            }
            // Keeps characters 8 through 23, i.e. 16 characters from the middle; a hex string
            // shorter than 24 characters makes substring throw, which the catch turns into null.
            return hexSb.toString().substring(8, 24);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * 判断传入的字节数组是否相同
     *
     * @param oneData 字节数组1
     * @param twoData 字节数组2
     * @return true 字节数组相同否则false
     */
    public static boolean bytesEqual(byte[] oneData, byte[] twoData) {
        boolean isEqual = false;
        // Null on either side, including both null, returns false.
        if (oneData == null || twoData == null) {
            return isEqual;
        }

        int len = oneData.length;
        if (len != twoData.length) {
            return isEqual;
        }

        isEqual = true;
        // Stops at the first differing byte; equal lengths with no difference return true, so two
        // empty arrays count as equal.
        for (int i = 0; i < len; i++) {
            if (oneData[i] != twoData[i]) {
                isEqual = false;
                break;
            }
        }
        return isEqual;
    }

    /**
     * 将传入的信息摘要成字节数组
     *
     * @param message 传入的信息
     * @return 字节数组
     */
    public static byte[] digest(byte[] message) {
        if (message == null) {
            return null;
        }
        try {
            // 摘要算法
            MessageDigest md = MessageDigest.getInstance(StringDecoder.decode(""));
            md.update(message);
            // Each call uses a fresh MessageDigest, so no hashing state is shared between calls.
            return md.digest();
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * 传入数据生成hex摘要
     *
     * @param message 传入的信息
     * @return hex
     */
    public static String digestToHex(byte[] message) {
        if (message == null) {
            return null;
        }
        try {
            MessageDigest md = MessageDigest.getInstance(StringDecoder.decode(""));
            md.update(message);
            StringBuffer hexSb = new StringBuffer();
            byte[] digest = md.digest();
            for (byte aDigest : digest) {
                int tempIntValue = aDigest;
                if (tempIntValue < 0) {
                    tempIntValue += 256;
                }
                if (tempIntValue < 16) {
                    hexSb.append(StringDecoder.decode(""));
                }
                hexSb.append(Integer.toHexString(tempIntValue));
            }
            // Same byte-to-hex conversion as digestToShortHex, returned without truncation.
            return hexSb.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
