package com.bytedance.sdk.openadsdk.core.model;

import java.util.List;

/** The ad as the SDK's parts read it. */
public interface AdInfo {
    AdMetadata getRuleConfig();

    /** The ad's numeric id, as text. */
    String getTag();

    /** The server's log data for the ad (a JSON string) that each of its events carries. */
    String getLogExtra();

    AttachedInfo getAttachedInfo();

    boolean isFlagEnabled();

    List<String> getPrimaryTrackingUrls();

    List<String> getSecondaryTrackingUrls();

    String getAdKey();

    String getUniqueId();

    /** Text attached to the ad. */
    interface AttachedInfo {
        String getInfoText();
    }
}
