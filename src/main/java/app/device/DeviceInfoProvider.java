/*
 * Fills a caller-supplied JSON object with device fields read from a HeaderSource, all under
 * decoded keys. The fields are a fixed number and string, model, brand, manufacturer, CPU ABIs,
 * language, timezone, version name, filters, an advertising id, SIM info, an SSM object and one
 * more string. Most string fields go through IdManager.putIfNotEmpty, while the model is put
 * directly. load returns true unless a JSONException escapes.
 */
package app.device;

import android.content.Context;
import android.text.TextUtils;

import com.rendavio.rodlopoa.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoProvider extends IdSource {

    public final Context context;
    public final HeaderSource source;

    public DeviceInfoProvider(Context context, HeaderSource source) {
        super(false, false);
        this.context = context;
        this.source = source;
    }

    @Override
    public boolean load(JSONObject data) throws JSONException {
        data.put(StringDecoder.decode(""), 336);
        data.put(StringDecoder.decode(""), StringDecoder.decode(""));
        String deviceModel = source.getDeviceModel();
        data.put(StringDecoder.decode(""), deviceModel);
        String deviceBrand = source.getDeviceBrand();
        IdManager.putIfNotEmpty(data, StringDecoder.decode(""), deviceBrand);
        String deviceManufacturer = source.getDeviceManufacturer();
        IdManager.putIfNotEmpty(data, StringDecoder.decode(""), deviceManufacturer);
        String cpuAbi = source.getCpuAbi();
        IdManager.putIfNotEmpty(data, StringDecoder.decode(""), cpuAbi);
        String cpuAbi2 = source.getCpuAbi2();
        IdManager.putIfNotEmpty(data, StringDecoder.decode(""), cpuAbi2);
        String language = source.getLanguage();
        IdManager.putIfNotEmpty(data, StringDecoder.decode(""), language);
        String timezone = source.getTimezone();
        IdManager.putIfNotEmpty(data, StringDecoder.decode(""), timezone);
        String versionName = source.getVersionName();
        IdManager.putIfNotEmpty(data, StringDecoder.decode(""), versionName);
        String filters = source.getFilters();
        IdManager.putIfNotEmpty(data, StringDecoder.decode(""), filters);

        // When the source has no advertising id, AdIdCache.getAdId is asked instead. The key is
        // written only when one of the two yields a non-empty value.
        String googleAid = source.getGoogleAid();
        if (TextUtils.isEmpty(googleAid)) {
            googleAid = AdIdCache.getAdId(context, source);
        }
        if (!TextUtils.isEmpty(googleAid)) {
            IdManager.putIfNotEmpty(data, StringDecoder.decode(""), googleAid);
        }
        String simInfo = source.getSimInfo();
        if (!TextUtils.isEmpty(simInfo)) {
            String key = StringDecoder.decode("");
            // SIM info that is not valid JSON is logged through ErrorLogger and skipped, so a
            // malformed value does not abort load.
            try {
                data.put(key, new JSONObject(simInfo));
            } catch (Throwable e) {
                ErrorLogger.log(e);
            }
        }
        // SSM is parsed without a catch. Non-empty text that is not valid JSON throws
        // JSONException out of load, after the earlier fields have already been put into data.
        String SSM = source.getSsm();
        if (SSM != null && SSM.length() > 0) {
            JSONObject jsonObject = new JSONObject(SSM);
            data.put(StringDecoder.decode(""), jsonObject);
        }
        String as = source.getAs();
        IdManager.putIfNotEmpty(data, StringDecoder.decode(""), as);
        return true;
    }

}
