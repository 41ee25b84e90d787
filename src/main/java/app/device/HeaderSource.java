package app.device;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.rendavio.rodlopoa.StringDecoder;

import org.json.JSONObject;

import java.util.Locale;
import java.util.TimeZone;

/** What the device header is built from: the device's own values and the ids the SDK keeps in its preferences. */
public class HeaderSource extends AppConfig {
    public static final String KEY_GAID = StringDecoder.decode("");
    public static final String KEY_CUSTOM = StringDecoder.decode("");
    public static final String KEY_IDENTITY = StringDecoder.decode("");
    public static final String KEY_SECONDARY_ID = StringDecoder.decode("");
    public static final String KEY_FALLBACK_ID = StringDecoder.decode("");
    public static final String KEY_IDS = StringDecoder.decode("");

    public boolean deviceIdAllowed;
    public boolean collectionRestricted;

    public HeaderSource(Context context, String prefsName) {
        super(context, prefsName);
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    public String getDeviceBrand() {
        return Build.BRAND;
    }

    public String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    public String getCpuAbi() {
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : null;
    }

    public String getCpuAbi2() {
        return Build.SUPPORTED_ABIS.length > 1 ? Build.SUPPORTED_ABIS[1] : null;
    }

    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public String getTimezone() {
        return TimeZone.getDefault().getID();
    }

    public String getVersionName() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return null;
        }
    }

    public String getFilters() {
        return null;
    }

    public String getGoogleAid() {
        return getPreferences().getString(KEY_GAID, null);
    }

    public String getSimInfo() {
        return null;
    }

    public String getSsm() {
        return null;
    }

    public String getAs() {
        return null;
    }

    public String getSubscriberId() {
        return null;
    }

    public boolean isDeviceIdAllowed() {
        return deviceIdAllowed;
    }

    public boolean isCollectionRestricted() {
        return collectionRestricted;
    }

    public void saveGaid(String gaid) {
        put(KEY_GAID, gaid);
    }

    public void saveCustomData(JSONObject data) {
        put(KEY_CUSTOM, data == null ? null : data.toString());
    }

    public void saveIdentityData(JSONObject data) {
        put(KEY_IDENTITY, data == null ? null : data.toString());
    }

    public void saveSecondaryId(String id) {
        put(KEY_SECONDARY_ID, id);
    }

    public void saveFallbackId(String id) {
        put(KEY_FALLBACK_ID, id);
    }

    public void saveIds(String ids) {
        put(KEY_IDS, ids);
    }

    public final void put(String key, String value) {
        if (TextUtils.isEmpty(value)) {
            getPreferences().edit().remove(key).apply();
        } else {
            getPreferences().edit().putString(key, value).apply();
        }
    }
}
