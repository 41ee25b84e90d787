package com.bytedance.sdk.openadsdk.core.model;

import com.bytedance.sdk.openadsdk.AdSlot;

import java.util.List;

/** The ad as the SDK's parts read it. */
public interface AdInfo {
    AdMetadata getRuleConfig();

    String getTitle();

    String getDescription();

    /** The call-to-action button's text. */
    String getButtonText();

    List<k> getImages();

    k getMainImage();

    /** The ad's landing-page settings; null when it has none. */
    LandingInfo getLandingInfo();

    int getAdType();

    AdSlot getAdSlot();

    int getRenderType();

    int getShowIndex();

    String getAdKey();
    /** The ad's numeric id, as text. */
    String getTag();

    /** The server's log data for the ad (a JSON string) that each of its events carries. */
    String getLogExtra();

    AttachedInfo getAttachedInfo();

    boolean isFlagEnabled();

    List<String> getPrimaryTrackingUrls();

    List<String> getSecondaryTrackingUrls();


    String getUniqueId();

    /** The offline landing page an ad names: its sign, page URL, resource, the resource's md5 and version. */
    interface LandingInfo {
        String getSign();

        String getUrl();

        String getResource();

        String getMd5();

        String getVersion();
    }

    /** Text attached to the ad. */
    interface AttachedInfo {
        String getInfoText();
    }
}
