package com.bytedance.sdk.openadsdk.core;

import com.bytedance.sdk.openadsdk.core.model.MaterialBundle;

/**
 * Stand-in for the vendor's server of the offline material bundle (SdkContext.getConfigSource()): it answers
 * the bundle description last published to it, and none until one is, so a sync reports the bundle missing.
 */
public class BundleSource {
    private volatile MaterialBundle published;

    public void publish(MaterialBundle bundle) {
        published = bundle;
    }

    public MaterialBundle fetchBundle() {
        return published;
    }
}
