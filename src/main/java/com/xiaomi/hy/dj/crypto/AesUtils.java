/*
 * Converts between byte arrays and upper-case hex strings, and encrypts and decrypts with a
 * 16-unit key through the javax.crypto Cipher API. The String-key methods wrap every failure,
 * including their own key checks, in a generic Exception that carries the original cause. The
 * byte-key methods throw IllegalArgumentException for a bad key and let cipher exceptions
 * propagate unchanged. Four methods build their IvParameterSpec from HashUtils.digest of the key
 * bytes, so the same key always yields the same IV for both directions, while the Ecb pair
 * initialises the cipher with no IV at all.
 */
package com.xiaomi.hy.dj.crypto;

import com.rendavio.rodlopoa.StringDecoder;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesUtils {

    //将二进制转换成16进制
    public static String toHex(byte[] buf) {
        // Two hex characters are appended per byte by string concatenation, and the whole result
        // is upper-cased once at the end.
        String result = "";
        for (int i = 0; i < buf.length; i++) {
            // Masking with 0xff maps the signed byte to 0..255, so (byte)0xFF gives ff instead of
            // a sign-extended ffffffff.
            String hex = Integer.toHexString(buf[i] & 0xff);
            // Integer.toHexString returns a single digit for values 0..15, so those bytes get a
            // prefix before being appended.
            if (hex.length() == 1) {
                hex = StringDecoder.decode("") + hex;
            }
            result = result + hex;
        }
        return result.toUpperCase();
    }

    //将16进制转换成二进制
    public static byte[] fromHex(String hexString) {
        // Null input and odd-length input both return null rather than throwing; a pair that is
        // not hex still makes parseInt throw NumberFormatException.
        if (hexString == null) {
            return null;
        } else {
            int len = hexString.length();
            if (len % 2 == 1) {
                return null;
            } else {
                byte[] b = new byte[len / 2];
                // Each step reads one two-character pair, so an empty string returns an empty
                // array.
                for (int i = 0; i != len / 2; i++) {
                    // A pair is parsed as 0..255 and narrowed to a byte, so "FF" becomes -1 and
                    // "0A" becomes 10.
                    b[i] = (byte) Integer.parseInt(hexString.substring(i * 2, i * 2 + 2), 16);
                }
                return b;
            }
        }
    }

    public static byte[] encrypt(String data, String secretKey) throws Exception {
        try {
            if (secretKey == null) {
                throw new Exception(StringDecoder.decode(""));
            } else if (secretKey.length() != 16) {
                throw new Exception(StringDecoder.decode(""));
            } else {
                byte[] secretByte = secretKey.getBytes();
                SecretKeySpec key = new SecretKeySpec(secretByte, StringDecoder.decode(""));
                Cipher cipher = Cipher.getInstance(StringDecoder.decode(""));
                // Because the IV comes from the key alone, decrypt must derive it the same way to
                // recover data encrypted here.
                IvParameterSpec iv = new IvParameterSpec(HashUtils.digest(secretKey.getBytes()));

                cipher.init(Cipher.ENCRYPT_MODE, key, iv);
                byte[] encrypted = cipher.doFinal(data.getBytes());
                return encrypted;
            }
        } catch (Exception ex) {
            // Every failure, including the two key checks above, is rethrown as a new Exception
            // with the original as its cause.
            throw new Exception(StringDecoder.decode(""), ex);
        }
    }

    public static byte[] encryptWithKeyBytes(String data, byte[] secretKeyBytes) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // A null or empty key and any length other than 16 throw IllegalArgumentException; unlike
        // encrypt, cipher errors are not wrapped.
        if (secretKeyBytes == null || secretKeyBytes.length == 0) {
            throw new IllegalArgumentException(StringDecoder.decode(""));
        } else if (secretKeyBytes.length != 16) {
            throw new IllegalArgumentException(StringDecoder.decode(""));
        } else {
            SecretKeySpec key = new SecretKeySpec(secretKeyBytes, StringDecoder.decode(""));
            Cipher cipher = Cipher.getInstance(StringDecoder.decode(""));
            IvParameterSpec iv = new IvParameterSpec(HashUtils.digest(secretKeyBytes));

            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            byte[] encrypted = cipher.doFinal(data.getBytes());
            return encrypted;
        }
    }

    /**
     * Mirrors encrypt with the same key spec and digest-derived IV in DECRYPT_MODE, so only output
     * of encrypt with the same key string decrypts correctly.
     */
    public static byte[] decrypt(byte[] data, String secretKey)
            throws Exception {
        try {
            if (secretKey == null) {
                throw new Exception(StringDecoder.decode(""));
            } else if (secretKey.length() != 16) {
                throw new Exception(StringDecoder.decode(""));
            } else {
                byte[] secretByte = secretKey.getBytes();
                SecretKeySpec key = new SecretKeySpec(secretByte, StringDecoder.decode(""));
                Cipher cipher = Cipher.getInstance(StringDecoder.decode(""));
                IvParameterSpec iv = new IvParameterSpec(HashUtils.digest(secretKey.getBytes()));

                cipher.init(Cipher.DECRYPT_MODE, key, iv);
                // A wrong key or corrupt input makes doFinal throw, which the catch below wraps
                // like the key checks.
                return cipher.doFinal(data);
            }
        } catch (Exception e) {
            throw new Exception(StringDecoder.decode(""), e);
        }
    }

    /**
     * Takes the key as raw bytes and initialises the cipher without an IV; a null key also prints
     * a message to System.out before throwing.
     */
    public static byte[] encryptEcb(byte[] data, byte[] sec) throws Exception {
        try{
            if(sec == null) {
                System.out.print(StringDecoder.decode(""));
                throw new Exception(StringDecoder.decode(""));
            } else if (sec.length != 16) {
                throw new Exception(StringDecoder.decode(""));
            } else {
                SecretKeySpec key = new SecretKeySpec(sec, StringDecoder.decode(""));
                Cipher cipher = Cipher.getInstance(StringDecoder.decode(""));
                cipher.init(Cipher.ENCRYPT_MODE, key);
                byte[] encrypted = cipher.doFinal(data);
                return encrypted;
            }
        }catch (Exception e) {
            throw new Exception(StringDecoder.decode(""), e);
        }
    }


    /**
     * Counterpart of encryptEcb, with the same 16-byte key check, the same wrapping and no IV.
     */
    public static byte[] decryptEcb(byte[] data, byte[] sec) throws Exception {
        try {
            if(sec == null) {
                System.out.print(StringDecoder.decode(""));
                throw new Exception(StringDecoder.decode(""));
            } else if (sec.length != 16) {
                throw new Exception(StringDecoder.decode(""));
            } else {
                SecretKeySpec key = new SecretKeySpec(sec, StringDecoder.decode(""));
                Cipher cipher = Cipher.getInstance(StringDecoder.decode(""));
                cipher.init(Cipher.DECRYPT_MODE, key);
                return cipher.doFinal(data);
            }
        } catch (Exception e) {
            throw new Exception(StringDecoder.decode(""), e);
        }
    }


    /**
     * Counterpart of encryptWithKeyBytes: same checks, same digest-derived IV, so it reverses that
     * method's output for the same key bytes.
     */
    public static byte[] decryptWithKeyBytes(byte[] data, byte[] secretKeyBytes)
            throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (secretKeyBytes == null || secretKeyBytes.length == 0) {
            throw new IllegalArgumentException(StringDecoder.decode(""));
        } else if (secretKeyBytes.length != 16) {
            throw new IllegalArgumentException(StringDecoder.decode(""));
        } else {
            SecretKeySpec key = new SecretKeySpec(secretKeyBytes, StringDecoder.decode(""));
            Cipher cipher = Cipher.getInstance(StringDecoder.decode(""));
            IvParameterSpec iv = new IvParameterSpec(HashUtils.digest(secretKeyBytes));
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            return cipher.doFinal(data);
        }
    }

}
