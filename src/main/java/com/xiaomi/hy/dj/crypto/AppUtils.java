/*
 * Static helpers that inspect installed packages and format small pieces of data. The three
 * version checks look up one package through PackageManager, and the two name-based ones pass its
 * versionName to compareVersions. compareVersions compares split segments as integers and falls
 * back to a plain string comparison. joinParams and toJsonArray turn collections into a sorted
 * string or a JSONArray. queryProviderInt reads one row from a ContentProvider and turns a value
 * column into a typed object through ValueConverter. The methods share no mutable state.
 */
package com.xiaomi.hy.dj.crypto;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.rendavio.rodlopoa.u27a;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

/**
 * 提供一些App信息，常用的如版本号
 */
public class AppUtils {

    public static final int BASE_CODE = 570556416;

    /**
     * Returns 1 for null or empty input, and also when the cleaned text is not a valid int.
     */
    public static int parseVersion(String version) {
        if (TextUtils.isEmpty(version)) {
            return 1;
        }
        // The pattern is compiled on every call. Its matches are deleted rather than replaced, so
        // the characters on either side of each match run together before parsing.
        Pattern p = Pattern.compile(u27a.֏(""));
        Matcher m = p.matcher(version);
        version = m.replaceAll("").trim();
        // parseInt throws on an empty result or on a value past Integer.MAX_VALUE (for example
        // 2147483648). Both cases fall through to the default of 1.
        try {
            return Integer.parseInt(version);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * Returns -1, 0 or 1 like compareTo. A null or empty a ranks below any b. A segment that is
     * not an integer throws NumberFormatException, which the version-check callers catch.
     */
    private static int compareVersions(String a, String b) {
        if (TextUtils.isEmpty(a)) return -1;
        String[] aVerCodes = a.split(u27a.֏(""));
        String[] bVerCodes = b.split(u27a.֏(""));
        int pos = 0;
        // The first unequal segment decides the result. For example, segments [1,2,3] against
        // [1,3] stop at position 1 because 2 < 3, giving -1.
        for ( ; pos < aVerCodes.length && pos < bVerCodes.length; ++pos) {
            int aCode = Integer.parseInt(aVerCodes[pos]);
            int bCode = Integer.parseInt(bVerCodes[pos]);
            
            if (aCode < bCode) {
                return -1;
            } else if (aCode > bCode) {
                return 1;
            }
            // Otherwise the codes are the same here, check next position.
        }
        // When every shared segment is equal, the side with more segments is greater. For example,
        // [1,2,1] against [1,2] gives 1.
        if (aVerCodes.length > pos) {
            return 1;
        } else if (bVerCodes.length > pos) {
            return -1;
        }
        // This is reached only when both sides have the same number of segments and all of them
        // are numerically equal. Textual differences then decide: segments "01" and "1" parse
        // equal, but '0' sorts before '1', so the result is negative.
        return a.compareTo(b); // Compare the stage strings.
    }


    /**
     * Keys are sorted in natural String order, so the output does not depend on the map's
     * iteration order. A key whose value is null or renders as an empty string is dropped
     * entirely. An empty map yields "".
     */
    @SuppressWarnings("WeakerAccess")
    public static String joinParams(Map<String, ?> params) {
        List<String> list = new ArrayList<>(params.keySet());
        Collections.sort(list);

        String r = "";
        for (int i = 0; i < list.size(); i++) {
            String k = list.get(i);
            String v = params.get(k) == null ? null : String.valueOf(params.get(k));
            if (TextUtils.isEmpty(v)) {
                continue;
            }

            // The separator goes in only before the second and later pairs, so the result never
            // starts or ends with it.
            if (!r.isEmpty()) {
                r += u27a.֏("");
            }
            r += (k + u27a.֏("") + v);
        }
        return r;
    }


    @SuppressWarnings("WeakerAccess")
    public static JSONArray toJsonArray(String[] items) {
        JSONArray array = new JSONArray();
        // A null or empty input does not produce an empty array. It produces a one-element array
        // holding a constant string.
        if (items == null || items.length <= 0) {
            array.put(u27a.֏(""));
            return array;
        }
        for (String s: items) {
            array.put(s);
        }
    return array;
    }


    /**
     * Returns true when getPackageInfo finds the constant package name and false when it throws
     * NameNotFoundException. isAppPresent below follows the same logic.
     */
    public static boolean isAppInstalled(Context context) {

        // 获取packagemanager的实例
        PackageManager packageManager = context.getPackageManager();

        // getPackageInfo是获得应用程序包的PackageInfo对象
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(u27a.֏(""), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        return packageInfo != null;

    }

    public static boolean isAppPresent(Context context) {

        // 获取packagemanager的实例
        PackageManager packageManager = context.getPackageManager();

        // getPackageInfo是获得应用程序包的PackageInfo对象
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(u27a.֏(""), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
       }
       return packageInfo != null;

    }

    /**
     * 是否满足最低版本要求
     * @param context
     * @return
     */
    public static boolean isVersionAtLeast(Context context) {

        // 获取packagemanager的实例
        PackageManager packageManager = context.getPackageManager();

        // getPackageInfo是获得应用程序包的PackageInfo对象
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(u27a.֏(""), 0);
            // A null versionName makes compareVersions return -1, so the result is false. A
            // missing package or a non-numeric segment is caught and also yields false.
            return packageInfo != null && compareVersions(packageInfo.versionName, u27a.֏("")) >= 0;
        } catch (PackageManager.NameNotFoundException | NumberFormatException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isVersionAtLeastCopy(Context context) {

        // 获取packagemanager的实例
        PackageManager packageManager = context.getPackageManager();

        // getPackageInfo是获得应用程序包的PackageInfo对象
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(u27a.֏(""), 0);
            // This repeats the check in isVersionAtLeast, comparing against its own constant
            // minimum.
            return packageInfo != null && compareVersions(packageInfo.versionName, u27a.֏("")) >= 0;
        } catch (PackageManager.NameNotFoundException | NumberFormatException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Compares the integer versionCode with 480900, so code 480900 passes and 480899 fails. The
     * GET_SIGNATURES flag fetches signatures, but they are not read here.
     */
    public static boolean isVersionCodeAtLeast(Context context) {
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(u27a.֏(""), PackageManager.GET_SIGNATURES);
            return info.versionCode >= 480900;
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }
        return false;
    }


    /**
     * Maps a type code to a boxed value: 1 Integer, 2 Long, 3 the raw String, 4 Boolean, 5 Float,
     * 6 Double. Any other code, or a failed parse, returns null. Boolean.valueOf never throws and
     * gives false for anything except a case-insensitive "true".
     */
    static final class ValueConverter {

        private ValueConverter() {}

        @SuppressWarnings("WeakerAccess")
        public static Object convert(int valueType, String rawValue) {

            switch (valueType) {
                case 1: {
                    try {
                        return Integer.valueOf(rawValue);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case 2: {
                    try {
                        return Long.valueOf(rawValue);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case 3: {
                    try {
                        return rawValue;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case 4: {
                    try {
                        return Boolean.valueOf(rawValue);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case 5: {
                    try {
                        return Float.valueOf(rawValue);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case 6: {
                    try {
                        return Double.valueOf(rawValue);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
            return null;
        }

    }

    /**
     * 通过ContentProvider查询一个整数值
     */
    public static int queryProviderInt(Context context) {

        // Queries one URI with a fixed projection, selection and argument. The method returns 0
        // when the cursor is null, when there is no row, or when conversion fails.
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(Uri.parse(u27a.֏("")),
                new String[]{
                        u27a.֏(""),
                        u27a.֏(""),
                        u27a.֏(""),
                        u27a.֏("")
                },
                u27a.֏(""),
                new String[]{u27a.֏("")},
                null);

        int out = 0;
        if (cursor == null) {
            return out;
        }

        // getColumnIndex returns -1 for a missing column. The getInt or getString call inside the
        // try then throws, and the exception is caught, leaving 0.
        int type = cursor.getColumnIndex(u27a.֏(""));
        int visible  = cursor.getColumnIndex(u27a.֏(""));

        if (cursor.moveToFirst()) {
            try {
                // The cast unboxes only an Integer. Type 2 with "5" yields a Long and throws
                // ClassCastException. A null result throws NullPointerException. Both are caught
                // and leave out at 0.
                out = (int)ValueConverter.convert(cursor.getInt(type), cursor.getString(visible));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Because every conversion error is caught above, close is reached whenever a cursor was
        // returned.
        cursor.close();
        return out;

    }
}
