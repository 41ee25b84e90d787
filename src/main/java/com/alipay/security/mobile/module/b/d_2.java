/*
 * Collects Android build and device properties through one class whose methods are static, apart
 * from the instance accessor. a(Context) combines three build strings, the telephony device ID and
 * a secure setting into one boolean. c() checks a fixed set of file paths for existence. o() reads
 * a named value through a reflective static call made by a(String, String). The other getters
 * return android.os.Build fields directly, and no method shares state with another.
 */
package com.alipay.security.mobile.module.b;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.rendavio.rodlopoa.StringDecoder;

import java.io.File;

public final class d_2 {

    /**
     * Created eagerly when the class loads and returned by a(). Every other method is static, so
     * this instance carries no state.
     */
    private static d_2 a = new d_2();

    private d_2() {
    }

    public static d_2 a() {
        return a;
    }

    /**
     * 通过反射调用一个静态方法, 失败时返回默认值
     * @param name 名字
     * @param defaultValue 默认的字符串
     * @return
     */
    private static String a(String name, String defaultValue) {
        String str = defaultValue;
        try {
            // The target class and method names come from decoded strings. The method is invoked
            // with a null receiver, so it must be static and take two String arguments. Any
            // failure, including a ClassCastException on a non-String result, leaves the caller's
            // default as the result.
            str = (String) Class.forName(StringDecoder.decode("")).getMethod(StringDecoder.decode(""), String.class, String.class).invoke(null, new Object[]{name, defaultValue});
            return str;
        } catch (Exception e) {
            return str;
        }
    }

    /**
     * 根据构建信息、设备ID和安全设置判断设备特征
     * @param context
     * @return 任一条件成立时返回 true, 出错时返回 false
     */
    public static boolean a(Context context) {
        try {
            // If any of the three Build strings contains its decoded marker, the other checks are
            // skipped and the method returns true at the end.
            if (!Build.HARDWARE.contains(StringDecoder.decode(""))
                    && !Build.PRODUCT.contains(StringDecoder.decode(""))
                    && !Build.FINGERPRINT.contains(StringDecoder.decode(""))) {
                TelephonyManager telephonyManager = (TelephonyManager) context
                        .getSystemService(StringDecoder.decode(""));
                // A null TelephonyManager skips the device ID check and falls through to the
                // secure setting test.
                if (telephonyManager != null) {
                    String deviceId = telephonyManager.getDeviceId();
                    int i;
                    // i stays 1 when the ID is null, empty, or made only of whitespace and '0'
                    // characters. For example, "000 000" leaves i at 1 and returns true, while
                    // "0012" sets i to 0 at the '1' and goes on to the setting check.
                    if (deviceId == null || (deviceId.length()) == 0) {
                        i = 1;
                    } else {
                        i = 1;
                        for (int i2 = 0; i2 < (deviceId.length()); ++i2) {
                            if (!Character.isWhitespace(deviceId.charAt(i2))
                                    && deviceId.charAt(i2) != '0') {
                                i = 0;
                                break;
                            }
                        }
                    }
                   if (i != 0) {
                       return true;
                   }
                }
                // Reached only when the build strings and device ID pass. The result is then just
                // whether the named secure setting is blank.
                return com.alipay.security.mobile.module.util.CommonUtils2.isBlank(Settings.Secure.getString(context
                        .getContentResolver(), StringDecoder.decode("")));
            }
            return true;
        } catch (Exception e) {
            // Any exception, such as a SecurityException from getDeviceId when the phone
            // permission is missing, yields false.
            return false;
        }
    }

    public static String b() {
        return StringDecoder.decode("");
    }

    /**
     * 检查若干路径下的文件是否存在, 出错时停止检查
     */
    public static boolean c() {
        String str;
        // Five decoded prefixes, each joined with the same decoded suffix to form a path to check.
        String[] stringArr = new String[]{StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")};
        int length = stringArr.length;
        for (int i = 0; i < length; i++) {
            try {
                str = stringArr[i];
                if (new File(str + StringDecoder.decode("")).exists()) {
                    // Returns at the first path that exists, so later paths are not checked.
                    return true;
                }
            } catch (Exception e) {
                // An exception ends the whole scan instead of moving to the next path, so the
                // method then returns false.
                break;
            }
        }
        return false;
    }

    /**
     * 返回手机开发板名称
     *
     * @return 返回手机开发板名称
     */
    public static String d() {
        return Build.BOARD;
    }

    /**
     * 返回手机开发商名称
     *
     * @return 返回手机开发商名称
     */
    public static String e() {
        return Build.BRAND;
    }

    /**
     * 返回设备名称
     *
     * @return 返回设备名称
     */
    public static String f() {
        return Build.DEVICE;
    }

    /**
     * 返回手机显示屏名称
     *
     * @return 返回手机显示屏名称
     */
    public static String g() {
        return Build.DISPLAY;
    }

    /**
     * 返回系统递增版本
     *
     * @return 返回系统递增版本
     */
    public static String h() {
        return Build.VERSION.INCREMENTAL;
    }

    /**
     * 获取设备生产商
     *
     * @return 返回设备生产商
     */
    public static String i() {
        return Build.MANUFACTURER;
    }

    /**
     * 获取设备型号
     *
     * @return 返回设备型号
     */
    public static String j() {
        return Build.MODEL;
    }

    /**
     * 获取产物名称
     *
     * @return 返回产物名称
     */
    public static String k() {
        return Build.PRODUCT;
    }

    /**
     * 返回系统发行版本
     *
     * @return 返回系统发行版本
     */
    public static String l() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Returns the sdk number of current os.
     *
     * @return 设备SDK版本.
     */
    public static String m() {
        // The string form of the API level. Build.VERSION.SDK_INT holds the same value as an int.
        return Build.VERSION.SDK;
    }

    /**
     * 返回手机标签
     *
     * @return 返回手机标签
     */
    public static String n() {
        return Build.TAGS;
    }

    public static String o() {
        // Both the name and the fallback come from decoded strings. The reflective helper returns
        // the fallback whenever the lookup fails.
        return a(StringDecoder.decode(""), StringDecoder.decode(""));
    }
}
