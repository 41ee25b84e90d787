/*
 * Gathers device and app identity values into public static fields when initDeviceInfo runs, and
 * offers the helpers that produce them. Identifiers read from the telephony and Wi-Fi services are
 * checked against blocked lists and shortened with hashToShortString. They are also combined or
 * hex-digested through DigestHelper. initDeviceInfo fills the fields in four separate try blocks.
 * A throw inside one block leaves that block's later fields unset, while the following blocks
 * still run. The version-check helpers read the cached sdkInt and isSystemApp, so they return
 * false until initDeviceInfo has filled those values.
 */
package com.xiaomi.gamecenter.gamesdk.datasdk.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.rendavio.rodlopoa.StringDecoder;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DeviceInfo {
    /**
     * Any device ID equal to an entry here is treated as absent, and getDeviceId returns null for
     * it.
     */
    private static final String[] blockedDeviceIds = {StringDecoder.decode("")};
    /**
     * Any MAC equal to an entry here is treated as absent, and getWifiMacAddress returns null for
     * it.
     */
    private static final String[] blockedMacAddresses = {StringDecoder.decode("")};
    public static String deviceId;
    public static String deviceIdHash;
    public static String encodedDeviceId;
    public static String fallbackValue = StringDecoder.decode("");
    public static int screenDensityDpi;
    public static String simOperatorBackup;
    public static String extraInfo;
    public static String simOperatorCode;
    public static String subscriberId;
    public static String deviceProperties;
    public static String fingerprintOne;
    public static String fingerprintTwo;
    public static String fingerprintThree;
    public static String fingerprintFour;
    public static String wifiMacHash;
    private static String cachedValue;
    public static boolean isDebuggable;
    public static int sdkInt;
    public static String incrementalVersion;
    public static String versionName;
    public static int versionCode;
    public static String rawDeviceId;
    public static boolean isSystemApp;

    private DeviceInfo() {
    }

    // Hashes the input and returns the first 16 chars of its URL-safe Base64 form.
    public static String hashToShortString(String string) {
        // Stays empty when the algorithm is missing, when the input is null (the
        // NullPointerException is caught below), or when the encoded text is shorter than 16
        // characters.
        String str = "";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(StringDecoder.decode(""));
            // The bytes come from the platform default charset.
            messageDigest.update(string.getBytes());
            // Flag 8 is Base64.URL_SAFE, which uses '-' and '_' instead of '+' and '/'. Padding
            // and the trailing newline are kept. For example, a 16-byte digest encodes to 24
            // characters, and only the first 16 of them are returned.
            String hash = Base64.encodeToString(messageDigest.digest(), 8);
            str = hash.substring(0, 16);
        } catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return str;
    }

    public static void initDeviceInfo(Context context) {
        // Example: if getDeviceFingerprint throws because the Wi-Fi service or its connection info
        // is null, the version fields in this block stay unset. The density and SIM fields below
        // are still read.
        try {
            deviceId = getDeviceFingerprint(context);
            incrementalVersion = Build.VERSION.INCREMENTAL;
            sdkInt = Build.VERSION.SDK_INT;
            isSystemApp = checkSystemApp(context);
            versionCode = getVersionCode(context);
            versionName = getVersionName(context);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        try {
            // FLAG_DEBUGGABLE is a single bit, so the masked value is either 0 or positive.
            isDebuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) > 0;
            screenDensityDpi = context.getApplicationContext().getResources().getDisplayMetrics().densityDpi;
            simOperatorCode = getSimOperatorCode(context);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        try {
            // Each of the following helpers queries the telephony service again rather than
            // reusing rawDeviceId.
            rawDeviceId = getDeviceId(context);
            wifiMacHash = getWifiMacHash(context);
            deviceIdHash = getDeviceIdHash(context);
            encodedDeviceId = getEncodedDeviceId(context);
            deviceProperties = DeviceInfoHelper.getDeviceInfo(context);
            subscriberId = getSubscriberId(context);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        try {
            fingerprintOne = ReflectIdProvider.getPrimaryId(context);
            fingerprintTwo = ReflectIdProvider.getSecondaryId(context);
            fingerprintThree = ReflectIdProvider.getTertiaryId(context);
            fingerprintFour = ReflectIdProvider.getQuaternaryId(context);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * sdkInt stays 0 until initDeviceInfo runs, so this check and the similar ones below return
     * false before then.
     */
    public static boolean isHoneycombMr2OrLater() {
        return sdkInt >= Build.VERSION_CODES.HONEYCOMB_MR2;
    }

    public static String getWifiMacHash(Context context) {
        String hash;
        // The real MAC is hashed only when the reflected build flag reads true. Otherwise the
        // device-ID hash is used, so wifiMacHash then equals deviceIdHash.
        if (isDebugBuildConfig()) {
            String macAddress = getWifiMacAddress(context);
            hash = !TextUtils.isEmpty(macAddress) ? hashToShortString(macAddress) : "";
        } else {
            hash = getDeviceIdHash(context);
        }
        return hash;
    }

    public static boolean isHoneycombOrLater() {
        return sdkInt >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static String getEncodedDeviceId(Context context) {
        String deviceId = getDeviceId(context);
        // Hex digest of the device ID's default-charset bytes. It is empty when no ID is available
        // or the ID was blocked.
        return TextUtils.isEmpty(deviceId) ? "" : DigestHelper.digestToHex(deviceId.getBytes());
    }

    public static boolean isSystemAppAndIcsOrLater() {
        // Needs both the cached system-app flag and API level 14 or higher.
        return isSystemApp && sdkInt >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public static String getDeviceFingerprint(Context context) {
        // Combines the short hashes of the device ID and of the Wi-Fi MAC and hex-digests the
        // joined text. If both parts are empty, the digest input is an empty string.
        String value1 = "";
        try {
            String deviceId = getDeviceId(context);
            if (!TextUtils.isEmpty(deviceId)) {
                value1 = hashToShortString(deviceId);
            }
        } catch (Exception ignored) {
        }
        // This call has no try block, so a null Wi-Fi service or null connection info throws out
        // of the method. A null MAC only yields an empty part, because hashToShortString catches
        // the exception.
        String value2 = hashToShortString(((WifiManager) context.getSystemService(StringDecoder.decode(""))).getConnectionInfo().getMacAddress());
        StringBuffer sb = new StringBuffer();
        if (!TextUtils.isEmpty(value1)) {
            sb.append(value1);
        }
        if (!TextUtils.isEmpty(value2)) {
            // The decoded separator goes only in front of value2, so when value1 is empty the
            // joined text starts with the separator.
            sb.append(StringDecoder.decode(""));
            sb.append(value2);
        }
        String result = null;
        try {
            // The charset name is decoded. An unsupported name leaves result null.
            result = DigestHelper.digestToHex(sb.toString().getBytes(StringDecoder.decode("")));
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        return result;
    }

    public static boolean isGingerbreadOrLaterSystemApp() {
        return isSystemApp && sdkInt >= Build.VERSION_CODES.GINGERBREAD;
    }

    public static String getDeviceIdHash(Context context) {
        // Same short hash as the first part of getDeviceFingerprint. It is empty when the device
        // ID is missing, blocked or unreadable.
        String hash = "";
        try {
            String deviceId = getDeviceId(context);
            if (!TextUtils.isEmpty(deviceId)) {
                hash = hashToShortString(deviceId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hash;
    }

    // Reads a static boolean field of a build class via reflection; false if unavailable.
    public static boolean isDebugBuildConfig() {
        try {
            Class<?> buildCls = Class.forName(StringDecoder.decode(""));
            // The class object is passed as the target, which a static field ignores. A missing
            // field or a non-Boolean value lands in the catch and yields false.
            return (Boolean) buildCls.getField(StringDecoder.decode("")).get(buildCls);
        } catch (Exception ignored) {
        }
        return false;
    }

    private static String getVersionName(Context context) {
        // Reads this app's own package. A failed lookup returns the empty default, while a package
        // with no versionName yields null.
        String versionName = "";
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    private static int getVersionCode(Context context) {
        // Reads this app's own package and stays 0 when the lookup fails.
        int versionCode = 0;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    private static boolean checkSystemApp(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            // Checks a decoded package name, not this app's, for FLAG_SYSTEM. A package that is
            // not installed counts as not system.
            ApplicationInfo appInfo = pm.getPackageInfo(StringDecoder.decode(""), 0).applicationInfo;
            if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return false;
    }

    @SuppressLint("MissingPermission")
    private static String getSubscriberId(Context context) {
        TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(StringDecoder.decode("")));
        // A SecurityException or a null service propagates to the caller. In initDeviceInfo that
        // leaves subscriberId unset.
        return telephonyManager.getSubscriberId();
    }

    @SuppressLint("MissingPermission")
    private static String getDeviceId(Context context) {
        TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(StringDecoder.decode("")));
        String deviceId = null;
        // A SecurityException, which the platform throws without phone-state permission, is logged
        // and yields null. Other exceptions propagate.
        try {
            deviceId = telephonyManager.getDeviceId();
            if (!TextUtils.isEmpty(deviceId)) {
                for (int i = 0; i < blockedDeviceIds.length; i++) {
                    if (TextUtils.equals(deviceId, blockedDeviceIds[i])) {
                        deviceId = null;
                        break;
                    }
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return deviceId;
    }

    // Maps the SIM operator code to one of several fixed encoded values.
    private static String getSimOperatorCode(Context context) {
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(StringDecoder.decode(""));
        String code = telManager.getSimOperator();
        // Codes are matched against decoded constants in three groups. A null operator code
        // matches none of them, because equals(null) is false, and falls to the last branch.
        if (StringDecoder.decode("").equals(code) || StringDecoder.decode("").equals(code) || StringDecoder.decode("").equals(code) || StringDecoder.decode("").equals(code)) {
            code = "";
        } else if (StringDecoder.decode("").equals(code) || StringDecoder.decode("").equals(code)) {
            code = "";
        } else if (StringDecoder.decode("").equals(code)) {
            code = "";
        } else {
            code = "";
        }
        return StringDecoder.decode(code);
    }

    private static String getWifiMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(StringDecoder.decode(""));
        String mac = null;
        // Returns null when the service or the connection info is missing. TextUtils.equals also
        // accepts a null MAC when comparing with the blocked entries.
        if (wifi != null) {
            WifiInfo connectionInfo = wifi.getConnectionInfo();
            if (connectionInfo != null) {
                mac = connectionInfo.getMacAddress();
                for (int i = 0; i < blockedMacAddresses.length; i++) {
                    if (TextUtils.equals(mac, blockedMacAddresses[i])) {
                        mac = null;
                        break;
                    }
                }
            }
        }
        return mac;
    }
}
