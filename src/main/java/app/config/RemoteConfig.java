package app.config;

import com.rendavio.rodlopoa.StringDecoder;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The HTTP-DNS policy of the remote config: the host map and the thresholds after which
 * failing requests trigger a refetch (their uses are in HttpDnsManager).
 */
public class RemoteConfig {
    public boolean enabled;
    public int maxItems;
    public int startLevel;
    public int stepLevel;
    public int timeoutSeconds;
    public int intervalSeconds;
    public int batchSize;
    public int minVersion;
    public int retryCount;
    /** HTTP codes that are not counted as bad. */
    public String serverUrl;
    /** Host map: original host to replacement host. */
    public Map<String, String> extras = new HashMap<>();

    public static RemoteConfig fromJson(JSONObject json) {
        RemoteConfig config = new RemoteConfig();
        config.enabled = json.optBoolean(StringDecoder.decode(""));
        config.maxItems = json.optInt(StringDecoder.decode(""));
        config.startLevel = json.optInt(StringDecoder.decode(""));
        config.stepLevel = json.optInt(StringDecoder.decode(""));
        config.timeoutSeconds = json.optInt(StringDecoder.decode(""));
        config.intervalSeconds = json.optInt(StringDecoder.decode(""));
        config.batchSize = json.optInt(StringDecoder.decode(""));
        config.minVersion = json.optInt(StringDecoder.decode(""));
        config.retryCount = json.optInt(StringDecoder.decode(""));
        config.serverUrl = json.optString(StringDecoder.decode(""), null);
        JSONObject hosts = json.optJSONObject(StringDecoder.decode(""));
        if (hosts != null) {
            for (Iterator<String> keys = hosts.keys(); keys.hasNext(); ) {
                String host = keys.next();
                config.extras.put(host, hosts.optString(host));
            }
        }
        return config;
    }
}
