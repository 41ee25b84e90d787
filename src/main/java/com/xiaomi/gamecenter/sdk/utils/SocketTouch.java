/*
 * Device, package and signing helpers built on platform APIs and reflection. The version checks go
 * through getMiuiVersionCode, which caches its reflected result in sMiuiCodeVersion. As a result
 * isMiuiOS, isLaterThanMiuiV6, isLaterThanMiuiV8 and the checks built on them all read the same
 * value. The other methods derive short hash strings, random tokens, a time offset against a
 * stored preference and a formatted amount. Most failures end in an empty string, null or false
 * rather than an exception.
 */
package com.xiaomi.gamecenter.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Base64;

import cn.com.wali.basetool.WaliPreference;
import cn.com.wali.basetool.utils.MD5;

import com.rendavio.rodlopoa.StringDecoder;
import com.xiaomi.hy.dj.crypto.HmacUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Random;
import java.util.UUID;

public class SocketTouch {

	/**
	 * -1 means not yet read or the last lookup failed. A failed lookup leaves it at -1, so the
	 * next call tries again.
	 */
	private static int sMiuiCodeVersion = -1;


	public static String SHA1(String paramString) {
		try {
			String str = StringDecoder.decode("");
			byte[] arrayOfByte = MessageDigest.getInstance(str).digest(paramString.getBytes());
			// Flag 8 is Base64.URL_SAFE, and only the first 16 encoded characters are kept. Any
			// failure, including a null input, returns an empty string.
			return Base64.encodeToString(arrayOfByte, 8).substring(0, 16);
		} catch (NoSuchAlgorithmException localNoSuchAlgorithmException) {
			localNoSuchAlgorithmException.printStackTrace();
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		return "";
	}

	/**
	 * 以元为单位，格式化米币数量
	 *
	 * @param count - 数量
	 * @return 格式化后的字符串表示
	 */
	public static String formatMibi(long count) {
		// count is in hundredths: 1200 gives "12" by integer division. 1250 is not a whole
		// multiple, so it goes through the decoded format as the double 12.5.
		String str = String.valueOf(count / 100);
		if (count % 100 != 0) {
			str = String.format(StringDecoder.decode(""), (double) count / 100);
		}

		return str;
	}

	public static String getClientId(Context context) {
		return "";
	}

	private static final int CODE_V6 = 4;
	private static final int CODE_V8 = 6;

	/**
	 * 获取miui当前版本号，使用反射+try catch保护
	 */
	private static int getMiuiVersionCode() {
		if (sMiuiCodeVersion < 0) {
			try {
				Class<?> cls = Class.forName(StringDecoder.decode(""));
				// The reflected static method takes two strings, and its String result is parsed
				// as an int. A missing class or method, or non-numeric text, lands in the catch.
				int code = Integer.parseInt((String) cls.getMethod(StringDecoder.decode(""), String.class, String.class).invoke(cls, StringDecoder.decode(""), StringDecoder.decode("")));
				sMiuiCodeVersion = code;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return sMiuiCodeVersion;
	}

	public static String getNonceTime() {
		// Returns the current time minus the stored millisecond value: with 1000 stored and a
		// current time of 5000, the result is "4000". With nothing stored, it returns the raw
		// current millis.
		String str1 = WaliPreference.getInstance().getString(StringDecoder.decode(""));
		long l1 = Calendar.getInstance().getTimeInMillis();
		if (!TextUtils.isEmpty(str1)) {
			long l2 = Long.valueOf(str1);
			return String.valueOf(l1 - l2);
		}
		return String.valueOf(l1);
	}

	public static String getP1P2(String paramString1, String paramString2) {
		if (TextUtils.isEmpty(paramString1))
			paramString1 = "";
		if (TextUtils.isEmpty(paramString2))
			paramString2 = "";
		String str1 = MD5.getMD5((paramString1 + StringDecoder.decode("") + paramString2).getBytes());
		// i falls in 1..20 and j in 1..(length - i), so substring(i, i + j) never runs past the
		// digest. For a 32-character digest with i = 5, j can be up to 27. The digest must have
		// more than i characters, or getRandom throws.
		int i = getRandom(20);
		int j = getRandom(-i + str1.length());
		String str2 = str1.substring(i, i + j);
		// The result carries the chosen slice followed by i and j, joined with decoded separators.
		return StringDecoder.decode("") + str2 + StringDecoder.decode("") + (i + StringDecoder.decode("") + j);
	}

	public static int getRandom(int paramInt) {
		// Returns a value in 1..paramInt inclusive. A paramInt of 0 or less makes nextInt throw
		// IllegalArgumentException.
		return new Random().nextInt(paramInt) + 1;
	}

	public static String getRandomIndex() {
		// Hashes a fresh random UUID, so each call gives a new value.
		return MD5.getMD5_16(UUID.randomUUID().toString().getBytes());
	}

	public static String[] getgame_release_key_hash_and_versioncode(Context context, String packageName) {
		try {
			// Only the first signature is hashed. The array holds the hash, then the version code
			// as text. A package that is not found prints the exception and returns null.
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			if (info != null) {
				byte[] cert = info.signatures[0].toByteArray();
				String key = getRealseHashKey(cert);
				return new String[]{key, "" + info.versionCode};
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	private static String getRealseHashKey(byte[] cert) {
		if (cert == null)
			return null;
		// The certificate is hex-encoded. That hex text is then converted to bytes with the
		// decoded charset and MD5-hashed, and the binary digest is hex-encoded again.
		String old_sign = HmacUtils.toHex(cert).toString();
		try {
			String sign = HmacUtils.toHex(MD5.getMD5_bin(old_sign.getBytes(StringDecoder.decode("")))).toString();
			return sign;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * 获取相应的Key的属性值
	 *
	 * @param propKey 名称
	 * @return 属性值
	 */
	private static String getSystemProperties(String propKey) {
		String prop = "";
		try {
			Class<?> cls = Class.forName(StringDecoder.decode(""));
			Method method = cls.getMethod(StringDecoder.decode(""), String.class);
			// The reflected method is static, so it is invoked with a null receiver. Any failure
			// leaves the empty string.
			prop = (String) method.invoke(null, propKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return prop;
	}

	public static boolean isCurrentAppInXSpace(Context context) {
		// Checked only when the version code is at least CODE_V8. Returns true only if the
		// reflected call gives Boolean true, and any Throwable yields false.
		if (isLaterThanMiuiV8(context)) {
			try {
				int userId = android.os.Process.myUid();
				Class clz = Class.forName(StringDecoder.decode(""));
				Method method = clz.getMethod(StringDecoder.decode(""), int.class);
				Object ret = method.invoke(clz, userId);
				if (ret instanceof Boolean) {
					return (Boolean) ret;
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * 判断是否是miui OS是否大于V6
	 */
	private static boolean isLaterThanMiuiV6(Context context) {
		if (getMiuiVersionCode() >= CODE_V6) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isLaterThanMiuiV8(Context context) {
		if (getMiuiVersionCode() >= CODE_V8) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 判断是否是miui OS
	 */
	public static boolean isMiuiOS(Context context) {
		// The cached value is -1 after a failed lookup, so a failure reports false, and a code of
		// 0 also reports false.
		if (getMiuiVersionCode() > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 判断是否是平板
	 */
	public static boolean isPad() {
		boolean boo = false;
		try {
			Class<?> c = Class.forName(StringDecoder.decode(""));
			Field field = c.getField(StringDecoder.decode(""));
			// Reads a static boolean field by reflection. Any failure, including a null or
			// non-Boolean value, leaves the result false.
			boo = (Boolean) field.get(c);
		} catch (Exception e) {
		}
		return boo;
	}

	/**
	 * 是Pad并且系统支付支持
	 */
	public static boolean isPadAndUseSystemPayment(Context context) {
		// Requires both a version code of at least CODE_V6 and isPad returning true.
		if (isLaterThanMiuiV6(context) && isPad()) {
			return true;
		} else {
			return false;
		}
	}
}
