/*
 * Adds the MAC address from the DeviceInfoHolder singleton to the JSON object, skipping the key
 * when no holder instance exists or the value is empty; load returns true either way.
 */
package app.device;

import android.content.Context;
import android.text.TextUtils;

import com.rendavio.rodlopoa.DeviceInfoHolder;
import com.rendavio.rodlopoa.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class MacInfo extends IdSource {

    public MacInfo(Context context, AppConfig appConfig) {
        super(true, false);
    }

    @Override
    public boolean load(JSONObject json) throws JSONException {
        String macAddress;
        if (DeviceInfoHolder.getInstance() != null) {
            macAddress = DeviceInfoHolder.getInstance().info.getMac();
        } else {
            macAddress = "";
        }
        // TextUtils.isEmpty treats null and a zero-length string alike, so either leaves the JSON
        // unchanged.
        if (!TextUtils.isEmpty(macAddress)) {
            json.put(StringDecoder.decode(""), macAddress);
        }
        return true;
    }
}
