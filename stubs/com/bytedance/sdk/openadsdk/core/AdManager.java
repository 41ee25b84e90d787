package com.bytedance.sdk.openadsdk.core;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManagerFactory;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.callback.AdLoadCallback;
import com.bytedance.sdk.openadsdk.core.model.AdInfo;
import com.bytedance.sdk.openadsdk.core.model.AdMetadata;
import com.bytedance.sdk.openadsdk.core.model.k;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the openadsdk's client of its ad server, as the ad pages' JS bridge uses it.
 * Ad requests go through the stand-in ad loading ({@link TTAdNative}): a request JSON with no "codeId"
 * answers no fill, any other one placeholder ad per "adCount" built from the request. Other API
 * requests reach no server: they answer an empty result.
 */
public class AdManager {
    private final TTAdNative adNative;

    public AdManager(Context context) {
        this.adNative = TTAdManagerFactory.a().createAdNative(context);
    }

    public void requestAds(JSONObject params, final AdLoadCallback callback) {
        final AdSlot slot = new AdSlot.Builder()
                .setCodeId(params == null ? "" : params.optString("codeId"))
                .setAdCount(params == null ? 1 : params.optInt("adCount", 1))
                .build();
        adNative.loadFeedAd(slot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                callback.onAdLoaded(false, null);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> feedAds) {
                List<AdInfo> ads = new ArrayList<>();
                for (int i = 0; i < feedAds.size(); i++) {
                    ads.add(new PlaceholderAd(slot));
                }
                callback.onAdLoaded(true, ads);
            }
        });
    }

    public static JSONArray toJsonArray(List<AdInfo> ads) {
        JSONArray array = new JSONArray();
        if (ads != null) {
            for (AdInfo ad : ads) {
                if (ad != null && ad.getRuleConfig() != null) {
                    array.put(ad.getRuleConfig().toJson());
                }
            }
        }
        return array;
    }

    public JSONObject sendRequest(AdRequestParams params, int type) {
        return new JSONObject();
    }

    public static class AdRequestParams {
        public String action;
        public String apiName;
        public JSONObject data;
    }

    /** A placeholder ad: its metadata is the size the request accepts; it has no texts, images or landing page. */
    private static final class PlaceholderAd implements AdInfo {
        private final AdMetadata metadata = new AdMetadata();
        private final AdSlot slot;
    /** A placeholder ad: its metadata is the size the request accepts, its tag the requested code id; it tracks nothing. */
        private final String codeId;

        PlaceholderAd(AdSlot slot) {
            this.slot = slot;
            metadata.setWidth(slot.getImgAcceptedWidth());
            metadata.setHeight(slot.getImgAcceptedHeight());
            codeId = slot.getCodeId();
        }

        @Override
        public AdMetadata getRuleConfig() {
            return metadata;
        }

        @Override public String getTitle() { return ""; }
        @Override public String getDescription() { return ""; }
        @Override public String getButtonText() { return ""; }
        @Override public List<k> getImages() { return new ArrayList<>(); }
        @Override public k getMainImage() { return null; }
        @Override public LandingInfo getLandingInfo() { return null; }
        @Override public int getAdType() { return 0; }
        @Override public AdSlot getAdSlot() { return slot; }
        @Override public int getRenderType() { return 0; }
        @Override public int getShowIndex() { return 0; }
        @Override public String getAdKey() { return slot.getCodeId(); }
        @Override public String getTag() { return codeId; }
        @Override public String getLogExtra() { return null; }
        @Override public AttachedInfo getAttachedInfo() { return null; }
        @Override public boolean isFlagEnabled() { return false; }
        @Override public List<String> getPrimaryTrackingUrls() { return new ArrayList<>(); }
        @Override public List<String> getSecondaryTrackingUrls() { return new ArrayList<>(); }
        @Override public String getUniqueId() { return null; }
    }
}
