package com.bytedance.sdk.openadsdk.core;

import com.bytedance.sdk.openadsdk.core.model.AdInfo;

import org.json.JSONObject;

/**
 * Reads an ad from its JSON. The ad model that would be filled ({@code core.model.l}) is not in the build
 * yet (it joins with the web caches), so no ad can be read: callers skip as on a parse failure.
 */
public class AdInfoParser {
    public static AdInfo parse(JSONObject json) {
        return null;
    }
}
