// Stand-in for the vendor base-tool library's MD5 helper (cn.com.wali.basetool), which is not in this tree.
package cn.com.wali.basetool.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class MD5 {

    private MD5() {
    }

    private static MessageDigest md5() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] digest) {
        StringBuilder sb = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }

    /** Lower-case hex MD5 of a file, or null when it can't be read. */
    public static String getFileMD5(String path) {
        MessageDigest md = md5();
        try (InputStream in = new FileInputStream(path)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
        } catch (IOException e) {
            return null;
        }
        return hex(md.digest());
    }

    public static byte[] getMD5_bin(byte[] data) {
        return md5().digest(data);
    }

    public static String getMD5(byte[] data) {
        return hex(getMD5_bin(data));
    }

    /** The middle 16 hex digits of the MD5. */
    public static String getMD5_16(byte[] data) {
        return getMD5(data).substring(8, 24);
    }
}
