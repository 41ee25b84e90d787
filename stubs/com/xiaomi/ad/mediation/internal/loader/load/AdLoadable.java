package com.xiaomi.ad.mediation.internal.loader.load;

import com.xiaomi.ad.mediation.internal.loader.AdInternalConfig;

/** Stand-in for the mediation SDK's loader interface. */
public interface AdLoadable<T> {
    void load(AdInternalConfig config, AdLoadListener<T> listener);
}
