package com.xiaomi.ad.mediation.toutiao;

import android.content.Context;

import com.rendavio.rodlopoa.StringDecoder;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManagerFactory;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.xiaomi.ad.mediation.internal.loader.AdInternalConfig;

/** What the openadsdk loaders share: their name, the SDK's loader and the request built from a placement. */
final class ToutiaoDsp {
    /** The name the openadsdk loaders track under. */
    static final String NAME = StringDecoder.decode("");
    /** Nowhere to show a loaded ad, as the template ad answers without its container. */
    static final int NO_TARGET = -300;

    private ToutiaoDsp() {}

    static TTAdNative adNative(Context context) {
        return TTAdManagerFactory.a().createAdNative(context);
    }

    static AdSlot slot(AdInternalConfig config) {
        return new AdSlot.Builder()
                .setCodeId(config.tagId)
                .setAdCount(1)
                .build();
    }
}
