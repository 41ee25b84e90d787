package app.device;

import android.content.Context;

/** Picks the first OAID provider the device supports. */
public class OaidProviderFactory {
    public static IdProvider create(Context context) {
        IdProvider[] candidates = {
                new OaidProvider(new ProviderIdSource()),
                new OaidServiceConnector(),
                new OaidServiceHelper(),
                new ServiceIdProvider(),
                new OaidProviderQuery()
        };
        for (IdProvider candidate : candidates) {
            if (candidate.isSupported(context)) {
                return new CachedOaidProvider(candidate);
            }
        }
        return null;
    }
}
