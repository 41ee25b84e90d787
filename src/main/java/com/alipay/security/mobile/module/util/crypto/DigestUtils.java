/*
 * Produces a hex string from the digest of text that is not blank, formatting each byte with a
 * decoded format string. It follows the same steps as CommonUtils2.digestHex and returns null for
 * blank input or when any exception is thrown.
 */
package com.alipay.security.mobile.module.util.crypto;

import com.alipay.security.mobile.module.util.CommonUtils2;
import com.rendavio.rodlopoa.StringDecoder;

import java.security.MessageDigest;

public final class DigestUtils {
    public static String digestToHex(String text) {
        try {
            if (CommonUtils2.isBlank(text)) {
                return null;
            }
            MessageDigest messageDigest = MessageDigest.getInstance(StringDecoder.decode(""));
            // The algorithm and charset names are decoded at run time. An unknown name throws and
            // so yields null.
            messageDigest.update(text.getBytes(StringDecoder.decode("")));
            byte[] digest = messageDigest.digest();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < digest.length; i++) {
                sb.append(String.format(StringDecoder.decode(""), Byte.valueOf(digest[i])));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
