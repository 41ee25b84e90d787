package com.bytedance.sdk.openadsdk.dislike;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.core.model.AdInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The reasons the user gave for disliking each ad, by the ad's tag. */
public class DislikeManager {
    private static final DislikeManager INSTANCE = new DislikeManager();
    public final Map<String, List<FilterWord>> filterWords = new ConcurrentHashMap<>();

    public static DislikeManager getInstance() {
        return INSTANCE;
    }

    public void applyFilterWords(AdInfo adInfo, List<FilterWord> words) {
        if (adInfo != null && adInfo.getTag() != null && words != null) {
            filterWords.put(adInfo.getTag(), new ArrayList<>(words));
        }
    }
}
