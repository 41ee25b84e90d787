package app.device;

import android.content.Context;

/** Wraps a provider and answers with its last OAID (stamped with when it was read) when the provider fails. */
public class CachedOaidProvider implements IdProvider {
    public static class CachedOaidResult extends IdInfo {
        public Long cachedAt;
    }

    public final IdProvider provider;
    public volatile CachedOaidResult last;

    public CachedOaidProvider(IdProvider provider) {
        this.provider = provider;
    }

    @Override
    public boolean isSupported(Context context) {
        return provider.isSupported(context);
    }

    @Override
    public IdInfo queryOaid(Context context) {
        IdInfo info = provider.queryOaid(context);
        if (info != null && info.oaid != null) {
            CachedOaidResult cached = new CachedOaidResult();
            cached.oaid = info.oaid;
            cached.trackingLimited = info.trackingLimited;
            cached.cachedAt = System.currentTimeMillis();
            last = cached;
            return info;
        }
        return last;
    }
}
