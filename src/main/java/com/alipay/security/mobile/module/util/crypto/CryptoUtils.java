/*
 * Encrypts and decrypts strings with a password, normally the one from buildKey, and produces hex
 * output. The main scheme derives a 128-bit key from a PBE spec with a fresh 16-byte salt and 10
 * iterations, then stores the salt ahead of the ciphertext. If that scheme throws, encrypt falls
 * back to a key from generateAesKey, seeded with the password bytes, and emits the ciphertext
 * alone. decrypt tries the salted layout first and then the fallback, and accepts a result only if
 * isPrintable passes. Both ciphers use an IV of zero bytes that is one block long.
 */
package com.alipay.security.mobile.module.util.crypto;

import com.alipay.security.mobile.module.util.CommonUtils2;
import com.rendavio.rodlopoa.StringDecoder;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public final class CryptoUtils {
    /**
     * The string is decoded once, when the class loads, and buildKey reads from it.
     */
    private static String encodedKey = new String(StringDecoder.decode(""));

    // Takes every fourth character of the encoded key.
    public static String buildKey() {
        String key = new String();
        // The bound is length - 1. A 9-character string yields indices 0 and 4 (8 is excluded),
        // while a 10-character string yields 0, 4 and 8.
        for (int i = 0; i < encodedKey.length() - 1; i += 4) {
            key = key + encodedKey.charAt(i);
        }
        return key;
    }

    // Output is the salt followed by the ciphertext, hex-encoded.
    public static String encrypt(String password, String plainText) {
        PBEKeySpec createKeySpec;
        try {
            // Each call gets a new salt, so encrypting the same text twice gives different output.
            createKeySpec = createKeySpec(password);
            // Both getBytes and decrypt's new String use the platform default charset.
            byte[] bytes = plainText.getBytes();
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder.decode(""));
            SecretKeySpec secretKeySpec = new SecretKeySpec(secretKeyFactory.generateSecret(createKeySpec).getEncoded(), StringDecoder.decode(""));
            Cipher instance = Cipher.getInstance(StringDecoder.decode(""));
            instance.init(Cipher.ENCRYPT_MODE, secretKeySpec, new IvParameterSpec(new byte[instance.getBlockSize()]));
            byte[] salt = createKeySpec.getSalt();
            // The buffer is sized for the salt plus the cipher's output, so doFinal can write
            // after the salt without overflowing.
            ByteBuffer allocate = ByteBuffer.allocate(instance.getOutputSize(bytes.length) + salt.length);
            // put advances the buffer position past the salt, so the ciphertext lands right after
            // it.
            allocate.put(salt);
            instance.doFinal(ByteBuffer.wrap(bytes), allocate);
            return bytesToHex(allocate.array());
        } catch (Exception e) {
            try {
                // The fallback output carries no salt. If encryptAes returns null, bytesToHex
                // turns that into "", not null.
                return bytesToHex(encryptAes(generateAesKey(password.getBytes()), plainText.getBytes()));
            } catch (Exception e1) {
                // null is returned only when the fallback itself throws.
                return null;
            }
        }
    }

    // Builds a key spec with a 16-byte salt filled by a reflectively created generator.
    private static PBEKeySpec createKeySpec(String password) throws UnsupportedEncodingException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        // The generator class is found by a decoded name and created with its no-argument
        // constructor.
        Class<?> cls = Class.forName(new String(ByteDecoder.decode(StringDecoder.decode(""))));
        Object newInstance = cls.newInstance();
        byte[] salt = new byte[16];
        Method method = cls.getMethod(StringDecoder.decode(""), salt.getClass());
        method.setAccessible(true);
        // A reflective call with the byte array fills all 16 salt bytes.
        method.invoke(newInstance, salt);
        return new PBEKeySpec(password.toCharArray(), salt, 10, 128);
    }

    // Derives a 128-bit key from a seeded generator obtained by reflection.
    private static byte[] generateAesKey(byte[] seed) throws UnsupportedEncodingException, ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException, NoSuchAlgorithmException {
        KeyGenerator keyGenerator = KeyGenerator.getInstance(StringDecoder.decode(""));
        Class cls = Class.forName(new String(ByteDecoder.decode(StringDecoder.decode(""))));
        // A static two-String method on the decoded class returns the generator object that is
        // seeded next.
        Object target = cls.getMethod(StringDecoder.decode(""), String.class, String.class).invoke(null, StringDecoder.decode(""), StringDecoder.decode(""));
        Method method = cls.getMethod(StringDecoder.decode(""), seed.getClass());
        method.setAccessible(true);
        // decrypt's fallback calls this with the same password bytes to rebuild the key used by
        // encrypt's fallback.
        method.invoke(target, seed);
        // KeyGenerator.init is called reflectively with a 128-bit size and the seeded generator
        // object.
        KeyGenerator.class.getMethod(StringDecoder.decode(""), Integer.TYPE, cls).invoke(keyGenerator, 128, target);
        return keyGenerator.generateKey().getEncoded();
    }

    private static byte[] encryptAes(byte[] key, byte[] data) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(key, StringDecoder.decode(""));
            Cipher instance = Cipher.getInstance(StringDecoder.decode(""));
            instance.init(Cipher.ENCRYPT_MODE, secretKeySpec, new IvParameterSpec(new byte[instance.getBlockSize()]));
            // Returns the raw ciphertext with no salt or prefix. Any failure returns null.
            return instance.doFinal(data);
        } catch (Throwable t) {
            return null;
        }
    }

    public static String decrypt(String password, String cipherHex) {
        byte[] plainBytes;
        String plainText;
        try {
            // Only the password is taken from this spec, and its random salt is replaced by the
            // one stored in the input.
            PBEKeySpec createKeySpec = createKeySpec(password);
            byte[] hexToBytes = hexToBytes(cipherHex);
            // 16 bytes or fewer cannot hold both the salt and ciphertext, so this case throws
            // below and goes to the fallback.
            if (hexToBytes.length <= 16) {
                plainBytes = null;
            } else {
                // The first 16 bytes are the salt that encrypt wrote, and the key is re-derived
                // from them.
                PBEKeySpec pbeKeySpec = new PBEKeySpec(createKeySpec.getPassword(), Arrays.copyOf(hexToBytes, 16), 10, 128);
                byte[] encoded = SecretKeyFactory.getInstance(StringDecoder.decode("")).generateSecret(pbeKeySpec).getEncoded();
                Cipher instance = Cipher.getInstance(StringDecoder.decode(""));
                instance.init(Cipher.DECRYPT_MODE, new SecretKeySpec(encoded, StringDecoder.decode("")), new IvParameterSpec(new byte[instance.getBlockSize()]));
                plainBytes = instance.doFinal(hexToBytes, 16, hexToBytes.length - 16);
            }
            if (plainBytes == null) {
                // Throwing here sends control to the fallback path.
                throw new Exception();
            }
            plainText = new String(plainBytes);
            // A non-printable result is taken as the wrong layout and falls through to the
            // fallback instead of being returned.
            if (CommonUtils2.isPrintable(plainText)) {
                return plainText;
            }
        } catch (Exception e) {
        }
        // Falls back to the key derived by generateAesKey.
        try {
            byte[] generateAesKey = generateAesKey(password.getBytes());
            // The fallback treats the whole input as ciphertext, with no salt to skip.
            byte[] cipherBytes = hexToBytes(cipherHex);
            SecretKeySpec secretKeySpec = new SecretKeySpec(generateAesKey, StringDecoder.decode(""));
            Cipher fallbackCipher = Cipher.getInstance(StringDecoder.decode(""));
            fallbackCipher.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(new byte[fallbackCipher.getBlockSize()]));
            byte[] decrypted = fallbackCipher.doFinal(cipherBytes);
            plainText = new String(decrypted);
            if (CommonUtils2.isPrintable(plainText)) {
                return plainText;
            }
        } catch (Exception e) {
        }
        // null means neither scheme produced printable text, or both threw.
        return null;
    }

    private static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuffer stringBuffer = new StringBuffer(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            byte b = bytes[i];
            // The mask is needed because shifting a signed byte extends its sign. Byte 0xA3 (-93)
            // gives index (-93 >> 4) & 15 = 10 here and -93 & 15 = 3 on the next line.
            stringBuffer.append(StringDecoder.decode("").charAt((b >> 4) & 15));
            stringBuffer.append(StringDecoder.decode("").charAt(b & 15));
        }
        return stringBuffer.toString();
    }

    private static byte[] hexToBytes(String hex) {
        // An odd-length input ignores its last character, so "abc" yields one byte. "ff" becomes
        // 255 and then the byte -1.
        int length = hex.length() / 2;
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            // A non-hex pair throws NumberFormatException, which decrypt's catch blocks absorb.
            bytes[i] = Integer.valueOf(hex.substring(i * 2, (i * 2) + 2), 16).byteValue();
        }
        return bytes;
    }
}
