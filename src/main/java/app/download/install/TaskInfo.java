/*
 * Holds five fields of a download record and converts them to and from JSON. fromJson returns null
 * only for null or empty input. Otherwise it returns an object filled as far as parsing got. The
 * status travels as a string in JSON and is parsed back to an int, with -1 meaning absent.
 */
package app.download.install;

import android.text.TextUtils;

import com.rendavio.rodlopoa.StringDecoder;

import org.json.JSONObject;

public class TaskInfo {
    public String fileName;
    public String filePath;
    /**
     * -1 stands for no status; it is the default and also what fromJson sets when the JSON has
     * none.
     */
    public int status = -1;
    public String title;
    public String url;

    public static TaskInfo fromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        TaskInfo info = new TaskInfo();
        try {
            JSONObject object = new JSONObject(json);
            // optString with a null fallback leaves a field null when its key is missing.
            info.fileName = object.optString(StringDecoder.decode(""), null);
            info.filePath = object.optString(StringDecoder.decode(""), null);
            info.url = object.optString(StringDecoder.decode(""), null);
            info.title = object.optString(StringDecoder.decode(""), null);
            String statusText = object.optString(StringDecoder.decode(""));
            if (TextUtils.isEmpty(statusText)) {
                info.status = -1;
            } else {
                // A non-numeric status throws NumberFormatException, which is caught below. The
                // four string fields keep their values and status stays -1.
                info.status = Integer.parseInt(statusText);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return info;
    }

    public String toJsonString() {
        return toJson().toString();
    }

    /**
     * Keys are written in the order title, status, url, filePath, fileName. A failing put returns
     * early and skips the later keys. A null object is ignored. With org.json, putting a null
     * value removes the key, so null fields are left out.
     */
    public void fillJson(JSONObject jSONObject) {
        if (jSONObject != null) {
            try {
                jSONObject.put(StringDecoder.decode(""), this.title);
            } catch (Throwable th) {
                return;
            }
            try {
                // Stored as a string so that fromJson's optString and parseInt read it back; for
                // example 3 becomes "3" and then 3 again.
                jSONObject.put(StringDecoder.decode(""), String.valueOf(this.status));
            } catch (Throwable th2) {
                return;
            }
            try {
                jSONObject.put(StringDecoder.decode(""), this.url);
            } catch (Throwable th3) {
                return;
            }
            try {
                jSONObject.put(StringDecoder.decode(""), this.filePath);
            } catch (Throwable th4) {
                return;
            }
            try {
                jSONObject.put(StringDecoder.decode(""), this.fileName);
            } catch (Throwable th5) {
                // ignored
            }
        }
    }

    public JSONObject toJson() {
        // A fresh object is built on each call, so changes to the result do not affect this
        // TaskInfo.
        JSONObject jSONObject = new JSONObject();
        fillJson(jSONObject);
        return jSONObject;
    }

    @Override
    public String toString() {
        // Concatenates decoded labels with the five field values; null fields appear as "null".
        return StringDecoder.decode("") + this.title + StringDecoder.decode("") + this.status + StringDecoder.decode("") + this.url + StringDecoder.decode("") + this.filePath + StringDecoder.decode("") + this.fileName + "";
    }
}
