/*
 * Serves locally cached files to a WebView and starts background channel updates for ad entries,
 * through a lazily created singleton reached by a(). An update from a(Map) builds a b_2 config
 * pointing at the cache directory b and hands ChannelUpdater one target channel per ad id; its
 * statistic callback reports only events for ads in that map. Reads go through b() to open a
 * ResourceLoader over the same directory, then a(loader, target, address) to turn a cached file
 * plus its metadata headers into a WebResourceResponse, then a(loader) to release it.
 */
package com.bytedance.sdk.openadsdk.preload.geckox;

import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import com.bytedance.sdk.openadsdk.event.AdEventReporter;
import com.bytedance.sdk.openadsdk.core.model.l;
import com.bytedance.sdk.openadsdk.core.AdConfig;
import com.bytedance.sdk.openadsdk.core.AppInfo2;
import com.bytedance.sdk.openadsdk.core.SdkContext;
import com.bytedance.sdk.openadsdk.preload.falconx.loader.ResourceLoader;
import com.bytedance.sdk.openadsdk.preload.falconx.webview.WebResponseFactory;
import com.bytedance.sdk.openadsdk.preload.geckox.log.GeckoLogger;
import com.bytedance.sdk.openadsdk.preload.geckox.model.CheckRequestBodyModel;
import com.bytedance.sdk.openadsdk.preload.geckox.option.RequestOptions;
import com.bytedance.sdk.openadsdk.preload.geckox.option.UpdateMode;
import com.bytedance.sdk.openadsdk.preload.geckox.statistic.StatisticListener;
import com.bytedance.sdk.openadsdk.utils.HashUtils;
import com.bytedance.sdk.openadsdk.utils.LogUtils;
import com.rendavio.rodlopoa.StringDecoder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class c_2 {

    // Built-in fallback entries, used when no list is configured
    public static String[] a = {StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode("")};

    /**
     * Single-entry cache pairing one target with its parsed metadata; a lookup for a different
     * target replaces it, so alternating targets re-read the file each time.
     */
    public Map.Entry<String, JSONObject> c;

    /**
     * Computed once when the singleton is created; the update config and every ResourceLoader made
     * here use this same directory.
     */
    public File b = new File(SdkContext.getContext().getCacheDir() + File.separator + StringDecoder.decode(""));

    /**
     * The JVM initializes this holder on first use, so the singleton is created on the first
     * c_2.a() call, and class initialization yields exactly one instance.
     */
    public static class a_2 {
        public static c_2 a = new c_2();

        public static c_2 a() {
            return a;
        }
    }

    private c_2() {
        // Logging is enabled only if debug mode is already on when the singleton is first built; a
        // later switch has no effect here.
        if (AdConfig.getInstance().isDebugMode()) {
            GeckoLogger.enable();
        }
    }

    public static c_2 a() {
        return a_2.a();
    }

    // Cuts the input off at the first occurrence of the marker
    private String a(String input) {
        if (input == null) {
            return null;
        }
        // Example: with the marker at index 10, the result is the first 10 characters; without the
        // marker, the input comes back unchanged.
        int index = input.indexOf(StringDecoder.decode(""));
        if (index == -1) {
            return input;
        }
        return input.substring(0, index);
    }

    // Loads and caches the metadata of the target, then looks the address up by its hash,
    // falling back to the hash of the trimmed address
    private JSONObject a(String target, String address) {
        if (target == null || address == null) {
            return null;
        }
        try {
            // Reloads only when nothing is cached or the target differs; a failed load returns
            // before c is assigned, so the old entry stays.
            if (c == null || !target.equals(c.getKey())) {
                LogUtils.e(StringDecoder.decode(""), StringDecoder.decode(""));
                ResourceLoader cachedLoader =
                        new ResourceLoader(SdkContext.getContext(), StringDecoder.decode(""), b);
                // The metadata lives at the target name plus a fixed suffix inside the loader's
                // storage.
                String cachedMeta = com.bytedance.sdk.openadsdk.j.g.a_2.a(cachedLoader.openResource(target + StringDecoder.decode("")));
                if (TextUtils.isEmpty(cachedMeta)) {
                    LogUtils.i(StringDecoder.decode(""), StringDecoder.decode(""));
                    return null;
                }
                JSONObject metaObj = new JSONObject(cachedMeta);
                c = new AbstractMap.SimpleEntry<>(target, metaObj);
            }
            JSONObject addressMap = c.getValue();
            // Metadata keys are hashes of addresses, so the exact address is tried first and the
            // trimmed form second; an address without the marker hashes to the same key both
            // times.
            String addressKey = HashUtils.hash(address);
            if (addressMap.has(addressKey)) {
                return addressMap.getJSONObject(addressKey);
            }
            String trimmedAddress = a(address);
            if (trimmedAddress == null) {
                return null;
            }
            addressKey = HashUtils.hash(trimmedAddress);
            if (addressMap.has(addressKey)) {
                return addressMap.getJSONObject(addressKey);
            }
        } catch (Throwable e) {
            // Any failure, including malformed JSON, is logged and ends in null, the same as a
            // miss.
            LogUtils.e(StringDecoder.decode(""), StringDecoder.decode(""), e);
        }

        return null;
    }

    /**
     * Returns null instead of throwing when the joined path is absent, so callers can treat it as
     * a miss.
     */
    private InputStream b(ResourceLoader resourceLoader, String rootDir, String relativePath) throws IOException {
        final String filePath = rootDir + File.separator + relativePath;
        if (!resourceLoader.hasResource(filePath)) {
            return null;
        }
        return resourceLoader.openResource(filePath);
    }

    // Picks a random entry of the configured list, falling back to the built-in entries
    private String c() {
        String[] providedChannels = SdkContext.getConfigManager().getFileWhiteList();
        LogUtils.e(StringDecoder.decode(""), StringDecoder.decode("") + (providedChannels == null ? 0 : providedChannels.length));
        if (providedChannels == null || providedChannels.length == 0) {
            providedChannels = a;
        }
        // Random index in 0..length-1; with three entries, nextInt(3) yields 0, 1 or 2 with equal
        // chance.
        String selected = providedChannels[new Random().nextInt(providedChannels.length)];
        // A blank pick falls back to a second random draw from the built-in list, not a retry on
        // the configured one.
        if (TextUtils.isEmpty(selected)) {
            int index = new Random().nextInt(a.length);
            selected = a[index];
        }
        String logMessage = StringDecoder.decode("") + selected;
        LogUtils.e(StringDecoder.decode(""), logMessage);
        return selected;
    }

    /**
     * Returns null, without throwing, when any step misses: no loader, no metadata for the
     * address, no file name, no header object or no file at the joined path.
     */
    public WebResourceResponse a(ResourceLoader resourceLoader, String target, String address) {
        if (resourceLoader == null) {
            return null;
        }
        try {
            JSONObject config = a(target, address);
            if (config == null) {
                return null;
            }

            // The null default makes a missing file name come back as null rather than an empty
            // string.
            String file = config.optString(StringDecoder.decode(""), null);
            if (file == null) {
                return null;
            }

            // A header object is required; an entry without one is not served even if its file
            // exists.
            JSONObject headers = config.has(StringDecoder.decode("")) ? config.getJSONObject(StringDecoder.decode("")) : null;
            if (headers == null) {
                return null;
            }

            // The stream is opened only after the metadata checks pass, so those early exits leave
            // nothing open.
            InputStream inputStream = b(resourceLoader, target, file);

            if (inputStream == null) {
                return null;
            }
            Map<String, String> headerMap = new HashMap<>();
            Iterator<String> iterator = headers.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = headers.getString(key);
                headerMap.put(key, value);
            }

            return WebResponseFactory.buildResponse(inputStream, headerMap);
        } catch (Throwable e) {
            LogUtils.e(StringDecoder.decode(""), StringDecoder.decode(""), e);
        }

        return null;
    }

    /**
     * Release errors are logged and swallowed, so this can be called during cleanup without extra
     * handling.
     */
    public void a(ResourceLoader resourceLoader) {
        if (resourceLoader != null) {
            try {
                resourceLoader.release();
            } catch (Throwable e) {
                LogUtils.e(StringDecoder.decode(""), StringDecoder.decode(""), e);
            }
        }
    }

    public void a(final Map<String, l> offlineXMap) {
        // The app id becomes the builder's b value, which b_2 requires to be non-empty, so
        // checking it first avoids the constructor's IllegalArgumentException.
        String host = AppInfo2.getAppId(SdkContext.getContext());
        if (TextUtils.isEmpty(host)) {
            LogUtils.e(StringDecoder.decode(""), StringDecoder.decode(""));
            return;
        }
        // One-element arrays select the varargs channel setters, the automatic-update flag is
        // turned off, and the c(String) value comes from c(), so repeated updates may use
        // different entries.
        ChannelUpdater channelUpdater = ChannelUpdater.create(new b_2.a_2(SdkContext.getContext())
                .b(new String[]{StringDecoder.decode("")})
                .a(new String[]{StringDecoder.decode("")})
                .a(Long.parseLong(StringDecoder.decode("")))
                .b(host)
                .a(StringDecoder.decode(""))
                .a(
                        new RequestOptions.Builder().setLimit(20).setPolicy(UpdateMode.DEFAULT).build())
                .a(b)
                .a(false)
                .c(c())
                .a(new StatisticListener() {
                    @Override
                    public void upload(String eventTag, JSONObject jsonObject) {
                        // Forwards only events with the one matching tag whose ad id maps to an
                        // entry of offlineXMap; the map is read when the callback runs, so later
                        // changes to it are seen.
                        if (StringDecoder.decode("").equals(eventTag)) {
                            String adId = jsonObject.optString(StringDecoder.decode(""));
                            l adInfo = offlineXMap.get(adId);
                            if (adInfo != null) {
                                AdEventReporter.EventSender.reportJsonWithNameEvent(eventTag, jsonObject, adInfo);
                            }
                        }
                    }
                })
                .a());

        Map<String, List<CheckRequestBodyModel.TargetChannel>> channelRequestParams = new HashMap<>();
        // One target channel per ad id
        List<CheckRequestBodyModel.TargetChannel> channels = new LinkedList<>();
        // An empty map yields an empty channel list, and startChannelUpdate is still called.
        for (String adId : offlineXMap.keySet()) {
            channels.add(new CheckRequestBodyModel.TargetChannel(adId));
        }
        channelRequestParams.put(StringDecoder.decode(""), channels);

        channelUpdater.startChannelUpdate(channelRequestParams);
    }

    /**
     * Each call opens a new loader over the cache directory, to be released through
     * a(ResourceLoader); a construction failure gives null.
     */
    public ResourceLoader b() {
        try {
            return new ResourceLoader(SdkContext.getContext(), StringDecoder.decode(""), b);
        } catch (Throwable e) {
            LogUtils.e(StringDecoder.decode(""), StringDecoder.decode(""), e);
        }
        return null;
    }
}
