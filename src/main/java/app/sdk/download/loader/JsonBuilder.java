package app.sdk.download.loader;

import org.json.JSONObject;

/** The extra text an ad download's engine task carries: which ad it is for. */
public class JsonBuilder {
    public static String buildJson(String id, String logExtra, boolean isAd, String modelType) {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("log_extra", logExtra);
            json.put("is_ad", isAd ? 1 : 0);
            json.put("model_type", modelType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
