package app.sdk.download.loader;

import com.rendavio.rodlopoa.StringDecoder;

import org.json.JSONObject;

/** The extra text an ad download's engine task carries: which ad it is for. */
public class JsonBuilder {
    public static String buildJson(String id, String logExtra, boolean isAd, String modelType) {
        JSONObject json = new JSONObject();
        try {
            json.put(StringDecoder.decode(""), id);
            json.put(StringDecoder.decode(""), logExtra);
            json.put(StringDecoder.decode(""), isAd ? 1 : 0);
            json.put(StringDecoder.decode(""), modelType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
