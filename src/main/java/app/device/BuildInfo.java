/*
 * Fills a JSON object with values read from the platform's Build constants (OS release, SDK level,
 * model, brand, manufacturer, CPU ABI and serial), after first writing one fixed key/value pair.
 * On API 26 and later it also stores the result of Build.getSerial() under its own key, and load
 * returns true whenever it finishes.
 */
package app.device;

import android.annotation.SuppressLint;
import android.os.Build;

import com.rendavio.rodlopoa.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class BuildInfo extends IdSource {

    public BuildInfo() {
        super(true, false);
    }

    /**
     * The annotation only silences the lint warning on the getSerial call; the platform still
     * checks the permission at run time, and a SecurityException from it is not caught here.
     */
    @SuppressLint("MissingPermission")
    @Override
    public boolean load(JSONObject json) throws JSONException {
        json.put(StringDecoder.decode(""),
            StringDecoder.decode(""));

        String osVersion = Build.VERSION.RELEASE;
        json.put(StringDecoder.decode(""), osVersion);

        int sdkInt = Build.VERSION.SDK_INT;
        json.put(StringDecoder.decode(""), sdkInt);

        String deviceModel = Build.MODEL;
        json.put(StringDecoder.decode(""), deviceModel);

        String brand = Build.BRAND;
        json.put(StringDecoder.decode(""), brand);

        String manufacturer = Build.MANUFACTURER;
        json.put(StringDecoder.decode(""), manufacturer);

        String cpuAbi = Build.CPU_ABI;
        json.put(StringDecoder.decode(""), cpuAbi);

        String serial = Build.SERIAL;
        json.put(StringDecoder.decode(""), serial);

        // Build.getSerial() exists only from API 26, so on older devices Build.SERIAL is the only
        // serial recorded.
        if (Build.VERSION.SDK_INT >= 26) {
            String serialNumber = Build.getSerial();
            json.put(StringDecoder.decode(""), serialNumber);
        }
        return true;
    }
}
