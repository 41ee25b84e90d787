package com.xiaomi.ad.mediation.internal.config;

/** Stand-in for the mediation SDK's config-start listener. */
public interface IMediationConfigInitListener {
    void onSuccess();

    void onFailed(int errorCode);
}
