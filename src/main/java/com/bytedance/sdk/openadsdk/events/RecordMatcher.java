package com.bytedance.sdk.openadsdk.events;

/** One tracking URL to send, with the tries it has left. */
public class RecordMatcher {
    private final String id;
    private final String url;
    private final boolean replaceRandom;
    private int retryCount;

    public RecordMatcher(String id, String url, boolean replaceRandom, int retryCount) {
        this.id = id;
        this.url = url;
        this.replaceRandom = replaceRandom;
        this.retryCount = retryCount;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public boolean shouldReplaceRandom() {
        return replaceRandom;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
}
