package com.miui.zeus.mimo.sdk;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the mimo SDK's native ad content: a placeholder built from the request's tag id, with no text or images. */
public class NativeAdData {
    private final String tagId;

    NativeAdData(String tagId) {
        this.tagId = tagId;
    }

    public String getTagId() {
        return tagId;
    }

    public String getTitle() {
        return "";
    }

    public String getDesc() {
        return "";
    }

    public String getButtonText() {
        return "";
    }

    public String getIconUrl() {
        return "";
    }

    public List<String> getImageList() {
        return new ArrayList<>();
    }

    public String getAdMark() {
        return "";
    }

    public int getAdStyle() {
        return 0;
    }

    public int getAdType() {
        return 0;
    }
}
