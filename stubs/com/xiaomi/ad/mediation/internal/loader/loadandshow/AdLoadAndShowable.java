package com.xiaomi.ad.mediation.internal.loader.loadandshow;

import com.xiaomi.ad.mediation.internal.loader.AdInternalConfig;

/** Stand-in for the mediation SDK's load-and-show interface. */
public interface AdLoadAndShowable {
    <T extends AdLoadAndShowInteractionListener> void loadAndShow(AdInternalConfig config, AdLoadAndShowListener listener, T interactionListener);
}
