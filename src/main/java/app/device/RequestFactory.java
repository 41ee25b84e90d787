package app.device;

import android.net.Uri;
import android.text.TextUtils;

import com.rendavio.rodlopoa.StringDecoder;

import org.json.JSONObject;

/** The id-service URL for an app: the base URL with the app id and, when asked for, the key. */
public class RequestFactory {
    public static String build(String appId, JSONObject header, String baseUrl, boolean withKey, String key) {
        if (TextUtils.isEmpty(baseUrl)) {
            return null;
        }
        Uri.Builder builder = Uri.parse(baseUrl).buildUpon().appendQueryParameter(StringDecoder.decode(""), appId);
        if (withKey && !TextUtils.isEmpty(key)) {
            builder.appendQueryParameter(StringDecoder.decode(""), key);
        }
        return builder.build().toString();
    }
}
