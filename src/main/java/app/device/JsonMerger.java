package app.device;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/** Copies the top-level entries of one JSON object into another. */
public class JsonMerger {
    public static void merge(JSONObject dst, JSONObject src) {
        if (src == null) {
            return;
        }
        try {
            for (Iterator<String> keys = src.keys(); keys.hasNext(); ) {
                String key = keys.next();
                dst.put(key, src.opt(key));
            }
        } catch (JSONException e) {
            ErrorLogger.log(e);
        }
    }
}
