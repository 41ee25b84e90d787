/*
 * Builds and caches device identity strings. initDeviceIds has to run before the getters, because
 * until then deviceSignature and oaid are null. Most values come from queryByReflection, which
 * calls a static String-taking method found by class name and returns "" on any failure.
 * computeDeviceSignature joins several of these values with buildBuildInfo, which labels the build
 * through three ordered checks on build data. Certificate public-key parsing and an active-network
 * check are standalone helpers.
 */
package com.xiaomi.hy.dj.crypto;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.miui.deviceid.IdentifierManager;
import com.rendavio.rodlopoa.u27a;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.regex.Pattern;

public class DeviceInfo {

    /**
     * Once set, computeDeviceSignature returns this cached value instead of rebuilding it.
     */
    static String deviceSignature;

    static String oaid;

    static String valueA;
    static String valueB;
    static String valueC;

    public static String getDeviceSignature() {
        return deviceSignature;
    }

    private DeviceInfo() {}

     /**
      * Reads a single certificate from the stream using the factory type named by the constant,
      * and returns its public key. Malformed input surfaces as CertificateException.
      */
     private static PublicKey parsePublicKey(InputStream input) throws CertificateException {
        CertificateFactory cf = CertificateFactory.getInstance(u27a.֏(""));
        return cf.generateCertificate(input).getPublicKey();
    }

    public static PublicKey parsePublicKey(String certStr) throws CertificateException {
        // getBytes uses the platform default charset, so the string must be in a text form the
        // certificate factory can read.
        return parsePublicKey(new ByteArrayInputStream(certStr.getBytes()));
    }

    public static PublicKey parsePublicKey(byte[] data) throws CertificateException {
        return parsePublicKey(new ByteArrayInputStream(data));
    }

    /**
     * Returns true as soon as any active NetworkInfo is reported. Its connection state is not
     * consulted.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(u27a.֏(""));
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        return netInfo != null;
    }

    public static String getOaid() {
        return oaid;
    }

     /**
      * The signature is computed first. A later call keeps the cached signature but fetches the
      * OAID again.
      */
     public static void initDeviceIds(Context context) {
        deviceSignature = computeDeviceSignature(context);
        oaid = IdentifierManager.getOAID(context);
    }

    private static String buildBuildInfo() {
        StringBuffer buffer = new StringBuffer();
        // The first check that succeeds picks the label. isBuildTypeMatching also excludes
        // incremental matches, so at most one label applies and the last constant is the fallback.
        buffer.append(queryByReflection(u27a.֏(""))).append(u27a.֏("")).append(lookupEndsWithSuffix() ? u27a.֏("") : isIncrementalMatching() ? u27a.֏("") : isBuildTypeMatching() ? u27a.֏("") : u27a.֏(""));
        buffer.append(u27a.֏("")).append(Build.VERSION.INCREMENTAL);
        return buffer.toString();
    }

    /**
     * Joins five looked-up values with separators, then appends the telephony device id. If
     * reading it throws SecurityException or returns empty, nothing is appended.
     */
    public static String buildDeviceInfo(Context context) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(queryByReflection(u27a.֏(""))).append(u27a.֏("")).append(queryByReflection(u27a.֏(""))).append(u27a.֏("")).append(queryByReflection(u27a.֏(""))).append(u27a.֏("")).append(queryByReflection(u27a.֏(""))).append(u27a.֏("")).append(queryByReflection(u27a.֏(""))).append(u27a.֏(""));
        TelephonyManager tm = (TelephonyManager) context.getSystemService(u27a.֏(""));
        String deviceId = null;
        try {
            deviceId = tm.getDeviceId();
        } catch (SecurityException e) {
            // a normal app may not read the device id on current platform versions
        }
        stringBuffer.append(TextUtils.isEmpty(deviceId) ? "" : deviceId);
        return stringBuffer.toString();
    }

    public static String computeDeviceSignature(Context mContext) {
        if (deviceSignature != null) {
            return deviceSignature;
        }
        StringBuffer stringBuffer = new StringBuffer();
        // Segment order is fixed: two looked-up values, then the build info, then three more
        // values, each with a separator between.
        stringBuffer.append(queryByReflection(u27a.֏(""))).append(u27a.֏("")).append(queryByReflection(u27a.֏(""))).append(u27a.֏("")).append(buildBuildInfo());
        stringBuffer.append(u27a.֏("")).append(queryByReflection(u27a.֏(""))).append(u27a.֏("")).append(queryByReflection(u27a.֏(""))).append(u27a.֏("")).append(queryByReflection(u27a.֏("")));
        deviceSignature = stringBuffer.toString();
        return deviceSignature;
    }

    private static boolean lookupEndsWithSuffix() {
        try {
            // If the reflective call yields null, endsWith throws inside the try, and the result
            // counts as false.
            String propertyValue = queryByReflection(u27a.֏(""));
            if (propertyValue.endsWith(u27a.֏(""))) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static boolean isIncrementalMatching() {
        try {
            String buildVersionIncermental = Build.VERSION.INCREMENTAL;
            // matches requires the whole INCREMENTAL string to fit the pattern, not just a part of
            // it.
            if (!TextUtils.isEmpty(buildVersionIncermental) && buildVersionIncermental.matches(u27a.֏(""))) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static boolean isBuildTypeMatching() {
        // Calling equals on the constant means a null Build.TYPE gives false instead of throwing.
        return u27a.֏("").equals(Build.TYPE) && !isIncrementalMatching();
    }

    /**
     * Null input returns false. Otherwise the entire input must match the compiled pattern.
     */
    public static boolean matchesPattern(String input) {
        if(input == null) {
            return false;
        }
        Pattern pattern = Pattern.compile(u27a.֏(""));
        return pattern.matcher(input).matches();
    }

    public static String queryByReflection(String propName) {
        String line = "";
        try {
            // The null receiver on invoke means the target method must be static. A missing class
            // or method, an invocation failure, or a non-String result is logged, and "" is
            // returned.
            Method lookup = Class.forName(u27a.֏("")).getMethod(u27a.֏(""), String.class);
            Object result = lookup.invoke(null, propName);
            line = (String) result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return line;
    }
}
