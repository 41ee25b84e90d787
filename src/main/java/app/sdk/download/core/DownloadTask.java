package app.sdk.download.core;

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
        return new DownloadTask(json.optLong("task_id"), json.optLong("ad_id"), json.optLong("ext_value"),
                json.optString("package_name"), json.optString("app_name"), json.optString("log_extra"),
                json.optString("file_path"));
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("task_id", appId);
            json.put("ad_id", id);
            json.put("ext_value", extValue);
            json.put("package_name", packageName);
            json.put("app_name", appName);
            json.put("log_extra", logExtra);
            json.put("file_path", filePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
