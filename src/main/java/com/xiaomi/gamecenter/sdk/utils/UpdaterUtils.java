/*
 * Helpers for an update flow: they encrypt and decrypt byte arrays, hash device identifiers into
 * short tokens, build a device description string from system properties, and read the version and
 * MD5 of a locally stored APK. The APK helpers read the static sUpdateSharedPreferences, so it
 * must be assigned before getLocalApkMD5, getLocalApkVersion or getLocalApkVersionName is called;
 * otherwise the resulting NullPointerException is caught and a default is returned. saveUpdateInfo
 * caches update info in the default shared preferences with a timestamp, and getLocalUpdateInfo
 * returns it only while that timestamp is under six hours old. getNewDeviceId hashes either the
 * Wi-Fi MAC address or the telephony device ID.
 */
package com.xiaomi.gamecenter.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import cn.com.wali.basetool.utils.MD5;

import com.rendavio.rodlopoa.StringDecoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class UpdaterUtils {

	/**
	 * Largest slice of ciphertext handed to one doFinal call in decryptByPublicKey; input is cut
	 * into chunks of this size.
	 */
	private static final int MAX_DECRYPT_BLOCK = 128;
	public static final String KEY_ALGORITHM = StringDecoder.decode("");
	private static final String PUBLIC_KEY = StringDecoder.decode("");

	/**
	 * Used by the local APK helpers to look up the stored file name and to choose between the two
	 * APK locations; nothing in this class assigns it.
	 */
	public static SharedPreferences sUpdateSharedPreferences;
	public static SharedPreferences.Editor sUpdateSharedPreferencesEditor;

	public static final String TRANSFORMATION = StringDecoder.decode("");

	/**
	 * Cache for getDeviceAgent; it is filled on the first call and reused while it is non-empty.
	 */
	private static String UserAgent = "";

	/**
	 * Converts both strings with the platform default charset, so the key length check counts
	 * bytes, not characters.
	 */
	public static byte[] Encrypt(String content, String password) throws Exception {
		return Encrypt(content.getBytes(), password.getBytes());
	}

	/**
	 * Requires a 16-byte key; a null or wrong-length key, like any cipher failure, is rethrown
	 * wrapped in a new Exception with the original as its cause.
	 */
	public static byte[] Encrypt(byte[] content, byte[] password) throws Exception {
		try {
			if (password == null) {
				throw new Exception(StringDecoder.decode(""));
			}

			if (password.length != 16) {
				throw new Exception(StringDecoder.decode(""));
			}

			SecretKeySpec key = new SecretKeySpec(password, StringDecoder.decode(""));
			Cipher cipher = Cipher.getInstance(StringDecoder.decode(""));
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return cipher.doFinal(content);
		} catch (Exception e) {
			throw new Exception(StringDecoder.decode(""), e);
		}

	}

	/**
	 * Digests the string's bytes, Base64-encodes the digest in URL-safe form and keeps the first
	 * 16 characters, which also drops any trailing padding or newline; any failure, including a
	 * null argument, is printed and yields an empty string.
	 */
	public static String SHA1(String decript) {
		try {
			MessageDigest digest = MessageDigest.getInstance(StringDecoder.decode(""));
			digest.update(decript.getBytes());
			return Base64.encodeToString(digest.digest(), Base64.URL_SAFE).substring(0, 16);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Decodes the Base64 public key into an X.509 key spec, then decrypts the input in slices of
	 * at most 128 bytes, each with its own doFinal, and joins the outputs. Example: 300 bytes are
	 * processed as 128, 128 and 44, with offSet stepping 0, 128, 256 before reaching 384 ends the
	 * loop. Empty input skips the loop and returns an empty array.
	 */
	public static byte[] decryptByPublicKey(byte[] encryptedData) throws IOException,
			InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException,
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		byte[] keyBytes = Base64.decode(PUBLIC_KEY, Base64.DEFAULT);

		X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
		KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
		PublicKey publicKey = keyFactory.generatePublic(x509KeySpec);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);

		cipher.init(Cipher.DECRYPT_MODE, publicKey);
		int inputLength = encryptedData.length;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int offSet = 0;
		byte[] cache;
		int i = 0;
		while (inputLength - offSet > 0) {
			if (inputLength - offSet > MAX_DECRYPT_BLOCK) {
				cache = cipher.doFinal(encryptedData, offSet, MAX_DECRYPT_BLOCK);
			} else {
				cache = cipher.doFinal(encryptedData, offSet, inputLength - offSet);
			}
			out.write(cache, 0, cache.length);
			i++;
			// The offset is recomputed from the block counter rather than incremented, so it
			// always lands on a multiple of MAX_DECRYPT_BLOCK.
			offSet = i * MAX_DECRYPT_BLOCK;
		}
		byte[] decryptedData = out.toByteArray();
		out.close();
		return decryptedData;
	}

	/**
	 * Builds a path under the app's files directory from a file name stored in
	 * sUpdateSharedPreferences, using an empty name when none is stored.
	 */
	private static String getApkPath(Context context) {
		return context.getApplicationContext().getFilesDir().getAbsolutePath() + StringDecoder.decode("") + sUpdateSharedPreferences.getString(StringDecoder.decode(""), "") + StringDecoder.decode("");
	}

	/**
	 * Fixed path inside a private app directory that getDir creates in mode 0; used when the
	 * stored-APK flag is false.
	 */
	public static String getAssetApkPath(Context context) {
		return context.getDir(StringDecoder.decode(""), 0).getAbsolutePath() + StringDecoder.decode("");
	}

	/**
	 * Joins several system properties and getOSVersion with fixed separators; the result is
	 * computed once and cached in UserAgent, so later property changes are not picked up.
	 */
	public static String getDeviceAgent(Context context) {
		if (UserAgent == null || UserAgent.isEmpty()) {
			StringBuffer agent = new StringBuffer();
			agent.append(getSystemProperties(StringDecoder.decode(""))).append(
					StringDecoder.decode("")).append(getSystemProperties(StringDecoder.decode("")))
					.append(StringDecoder.decode("")).append(getOSVersion())
					.append(StringDecoder.decode("")).append(
							getSystemProperties(StringDecoder.decode(""))).append(
							StringDecoder.decode("")).append(
							getSystemProperties(StringDecoder.decode(""))).append(
							StringDecoder.decode("")).append(
							getSystemProperties(StringDecoder.decode("")));
			UserAgent = agent.toString();
		}
		return UserAgent;
	}

	/**
	 * Asks TelephonyManager for the device ID; getSha1DeviceID catches anything this throws.
	 */
	private static String getDeviceID(Context context) {
		return ((TelephonyManager) context.getSystemService(StringDecoder.decode("")))
				.getDeviceId();
	}

	/**
	 * Uses the downloaded APK path when the stored flag is true, otherwise the asset copy, and
	 * returns the file's MD5; any error returns an empty string.
	 */
	public static String getLocalApkMD5(Context context, String packageName) {
		try {
			File file;
			if (sUpdateSharedPreferences.getBoolean(StringDecoder.decode(""), false)) {
				file = new File(getApkPath(context));
			} else {
				file = new File(getAssetApkPath(context));
			}
			return MD5.getFileMD5(file.getAbsolutePath());
		} catch (Throwable t) {
			t.printStackTrace();
		}

		return "";
	}

	/**
	 * Parses the same chosen APK with getPackageArchiveInfo; if the file can't be parsed, info is
	 * null, the NullPointerException is caught and 0 is returned.
	 */
	public static int getLocalApkVersion(Context context, String packageName) {
		try {
			File file;
			if (sUpdateSharedPreferences.getBoolean(
					StringDecoder.decode(""), false)) {
				file = new File(getApkPath(context));
			} else {
				file = new File(getAssetApkPath(context));
			}
			PackageInfo info = context.getPackageManager()
					.getPackageArchiveInfo(file.toString(),
							PackageManager.GET_ACTIVITIES);
			return info.versionCode;
		} catch (Throwable t) {
			t.printStackTrace();
		}

		return 0;
	}

	/**
	 * Same file choice and parsing as getLocalApkVersion, but returns versionName, or a fixed
	 * fallback string on any failure.
	 */
	public static String getLocalApkVersionName(Context context, String packageName) {
		try {
			File file;
			if (sUpdateSharedPreferences.getBoolean(
					StringDecoder.decode(""), false)) {
				file = new File(getApkPath(context));
			} else {
				file = new File(getAssetApkPath(context));
			}
			PackageInfo info = context.getPackageManager()
					.getPackageArchiveInfo(file.toString(),
							PackageManager.GET_ACTIVITIES);
			return info.versionName;
		} catch (Throwable t) {
			t.printStackTrace();
		}

		return StringDecoder.decode("");
	}

	/**
	 * Returns the cached info only if it was saved within the last 21600000 ms, six hours; with no
	 * saved time the default 0 makes it stale. Example: saved at T, a read at T+5h gives the
	 * string and a read at T+7h gives null.
	 */
	public static String getLocalUpdateInfo(Context context) {
		if (context == null) {
			return null;
		} else {
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(context.getApplicationContext());
			long savedTime = preferences.getLong(StringDecoder.decode(""), 0L);
			return System.currentTimeMillis() - savedTime > 21600000L ? null : preferences.getString(
					StringDecoder.decode(""), null);
		}
	}

	/**
	 * Returns the connected Wi-Fi MAC address, or null when the Wi-Fi service or its connection
	 * info is unavailable.
	 */
	private static String getMacAddressNew(Context context) {
		String result = null;
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(StringDecoder.decode(""));
		if (wifiManager != null) {
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			if (wifiInfo != null) {
				result = wifiInfo.getMacAddress();
				if (result != null) {
					return result;
				}
			}
		}
		return result;
	}

	/**
	 * Tablets are identified by the hashed MAC address and other devices by the hashed telephony
	 * ID; either path returns an empty string when the source ID is empty or unavailable.
	 */
	public static String getNewDeviceId(Context context) {
		String result = "";
		if (isPad()) {
			String macAddress = getMacAddressNew(context);
			if (!TextUtils.isEmpty(macAddress)) {
				result = SHA1(macAddress);
			}

		} else {
			result = getSha1DeviceID(context);
		}
		return result;
	}

	/**
	 * Picks one build label, checked in order alpha, development, stable, then the fallback, and
	 * appends it between a system property and Build.VERSION.INCREMENTAL.
	 */
	private static String getOSVersion() {
		String development;
		StringBuffer buffer = new StringBuffer();
		if (isAlphaBuild()) {
			development = StringDecoder.decode("");
		} else if (isDevelopmentVersion()) {
			development = StringDecoder.decode("");
		} else {
			development = isStableVersion() ? StringDecoder.decode("")
					: StringDecoder.decode("");
		}

		buffer.append(getSystemProperties(StringDecoder.decode(""))).append(
				StringDecoder.decode("")).append(development).append(
				StringDecoder.decode("")).append(Build.VERSION.INCREMENTAL);
		return buffer.toString();
	}

	private static String getSha1DeviceID(Context context) {
		String result = "";

		try {
			String deviceId = getDeviceID(context);
			if (!TextUtils.isEmpty(deviceId)) {
				result = SHA1(deviceId);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return result;
	}

	/**
	 * Invokes a static method found by reflection with the key; a failed lookup or a null or blank
	 * result falls back to a fixed default string.
	 */
	public static String getSystemProperties(String key) {
		String result;
		try {
			Class clazz = Class.forName(StringDecoder.decode(""));
			Method method = clazz.getMethod(StringDecoder.decode(""),
					new Class[] { String.class });
			result = (String) method.invoke(null, new Object[] { key });
		} catch (Throwable throwable) {
			throwable.printStackTrace();
			result = "";
		}

		if (result != null && TextUtils.getTrimmedLength(result) > 0) {
			return result;
		} else {
			return StringDecoder.decode("");
		}
	}

	private static boolean isAlphaBuild() {
		try {
			return getSystemProperties(StringDecoder.decode("")).endsWith(
					StringDecoder.decode(""));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * True only when Build.VERSION.INCREMENTAL is non-empty and fully matches a fixed regular
	 * expression.
	 */
	private static boolean isDevelopmentVersion() {
		try {
			String incremental = Build.VERSION.INCREMENTAL;
			if (!TextUtils.isEmpty(incremental)
					&& incremental.matches(StringDecoder.decode(""))) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Reads a static Boolean field from a class found by reflection; a missing class or field
	 * gives false.
	 */
	public static boolean isPad() {
		try {
			Class clazz = Class.forName(StringDecoder.decode(""));
			return (Boolean) clazz.getField(StringDecoder.decode("")).get(clazz);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Stable requires Build.TYPE to equal a fixed value and the incremental version not to count
	 * as a development version.
	 */
	private static boolean isStableVersion() {
		return StringDecoder.decode("EkABFA==").equals(Build.TYPE)
				&& !isDevelopmentVersion();
	}

	/**
	 * Writes the info and the current time together through commit, which writes synchronously, so
	 * getLocalUpdateInfo can judge its age; a null context or empty info returns false without
	 * writing.
	 */
	public static boolean saveUpdateInfo(Context context, String updateInfo) {
		if (context != null && !TextUtils.isEmpty(updateInfo)) {
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
					context.getApplicationContext()).edit();
			editor.putString(StringDecoder.decode(""), updateInfo);
			editor.putLong(StringDecoder.decode(""), System.currentTimeMillis());
			editor.commit();
			return true;
		} else {
			return false;
		}
	}
}
