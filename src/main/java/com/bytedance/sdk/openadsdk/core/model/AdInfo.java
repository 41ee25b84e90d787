package com.bytedance.sdk.openadsdk.core.model;

import com.bytedance.sdk.openadsdk.AdSlot;

import java.util.List;

import org.json.JSONObject;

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

    /** For a download ad: its app (package, name, download URL); null for other ads. */
    default DownloadInfo getAppInfo() {
        return null;
    }

    /** The ad as JSON, as its model writes it. */
    default JSONObject toJsonObject() {
        return new JSONObject();
    }

    /** How the ad's page is shown; null when the ad gives no such setting. */
    default RenderConfig getRenderConfig() {
        return null;
    }

    /** The ad's download confirmation, countdown and skip modes and render count; 0 when the ad gives none. */
    default int getCountdownMode() {
        return 0;
    }

    default int getSkipMode() {
        return 0;
    }

    default int getRenderCount() {
        return 0;
    }

    default String getSessionId() {
        return null;
    }

    default String getAppName() {
        return null;
    }

    /** The app link the ad opens before anything else; null when it has none. */
    default DspInfo getDspInfo() {
        return null;
    }

    default boolean isFullScreen() {
        return false;
    }

    /** How the ad's page is shown: type 3 opens it in the browser. */
    interface RenderConfig {
        int getType();
    }

    /** The app link of an ad. */
    interface DspInfo {
        String getDeepLinkUrl();
    }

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
