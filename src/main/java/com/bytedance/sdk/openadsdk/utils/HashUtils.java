package com.bytedance.sdk.openadsdk.utils;

import com.bytedance.sdk.openadsdk.net.http.Md5Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Names and checksums of the SDK's cached files: the lower-case hex MD5 of a text or of a file's bytes. */
public final class HashUtils {
    private HashUtils() {}

    public static String hash(String text) {
        return text == null ? null : Md5Utils.md5(text);
    }

    public static String hashString(String text) {
        return hash(text);
    }

    /** The MD5 of the file's content; null when it can't be read. */
    public static String hash(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            return hash(in);
        } catch (Exception e) {
            return null;
        }
    }

    /** The MD5 of a stream's bytes, read to its end. */
    public static String hash(InputStream in) throws IOException {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            digest.update(buffer, 0, n);
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return hex.toString();
    }

    public static String hashFile(File file) {
        return hash(file);
    }
}
