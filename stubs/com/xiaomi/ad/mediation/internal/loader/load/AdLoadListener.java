package com.xiaomi.ad.mediation.internal.loader.load;

import com.xiaomi.ad.mediation.MMAdError;

import java.util.List;

/** Stand-in for the mediation SDK's load listener. */
public interface AdLoadListener<T> {
    void onError(MMAdError error);

    void onLoaded(List<T> ads);
}
