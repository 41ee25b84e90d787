package app.sdk.download.core;

import com.rendavio.rodlopoa.StringDecoder;

import org.json.JSONObject;

/** A finished APK download kept for the reverse-install prompt. */
public class DownloadTask {
    public long appId;
    public long id;
    public long extValue;
    public String packageName;
    public String appName;
    public String logExtra;
    public String filePath;

    /** The download's task id, the ad's id, its extra value, package, app name, log extra and APK path. */
    public DownloadTask(long appId, long id, long extValue, String packageName, String appName, String logExtra,
            String filePath) {
        this.appId = appId;
        this.id = id;
        this.extValue = extValue;
        this.packageName = packageName;
        this.appName = appName;
        this.logExtra = logExtra;
        this.filePath = filePath;
    }

    public static DownloadTask fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        return new DownloadTask(json.optLong(StringDecoder.decode("")), json.optLong(StringDecoder.decode("")),
                json.optLong(StringDecoder.decode("")), json.optString(StringDecoder.decode("")),
                json.optString(StringDecoder.decode("")), json.optString(StringDecoder.decode("")),
                json.optString(StringDecoder.decode("")));
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(StringDecoder.decode(""), appId);
            json.put(StringDecoder.decode(""), id);
            json.put(StringDecoder.decode(""), extValue);
            json.put(StringDecoder.decode(""), packageName);
            json.put(StringDecoder.decode(""), appName);
            json.put(StringDecoder.decode(""), logExtra);
            json.put(StringDecoder.decode(""), filePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
