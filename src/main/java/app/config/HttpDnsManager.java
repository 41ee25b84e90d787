package app.config;

import app.core.ConfigRefresher;
import app.log.HttpRequestInfo;
import app.log.Response2;
import app.lib.net.core.support.ConnectionChecker;
import app.util.Logger4;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.rendavio.rodlopoa.StringDecoder;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Rewrites request hosts from the remote host map and schedules config refreshes
 * when requests keep failing.
 */
public class HttpDnsManager
        implements RequestListener
{
    public static HttpDnsManager instance;

    public Context context;

    public ConfigManager policyProvider;

    public long lastRefreshTime = 0L;

    public boolean initialized = false;

    public int configVersion = 0;

    public long configTimestamp = 19700101000L;

    /**
     * Number of failed requests since the last reset.
     */
    public int errorCount = 0;

    /**
     * Distinct paths of failed requests.
     */
    public HashMap<String, Integer> failedPaths = new HashMap<>();

    /**
     * Distinct IPs of failed requests.
     */
    public HashMap<String, Integer> failedIps = new HashMap<>();

    /**
     * Number of responses with a counted bad status since the last reset.
     */
    public int badStatusCount = 0;

    /**
     * Distinct paths of responses with a bad status.
     */
    public HashMap<String, Integer> pathCounts = new HashMap<>();

    /**
     * Distinct IPs of responses with a bad status.
     */
    public HashMap<String, Integer> ipCounts = new HashMap<>();

    public boolean enabled = true;

    public Map<String, Integer> hitCounts = new HashMap<>();

    public Handler refreshHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 10000) {
                boolean preview = msg.arg1 == 0 ? false : true;
                fetchConfig(preview);
            }
        }
    };

    public static synchronized HttpDnsManager getInstance()
    {
        if (instance == null) {
            instance = new HttpDnsManager();
        }
        return instance;
    }

    public String resolveUrl(String urlString)
    {
        if (TextUtils.isEmpty(urlString)) {
            return urlString;
        }
        if (urlString.contains(StringDecoder.decode(""))
                || urlString.contains(StringDecoder.decode(""))
                || urlString.contains(StringDecoder.decode(""))) {
            return urlString;
        }

        String protocol = null;
        String host = null;
        try {
            URL url = new URL(urlString);
            protocol = url.getProtocol();
            host = url.getHost();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(protocol)
                || !(StringDecoder.decode("").equals(protocol) || StringDecoder.decode("").equals(protocol))) {
            return urlString;
        }
        if (TextUtils.isEmpty(host)) {
            return urlString;
        }

        String message;
        if (isHostBlocked(host)) {
            message = StringDecoder.decode("") + host;
        } else {
            Map<String, String> hostMap = getHostMap();
            if (hostMap != null && hostMap.containsKey(host)) {
                final String newHost = hostMap.get(host);
                if (TextUtils.isEmpty(newHost)) {
                    return urlString;
                }

                Logger4.d(StringDecoder.decode(""), StringDecoder.decode("") + urlString);

                String oldUrlPrefix = protocol + StringDecoder.decode("") + host;
                String newUrlPrefix = protocol + StringDecoder.decode("") + newHost;

                if (urlString.startsWith(oldUrlPrefix)) {
                    String newUrl = urlString.replaceFirst(oldUrlPrefix, newUrlPrefix);
                    urlString = newUrl;
                }

                message = StringDecoder.decode("") + urlString;
            } else {
                message = StringDecoder.decode("") + host;
            }
        }
        Logger4.d(StringDecoder.decode(""), message);
        return urlString;
    }

    public void clearHitCounts()
    {
        hitCounts.clear();
    }

    @Override
    public synchronized void onSuccess(HttpRequestInfo httpInfo, Response2 response)
    {
        if (httpInfo == null || response == null) {
            return;
        }

        if (!enabled)
        {
            return;
        }

        if (!ConnectionChecker.isConnected(context)) {
            return;
        }

        URL url = null;
        try {
            url = new URL(httpInfo.getUrl());
        } catch (Exception e) {}
        if (url == null) {
            return;
        }
        String protocol = url.getProtocol();
        String host = url.getHost();
        String path = url.getPath();
        final String ip = httpInfo.getIpAddrStr();
        final int httpStatus = (int) response.code;

        if (!(StringDecoder.decode("").equals(protocol) || StringDecoder.decode("").equals(protocol))) {
            return;
        }
        if (TextUtils.isEmpty(ip)) {
            return;
        }
        Logger4.d(StringDecoder.decode(""), StringDecoder.decode("") + protocol + StringDecoder.decode("") + host + StringDecoder.decode("") + ip + StringDecoder.decode("") + httpStatus);

        RemoteConfig config = getConfig();
        // Version header is only checked when the config asks for it
        if (config != null && config.enabled) {
            updateConfigVersion(response, host);
        }

        if (config == null) {
            return;
        }

        Logger4.d(StringDecoder.decode(""), StringDecoder.decode("") + protocol + StringDecoder.decode("") + host + StringDecoder.decode("") + ip + StringDecoder.decode("") + httpStatus + " " + errorCount + StringDecoder.decode("") + failedPaths.size() + StringDecoder.decode("") + failedIps.size() + " " + badStatusCount + StringDecoder.decode("") + pathCounts.size() + StringDecoder.decode("") + ipCounts.size());

        if (httpStatus <= 0) {
            return;
        }

        // A successful response clears all counters and the host's hit count
        if (isSuccessCode(httpStatus)) {
            if (errorCount > 0 || badStatusCount > 0) {
                resetCounters();
            }
            resetHit(host);
            return;
        }

        if (isIgnoredCode(httpStatus)) {
            return;
        }

        badStatusCount++;
        pathCounts.put(path, 0);
        ipCounts.put(ip, 0);

        // Enough bad responses over enough paths and IPs: refresh the config now
        if (badStatusCount >= config.maxItems
                && pathCounts.size() >= config.startLevel
                && ipCounts.size() >= config.stepLevel) {
            Logger4.d(StringDecoder.decode(""), StringDecoder.decode("") + protocol + StringDecoder.decode("") + host + StringDecoder.decode("") + ip + StringDecoder.decode("") + httpStatus);
            scheduleFetch(false, 0L);
            resetCounters();
        }

        recordHit(host);
    }

    /**
     * Reads the "version,timestamp" header and stores it when it is newer than the known one.
     */
    public final void updateConfigVersion(Response2 response, String host)
    {
        if (response == null) {
            return;
        }

        if (!enabled)
        {
            return;
        }

        String version = response.getHeader(StringDecoder.decode(""), (String) null);
        if (TextUtils.isEmpty(version)) {
            Logger4.d(StringDecoder.decode(""), StringDecoder.decode("") + host);
            return;
        }
        String[] vs = version.split(StringDecoder.decode(""));
        if (vs == null || vs.length != 2) {
            Logger4.d(StringDecoder.decode(""), StringDecoder.decode("") + host);
            return;
        }

        int newVersion = 0;
        long newTimestamp;
        try {
            newVersion = Integer.parseInt(vs[0]);
            newTimestamp = Long.parseLong(vs[1]);
        }catch(Throwable e){
            e.printStackTrace();
            Logger4.d(StringDecoder.decode(""), StringDecoder.decode("") + host);
            newTimestamp = 0L;
        }

        Logger4.d(StringDecoder.decode(""), StringDecoder.decode("") + configVersion + StringDecoder.decode("") + configTimestamp + StringDecoder.decode("") + newVersion + StringDecoder.decode("") + newTimestamp + " " + host);

        if (newTimestamp <= configTimestamp) {
            return;
        }

        this.configVersion = newVersion;
        this.configTimestamp = newTimestamp;

        SharedPreferences sp = context.getSharedPreferences(StringDecoder.decode(""), 0);
        sp.edit()
          .putInt(StringDecoder.decode(""), newVersion)
          .putLong(StringDecoder.decode(""), newTimestamp)
          .apply();

        // Version 10000 requests a refresh after a random delay
        if (configVersion != 10000) {
            return;
        }

        RemoteConfig config = getConfig();
        if (config == null) {
            return;
        }

        Random rand = new Random(System.currentTimeMillis());
        long delay = 0L;
        int maxDelaySeconds = config.timeoutSeconds;
        if (maxDelaySeconds > 0) {
            delay = rand.nextInt(maxDelaySeconds) * 1000L;
        }
        Logger4.d(StringDecoder.decode(""), StringDecoder.decode("") + delay + " " + host);
        scheduleFetch(true, delay);
    }

    public synchronized void init(final Context context, boolean enabled)
    {
        if (initialized) {
            return;
        }

        this.context = context;
        this.enabled = enabled;
        this.policyProvider = new ConfigManager(context, enabled);

        if (enabled) {
            loadPrefs();
        }
        Logger4.d(StringDecoder.decode(""), StringDecoder.decode("") + enabled + StringDecoder.decode("") + configVersion + StringDecoder.decode("") + configTimestamp);

        initialized = true;
    }

    public final void fetchConfig(boolean preview)
    {
        RemoteConfig config = getConfig();
        if (config == null) {
            return;
        }

        Logger4.d(StringDecoder.decode(""), StringDecoder.decode("") + preview);

        long now = SystemClock.elapsedRealtime();
        // Unforced fetches are throttled to one per interval
        if (!preview
                && (lastRefreshTime + config.intervalSeconds * 1000L) > now) {
            Logger4.d(StringDecoder.decode(""), StringDecoder.decode(""));
            return;
        }

        lastRefreshTime = now;
        ConfigRefresher.getInstance(context).startRequest(ConnectionChecker.isConnected(context));
    }

    @Override
    public synchronized void onFailure(HttpRequestInfo httpInfo, Exception ex)
    {
        if (httpInfo == null || ex == null) {
            return;
        }

        if (!enabled)
        {
            return;
        }

        if (!ConnectionChecker.isConnected(context)) {
            return;
        }

        URL url = null;
        try {
            url = new URL(httpInfo.getUrl());
        } catch (Exception e) {}
        if (url == null) {
            return;
        }

        String protocol = url.getProtocol();
        String host = url.getHost();
        String path = url.getPath();
        String ip = httpInfo.getIpAddrStr();

        if (!(StringDecoder.decode("").equals(protocol) || StringDecoder.decode("").equals(protocol))) {
            return;
        }

        RemoteConfig config = getConfig();
        if (config == null) {
            return;
        }

        Logger4.d(StringDecoder.decode(""), StringDecoder.decode("") + protocol + StringDecoder.decode("") + host + StringDecoder.decode("") + ip + StringDecoder.decode("") + errorCount + StringDecoder.decode("") + failedPaths.size() + StringDecoder.decode("") + failedIps.size() + " " + badStatusCount + StringDecoder.decode("") + pathCounts.size() + StringDecoder.decode("") + ipCounts.size());

        errorCount ++;
        failedPaths.put(path, 0);
        failedIps.put(ip, 0);

        // Enough failures over enough paths and IPs: refresh the config now
        if (errorCount >= config.batchSize
                && failedPaths.size() >= config.minVersion
                && failedIps.size() >= config.retryCount) {
            Logger4.d(StringDecoder.decode(""), StringDecoder.decode("") + protocol + StringDecoder.decode("") + host + StringDecoder.decode("") + ip);
            scheduleFetch(false, 0L);
            resetCounters();
        }

        recordHit(host);
    }

    public ConfigManager getPolicyProvider()
    {
        return this.policyProvider;
    }

    public RemoteConfig getConfig()
    {
        ConfigManager policyProvider = this.policyProvider;
        if (policyProvider != null) {
            return policyProvider.getConfig();
        }
        return null;
    }

    /**
     * Counts a problem on a host that is the target of the host map.
     */
    public final void recordHit(String host) {
        if (TextUtils.isEmpty(host))
        {
            return;
        }

        Map<String, String> hosts = getHostMap();
        if (hosts == null || !hosts.containsValue(host)) {
            return;
        }

        if (hitCounts.get(host) == null) {
            hitCounts.put(host, 1);
        } else {
            int cnt = hitCounts.get(host).intValue();
            hitCounts.put(host, cnt+1);
        }
    }

    public final void resetHit(String host) {
        if (TextUtils.isEmpty(host)) {
            return;
        }
        if (!hitCounts.containsKey(host)) {
            return;
        }
        hitCounts.put(host, 0);
    }

    public final void scheduleFetch(boolean preview, long delayMillis)
    {
        if (refreshHandler.hasMessages(10000)) {
            return;
        }

        Message msg = refreshHandler.obtainMessage();
        msg.what = 10000;
        msg.arg1 = preview ? 1 : 0;
        if (delayMillis > 0L) {
            refreshHandler.sendMessageDelayed(msg, delayMillis);
        } else {
            refreshHandler.sendMessage(msg);
        }
    }

    public final boolean isSuccessCode(int code)
    {
        if (code >= 200 && code < 400) {
            return true;
        }
        return false;
    }

    /**
     * Codes outside 100..999 are ignored, as are codes listed in the config.
     */
    public final boolean isIgnoredCode(int code)
    {
        if (code < 100 || code >= 1000) {
            return true;
        }

        RemoteConfig config = getConfig();
        return config != null && !TextUtils.isEmpty(config.serverUrl)
                && config.serverUrl.contains(String.valueOf(code));
    }

    public final void resetCounters()
    {
        Logger4.d(StringDecoder.decode(""), StringDecoder.decode(""));

        errorCount = 0;
        failedPaths.clear();
        failedIps.clear();
        badStatusCount = 0;
        pathCounts.clear();
        ipCounts.clear();
    }

    public Map<String, String> getHostMap()
    {
        RemoteConfig config = getConfig();
        if (config != null) {
            return config.extras;
        }
        return null;
    }

    /**
     * A host is not rewritten once its mapped target has had three or more problems.
     */
    public final boolean isHostBlocked(String host)
    {
        Map<String, String> hosts = getHostMap();
        if (hosts == null) {
            return false;
        }

        String blockedHost = hosts.get(host);
        if (!TextUtils.isEmpty(blockedHost) && hitCounts.get(blockedHost) != null
                && hitCounts.get(blockedHost).intValue() >= 3) {
            Logger4.d(StringDecoder.decode(""), StringDecoder.decode("") + host);
            return true;
        }
        return false;
    }

    public final void loadPrefs()
    {
        SharedPreferences sp = context.getSharedPreferences(StringDecoder.decode(""), 0);
        configVersion = sp.getInt(StringDecoder.decode(""), 0);
        configTimestamp = sp.getLong(StringDecoder.decode(""), 19700101000L);
    }

}
