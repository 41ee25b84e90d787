package com.xiaomi.ad.mediation.internal.loader.loadandshow;

import com.xiaomi.ad.mediation.MMAdError;

/** Stand-in for the mediation SDK's load-and-show load listener. */
public interface AdLoadAndShowListener {
    void onError(MMAdError error);

    void onLoaded();
}
