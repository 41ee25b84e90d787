/*
 * Computes a keyed MAC with the javax.crypto Mac API and returns it as hex text. Both public
 * methods encode the key with CHARSET, build a SecretKeySpec for ALGORITHM and pass the raw MAC
 * bytes to toHex; the string variant also encodes the message with CHARSET.
 */
package com.xiaomi.hy.dj.crypto;

import com.rendavio.rodlopoa.StringDecoder;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class HmacUtils {
	
	private static final String ALGORITHM = StringDecoder.decode("");
	private static final String CHARSET = StringDecoder.decode("");
	
	public static String hmacOfString(String message, String macKey) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException {
		byte[] macKeyByte = macKey.getBytes(CHARSET);
		SecretKeySpec key = new SecretKeySpec(macKeyByte, ALGORITHM);
		// A new Mac is created for each call, so calls share no state; key and algorithm errors
		// propagate to the caller.
		Mac mac = Mac.getInstance(ALGORITHM);
		mac.init(key);  
		byte[] rawHmac = mac.doFinal(message.getBytes(CHARSET));
		String macStr = toHex(rawHmac).toString();
		return macStr;
	}
	
	public static String hmacOfBytes(byte[] message, String macKey) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException {
		byte[] macKeyByte = macKey.getBytes(CHARSET);
		SecretKeySpec key = new SecretKeySpec(macKeyByte, ALGORITHM);
		Mac mac = Mac.getInstance(ALGORITHM);
		mac.init(key);  
		byte[] rawHmac = mac.doFinal(message);
		String macStr = toHex(rawHmac).toString();
		return macStr;
	}
	
	
	
	/**
	 * Formats each byte with the decoded format string and joins the results in order; null input
	 * gives null rather than an empty builder.
	 */
	public static StringBuilder toHex(byte[] data) {  
        if (data == null) {  
            return null;  
        }  
        StringBuilder sb = new StringBuilder();  
        for (byte b : data) {  
            sb.append(String.format(StringDecoder.decode(""), b));  
        }  
        return sb;  
    }

	
	
	/**
	 * Command-line entry that prints the MAC of a fixed message under a fixed key, or the stack
	 * trace on any failure.
	 */
	public static void main(String[] args) {
		String message = StringDecoder.decode("");
		String key = StringDecoder.decode("");
		try {
			System.out.print(HmacUtils.hmacOfString(message, key));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
