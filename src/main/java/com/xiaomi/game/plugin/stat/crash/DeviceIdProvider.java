/*
 * Builds a per-install device identifier and small time-based throttles for a crash and stat
 * plugin, all backed by StatPreferences. getUniqueId combines the telephony device id, the secure
 * Android id and the build serial, hashes the result with hashString and caches it both in a
 * static field and in preferences. getValidCache, saveCacheTime, canRequest and saveCurrentTime
 * keep timestamps in preferences to decide whether stored data is still fresh or whether another
 * request may be sent. buildReportJson produces a fixed one-event report body.
 */
package com.xiaomi.game.plugin.stat.crash;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.rendavio.rodlopoa.StringDecoder;
import com.xiaomi.game.plugin.stat.storage.StatPreferences;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DeviceIdProvider {

    /**
     * Process-wide copy of the identifier; once non-null it is returned without touching
     * preferences again.
     */
    private static String cachedDeviceId;

    static String getUniqueId(Context context) {
    	try {
    	    if (cachedDeviceId == null) {
    	        // A stored id from an earlier run wins; getPreference returns "" rather than null,
    	        // so the isEmpty check below covers both missing and empty.
    	        cachedDeviceId = StatPreferences.getPreference(context, StringDecoder.decode(""));
    	        if (TextUtils.isEmpty(cachedDeviceId)) {
    	            final String deviceId = getDeviceId(context);
    	            String androidId = null;
    	            try {
    	                androidId = Settings.Secure.getString(context.getContentResolver(),
    	                        StringDecoder.decode(""));
    	            } catch (Throwable e) { }

    	            // String concatenation turns each null part into the text "null", so the hash
    	            // input is never null and a missing telephony or secure id still yields an id;
    	            // on SDK 8 or lower the serial part is always "null".
    	            cachedDeviceId = hashString(deviceId + androidId
    	                    + (Build.VERSION.SDK_INT > 8 ? Build.SERIAL : null));
    	            // The id is persisted only when a real device id was read, so without the
    	            // phone permission it is rebuilt each process, though the static field still
    	            // holds it for this run.
    	            if (!TextUtils.isEmpty(cachedDeviceId) && !TextUtils.isEmpty(deviceId)) {
    	                StatPreferences.putPreference(context, StringDecoder.decode(""), cachedDeviceId);
    	            }
    	        }
    	    }
    	} catch (Throwable e) {
    		e.printStackTrace();
        }
        return cachedDeviceId;
    }

    /**
     * Returns a non-negative hex-style rendering of the digest, because BigInteger(1, bytes)
     * treats the digest as unsigned; if the algorithm is unavailable, the input comes back
     * unhashed.
     */
    static String hashString(String input) {
        if (input == null) return null;

        try {
            final MessageDigest digest = MessageDigest.getInstance(StringDecoder.decode(""));
            digest.update(toUtf8Bytes(input));
            final byte[] hashBytes = digest.digest();

            BigInteger bigInt = new BigInteger(1, hashBytes);
            return String.format(StringDecoder.decode(""), bigInt);
        } catch (NoSuchAlgorithmException e) {
            return input;
        }
    }

    /**
     * Stores the cached value and then its timestamp; an empty cache removes the timestamp key,
     * since putPreference deletes on an empty value, and only the second commit's result is
     * returned.
     */
    static boolean saveCacheTime(Context ctx, String cache) {
        StatPreferences.putPreference(ctx, StringDecoder.decode(""), cache);
        String key;
        String value = null;
        if (TextUtils.isEmpty(cache)) {
            key = StringDecoder.decode("");
        } else {
            key = StringDecoder.decode("");
            value = String.valueOf(System.currentTimeMillis());
        }
        return StatPreferences.putPreference(ctx, key, value);
    }

    /**
     * Returns "" when the permission is not granted or any call throws, and may return null if the
     * id never becomes available.
     */
    public static String getDeviceId(Context context) {
    	try {
	    	String device_id = "";
	        if (context.getPackageManager().checkPermission(StringDecoder.decode(""),
                    context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
	            return device_id;
	        }
	        TelephonyManager tm = (TelephonyManager)context.getSystemService(
                    StringDecoder.decode(""));
	        device_id = tm.getDeviceId();
	        // Retry up to 10 times while the device id is not yet available
	        for (int i = 10; i > 0 && device_id == null; i--) {
	            try {
	                Thread.sleep(500);
	            } catch (InterruptedException e) { }
	            device_id = tm.getDeviceId();
	        }
	        return device_id;
    	} catch (Throwable e) {
    		e.printStackTrace();
    		return "";
    	}
    }

    /**
     * Encodes with the charset named by the decoded string, falling back to the platform default
     * charset if that name is unsupported.
     */
    private static byte[] toUtf8Bytes(String input) {
        try {
            return input.getBytes(StringDecoder.decode(""));
        } catch (UnsupportedEncodingException e) {
            return input.getBytes();
        }
    }

    /**
     * Returns the stored value only while its timestamp is within 72 hours (259,200,000 ms);
     * Math.abs also accepts timestamps ahead of the current clock. An unparsable timestamp is
     * caught and yields null.
     */
    static String getValidCache(Context ctx) {
    	try {
	        String hexcache = StatPreferences.getPreference(ctx, StringDecoder.decode(""));
	        if (!TextUtils.isEmpty(hexcache)) {
	            long millis = Long.parseLong(hexcache);
	            if (Math.abs(System.currentTimeMillis() - millis) < 72 * 60 * 60 * 1000L) {
	                return StatPreferences.getPreference(ctx, StringDecoder.decode(""));
	            } else {
	                // An expired entry is cleared, so later calls find no timestamp and return
	                // null straight away.
	                saveCacheTime(ctx, null);
	            }
	        }
    	} catch (Throwable e) {
    		e.printStackTrace();
    	}
        return null;
    }

    /**
     * Throttles to one request per 60,000 ms: a timestamp 30 s old gives false, one 61 s old gives
     * true. A missing or unparsable value allows the request.
     */
    static boolean canRequest(Context ctx) {
    	try {
	        String hexcache = StatPreferences.getPreference(ctx, StringDecoder.decode(""));
	        if (!TextUtils.isEmpty(hexcache)) {
	            long millis = Long.parseLong(hexcache);
	            if (Math.abs(System.currentTimeMillis() - millis) < 60 * 1000L) {
	                return false;
	            }
	        }
    	} catch (Throwable e) {
    		e.printStackTrace();
    	}
        return true;
    }

    static boolean saveCurrentTime(Context ctx) {
        String key = StringDecoder.decode("");
        String value = String.valueOf(System.currentTimeMillis());
        return StatPreferences.putPreference(ctx, key, value);
    }

    /**
     * Produces a one-element array whose object holds two timestamps 20 ms apart and a nested list
     * with one entry, which in turn holds one event with a count of 1.
     */
    public static String buildReportJson() throws JSONException{
        JSONArray jArray = new JSONArray();
        JSONObject jBody = new JSONObject();
        jArray.put(jBody);
        jBody.put(StringDecoder.decode(""), System.currentTimeMillis());
        jBody.put(StringDecoder.decode(""), System.currentTimeMillis() + 20L);
        JSONArray jCrashArray = new JSONArray();
        jBody.put(StringDecoder.decode(""), jCrashArray);
        JSONObject jCrash = new JSONObject();
        jCrashArray.put(jCrash);
        jCrash.put(StringDecoder.decode(""), StringDecoder.decode(""));
        JSONArray jEventArray = new JSONArray();
        jCrash.put(StringDecoder.decode(""), jEventArray);
        JSONObject jEvent = new JSONObject();
        jEvent.put(StringDecoder.decode(""), StringDecoder.decode(""));
        jEvent.put(StringDecoder.decode(""), StringDecoder.decode(""));
        jEvent.put(StringDecoder.decode(""), 1);
        jEventArray.put(jEvent);
        return jArray.toString();
    }
}
