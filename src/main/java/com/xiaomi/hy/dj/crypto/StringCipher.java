/*
 * Encrypts strings into Base642-encoded text and back, with a key padded or cut to 16 bytes by
 * deriveKey and an IV built from the same constant in both directions. The prefix pair makes a
 * random key of one digit n followed by n characters of a UUID string, places that key in front of
 * the ciphertext, and decryptWithPrefix reads the digit back to split key from ciphertext. encrypt
 * and both prefix methods print failures and return an empty encoding or null, while decrypt
 * throws them to its caller.
 */
package com.xiaomi.hy.dj.crypto;

import com.rendavio.rodlopoa.StringDecoder;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.Random;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Simple encryption
 */
public class StringCipher {

    /**
     * 带前缀的加密
     */
    public static String encryptWithPrefix(String str) {

        String result = null;
        try {
            // The generator is seeded with the current time; nextInt(10) gives num in 0..9, which
            // fits the single leading digit that decryptWithPrefix reads back.
            Random random = new Random(new Date().getTime());
            int num = random.nextInt(10);
            // The key is num followed by the first num characters, so its length is num+1: num 3
            // gives a key like "3abc", num 0 gives just "0".
            String key = num + UUID.randomUUID().toString().replace(StringDecoder.decode(""), "").substring(0, num);
            result = encrypt(key, str);
            // The key is placed in plain text ahead of the ciphertext; if an exception occurs
            // before this, result stays null.
            result = key + result;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 带前缀的解密
     */
    public static String decryptWithPrefix(String str) {
        String result = null;
        try {
            // For "3abcXYZ", num is 3, the key is "3abc" and "XYZ" is passed on as the ciphertext.
            int num = Integer.valueOf(str.substring(0, 1));
            String key = num + str.substring(1, 1 + num);
            str = str.substring(num + 1);
            result = decrypt(key, str);
        } catch (Exception e) {
            // A non-digit first character, too-short input or bad ciphertext all end here, leaving
            // result null.
            e.printStackTrace();
        }

        return result;
    }


    /**
     * Encrypt str with key and encode the result.
     */
    public static String encrypt(String key, String str) {
        String result = "";
        // Null or empty input returns the empty string without touching the cipher.
        if (str == null || str.equals("")) {
            return result;
        }
        // Starting with an empty array means a cipher failure still returns the Base642 encoding
        // of zero bytes instead of throwing.
        byte[] resultByte = new byte[0];
        try {
            SecretKeySpec keyspec = deriveKey(key);
            Cipher cipher = Cipher.getInstance(StringDecoder.decode(""));
            cipher.init(Cipher.ENCRYPT_MODE, keyspec, new IvParameterSpec(StringDecoder.decode("").getBytes()));
            resultByte = cipher.doFinal(str.getBytes(StringDecoder.decode("")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Base642 base64 = new Base642();
        return base64.encode(resultByte);
    }

    /**
     * Encrypts one constant with a constant key and prints it, then decrypts a separate constant
     * with the same key and prints that; the two outputs are not compared.
     */
    public static void selfTest(String... args) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        String key = StringDecoder.decode("");
        String toEncrypt = StringDecoder.decode("");
        String encrypted = encrypt(key, toEncrypt);
        System.out.println(encrypted);
        String decrypted = decrypt(key, StringDecoder.decode(""));
        System.out.println(decrypted);
    }

    /**
     * Decode str and decrypt it with key.
     */
    public static String decrypt(String key, String str) throws UnsupportedEncodingException,
            InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Uses the same derived key and IV as encrypt, and Base642-decodes the input before
        // doFinal.
        SecretKeySpec keyspec = deriveKey(key);
        Cipher cipher = Cipher.getInstance(StringDecoder.decode(""));
        cipher.init(Cipher.DECRYPT_MODE, keyspec, new IvParameterSpec(StringDecoder.decode("").getBytes()));
        Base642 base64 = new Base642();
        byte[] strByte = base64.decode(str);
        byte[] decryptedByte = cipher.doFinal(strByte);
        // The decrypted bytes become a String through the platform default charset.
        return new String(decryptedByte);
    }

    /**
     * Copies at most the first 16 bytes of the key's encoding into a zero-filled 16-byte array: a
     * 4-byte key such as "3abc" leaves bytes 4..15 as zero, and a 20-byte key loses its last 4
     * bytes.
     */
    private static SecretKeySpec deriveKey(String key) throws UnsupportedEncodingException {
        byte[] originKeyByte = key.getBytes(StringDecoder.decode(""));
        byte[] newKeyByte = new byte[16];
        for (int i = 0; i < originKeyByte.length && i < 16; i++) {
            newKeyByte[i] = originKeyByte[i];
        }

        return new SecretKeySpec(newKeyByte, StringDecoder.decode(""));
    }
}
