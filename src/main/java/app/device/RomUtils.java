/*
 * Static helpers that classify the device by testing Build.MANUFACTURER, Build.BRAND or
 * Build.FINGERPRINT against decoded text, check whether a decoded class name loads, and, as a
 * fallback, read one line from a shell command. getManufacturer gives a trimmed, never-null
 * manufacturer that three of the checks upper-case before matching.
 */
package app.device;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.rendavio.rodlopoa.StringDecoder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;

public class RomUtils {

    // Runs the command and returns the first line of its output.
    public static String runCommand(String cmd) {
        BufferedReader reader = null;
        // Returned unchanged only when exec or the read throws; if the command prints nothing,
        // readLine yields null and null is returned.
        String result = "";
        try {
            // The decoded prefix and cmd are joined into one string, which Runtime.exec splits on
            // whitespace into arguments.
            Process process = Runtime.getRuntime().exec(StringDecoder.decode("") + cmd);
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            result = reader.readLine();
            // The process is ended after its first line, so later output is never read.
            process.destroy();
        } catch (Throwable t) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        return result;
    }

    public static boolean hasClass() {
        String className = StringDecoder.decode("");
        try {
            Class clazz = Class.forName(className);
            String name = clazz.getName();
            return name.length() > 0;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Upper-cases with the default locale before the substring test, so the decoded text has to be
     * upper-case to ever match.
     */
    public static boolean matchesDeviceName(Context context) {
        return getManufacturer().toUpperCase().contains(StringDecoder.decode(""));
    }

    public static boolean manufacturerContains() {
        String manufacturer = Build.MANUFACTURER;
        if (!TextUtils.isEmpty(manufacturer)) {
            // Lower-cases with the default locale; an empty or null manufacturer gives false
            // without a test.
            return manufacturer.toLowerCase().contains(StringDecoder.decode(""));
        }
        return false;
    }

    public static boolean brandContains() {
        String brand = Build.BRAND;
        if (null == brand) {
            return false;
        }
        // Locale.ENGLISH keeps case folding independent of the device locale, e.g. the Turkish
        // dotless i.
        return brand.toLowerCase(Locale.ENGLISH).contains(StringDecoder.decode(""));
    }

    public static boolean manufacturerEquals() {
        String manufacturer = Build.MANUFACTURER;
        // Calling equalsIgnoreCase on the decoded text means a null manufacturer simply gives
        // false rather than throwing.
        return StringDecoder.decode("")
                .equalsIgnoreCase(manufacturer);
    }

    /**
     * True when either the brand or the manufacturer equals its decoded text, ignoring case; the
     * manufacturer is read only if the brand does not match.
     */
    public static boolean brandOrManufacturerEquals() {
        String brand = Build.BRAND;
        if (!StringDecoder.decode("").equalsIgnoreCase(brand)) {
            String manufacturer = Build.MANUFACTURER;
            if (!StringDecoder.decode("").equalsIgnoreCase(manufacturer)) {
                return false;
            }
        }
        return true;
    }

    public static boolean fingerprintOrPropMatches() {
        String fingerprint = Build.FINGERPRINT;
        // The shell command runs only when the fingerprint is null or empty; a non-empty
        // fingerprint decides the result alone.
        if (!TextUtils.isEmpty(fingerprint)) {
            return fingerprint.contains(StringDecoder.decode(""));
        }
        String result = runCommand(StringDecoder.decode(""));
        if (!TextUtils.isEmpty(result)) {
            return result.contains(StringDecoder.decode(""));
        }
        return false;
    }

    public static boolean manufacturerContainsUpper() {
        return getManufacturer().toUpperCase()
                .contains(StringDecoder.decode(""));
    }

    public static boolean manufacturerContainsUpperAlt() {
        return getManufacturer().toUpperCase()
                .contains(StringDecoder.decode(""));
    }

    /**
     * Never returns null, so callers can chain toUpperCase safely; e.g. "  Acme " becomes "Acme".
     */
    public static String getManufacturer() {
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer == null) {
            return "";
        }
        return manufacturer.trim();
    }
}
