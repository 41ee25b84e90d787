package app.device;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.rendavio.rodlopoa.StringDecoder;

/*
 * Obtains the Google Advertising ID, preferring the live query and falling
 * back to the cached value in the header source's preferences when the live
 * query returns empty. A non-empty live ID that differs from the cached value
 * is written back to the cache.
 */
public class AdIdCache {
    public static volatile String cachedAdId;

    /**
     * Returns the GAID, reading from the in-memory value first.
     *
     * @param ctx application context
     * @param hs  HeaderSource whose preferences hold the cached ad id
     * @return the GAID string, or null if no ad id is available
     */
    public static String getAdId(Context ctx, HeaderSource hs) {
        if (TextUtils.isEmpty(cachedAdId)) {
            synchronized (AdIdCache.class) {
                // Double-check inside the lock: another thread may have
                // populated `cachedAdId` while we were blocked on the monitor.
                if (TextUtils.isEmpty(cachedAdId)) {
                    String fresh = null;
                    try {
                        AdvertisingIdClient.Info info =
                                AdvertisingIdClient.getAdvertisingIdInfo(ctx);
                        if (info != null) {
                            fresh = info.getId();
                        }
                    } catch (Throwable ex) {
                        if (ex instanceof ClassNotFoundException
                                || ex instanceof NoClassDefFoundError) {
                            // Play Services client library is missing.
                        } else {
                            ex.printStackTrace();
                        }
                    }

                    if (TextUtils.isEmpty(fresh)) {
                        // Fall back to the cache.
                        fresh = hs.getPreferences().getString(StringDecoder.decode(""), null);
                    } else {
                        String stored = hs.getPreferences().getString(StringDecoder.decode(""), null);
                        if (!TextUtils.equals(stored, fresh)) {
                            saveAdId(ctx, fresh, hs);
                        }
                    }
                    cachedAdId = fresh;
                }
            }
        }
        return cachedAdId;
    }

    // Persists the GAID string into the header source's preferences.
    public static void saveAdId(Context ctx, String adId, HeaderSource hs) {
        if (TextUtils.isEmpty(adId) || ctx == null) return;
        hs.getPreferences().edit().putString(StringDecoder.decode(""), adId).apply();
    }
}
