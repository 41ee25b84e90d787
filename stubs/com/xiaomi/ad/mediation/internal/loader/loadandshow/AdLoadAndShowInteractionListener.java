package com.xiaomi.ad.mediation.internal.loader.loadandshow;

/** Stand-in for the mediation SDK's listener of an ad that is loaded and shown in one go. */
public interface AdLoadAndShowInteractionListener {
    void onAdShow();

    void onAdClick();

    void onAdDismissed();
}
