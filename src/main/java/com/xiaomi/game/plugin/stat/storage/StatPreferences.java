/*
 * Wraps a private SharedPreferences file and an in-memory string map for the stat plugin. It also
 * holds a debug switch and has reflection and package lookups for one external package.
 * Date-stamped markers let callers run a check or a report at most once for each distinct
 * formatNow value. getPreference and putPreference are the shared storage path, and the mark and
 * was-today helpers are built on them.
 */
package com.xiaomi.game.plugin.stat.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.rendavio.rodlopoa.StringDecoder;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class StatPreferences {

	/**
	 * ConcurrentHashMap rejects null keys and values, so getCached(null) or putCacheEntries with a
	 * null ret throws NullPointerException.
	 */
	public static volatile Map<String, String> cache = new ConcurrentHashMap<String, String>();
	public static int nextRandom(int i) {
		// Yields 1 through i inclusive; i must be positive or Random throws
		// IllegalArgumentException.
		return new Random().nextInt(i)+1;
	}
	public static String getPreference(Context ctx, String key) {
        // Missing keys, a null context and an empty key all read as "", never null.
        if (ctx == null || TextUtils.isEmpty(key)) return "";
        return ctx.getSharedPreferences(StringDecoder.decode(""), Context.MODE_PRIVATE).getString(key, "");
    }

    public static String getCached(String key) {
        return cache.get(key);
    }

    public static String toQueryString(Map<String, String> req) {
        // Null or empty maps give null, while a map whose entries all have a null key or value
        // gives "".
        if (req == null || req.size() <= 0) return null;
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> e : req.entrySet()) {
            // Pairs with a null key or value are skipped instead of being encoded.
            if(e.getKey() == null || e.getValue() == null) continue;
            try {
                sb.append(URLEncoder.encode(e.getKey(), StringDecoder.decode(""))).append(StringDecoder.decode(""))
                    .append(URLEncoder.encode(e.getValue(), StringDecoder.decode(""))).append(StringDecoder.decode(""));
            } catch (UnsupportedEncodingException ex) {
                return null;
            }
        }
        // Each pair is followed by a separator, so the last character is dropped to remove the one
        // after the final pair.
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * Produces a hex string with two characters per byte, or null on null input or an unknown
     * algorithm.
     */
    public static String md5Hex(byte[] input) {
        if (input == null) return null;

        try {
            MessageDigest mdInst = MessageDigest.getInstance(StringDecoder.decode(""));
            mdInst.update(input);
            StringBuffer result = new StringBuffer();
            byte[] secretBytes = mdInst.digest();
            for (int i = 0; i < secretBytes.length; i++) {
                int val = secretBytes[i];
                if (val < 0) {
                    // Maps the signed byte into 0..255, e.g. -5 becomes 251, which prints as "fb".
                    val += 256;
                }
                if (val < 16) {
                    // Values below 16 print as one hex digit, e.g. 10 as "a", so a decoded prefix
                    // is added first to keep every byte at the same width.
                    result.append(StringDecoder.decode(""));
                }
                result.append(Integer.toHexString(val));
            }
            return result.toString();
        } catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public static void putCacheEntries(ArrayList<String> cacheEntries, String ret) {
    	if (cacheEntries != null && cacheEntries.size() > 0) {
            for (String entry : cacheEntries) {
                cache.put(entry, ret);
            }
        }
	}
	private static boolean debugEnabled;

	public static void setDebugEnabled(boolean enabled) {
		debugEnabled = enabled;
	}

	public static boolean isDebugEnabled() {
		return debugEnabled;
	}

	public static boolean readRemoteFlag(Context context) {
		boolean flag = false;
		try {
			// Reads a static boolean field by reflection, only when the package is installed
			if (isPackageInstalled(context)) {
				Class<?> clz = Class.forName(StringDecoder.decode(""));
				Field field = clz.getField(StringDecoder.decode(""));
				// A static field is read with a null receiver; a missing class or field, or a
				// non-Boolean or null value, throws and leaves the flag false.
				flag = (Boolean)field.get(null);
			}
		} catch (Throwable e) {
		}
		return flag;
	}

    public static boolean putPreference(Context ctx, String key, String value) {
        if (ctx == null || TextUtils.isEmpty(key)) return false;

        SharedPreferences prefs = ctx.getSharedPreferences(StringDecoder.decode(""), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // An empty or null value deletes the key, so "" is never stored and reads of it return the
        // default "".
        if (TextUtils.isEmpty(value)) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
        // commit writes synchronously and reports whether the write succeeded.
        return editor.commit();
    }

    public static String formatNow() {
        Date date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat(
                StringDecoder.decode(""),
                Locale.CHINA);
        return formatter.format(date);
    }

	public static void logDebug(String msg) {
		if( !debugEnabled ) return;
		if( TextUtils.isEmpty(msg) ) return;
		StringDecoder.decode("");
	}

    public static boolean isPackageInstalled(Context context) {
        PackageManager manager = context.getPackageManager();
        try {
            // getPackageInfo throws when the package is absent, which is turned into false.
            manager.getPackageInfo(StringDecoder.decode(""), 0);
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    public static boolean wasCheckedToday(Context context) {
        String today = formatNow();
        // True only when the stored marker string exactly equals the current formatNow output; a
        // missing marker reads as "" and fails the check.
        if(TextUtils.equals(today, getPreference(context, StringDecoder.decode("")))) {
            return true;
        }
        return false;
    }
    public static boolean markCheckedToday(Context context) {
        String today = formatNow();
        return putPreference(context, StringDecoder.decode(""), today);
    }

    public static boolean wasReportedToday(Context context) {
        String today = formatNow();
        if (TextUtils.equals(today, getPreference(context, StringDecoder.decode("")))) {
            return true;
        }
        return false;
    }

    public static boolean markReportedToday(Context context) {
        String today = formatNow();
        return putPreference(context, StringDecoder.decode(""), today);
    }

}
