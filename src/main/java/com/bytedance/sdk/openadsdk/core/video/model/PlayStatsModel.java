package com.bytedance.sdk.openadsdk.core.video.model;

/** What the player is asked to play: the video's URL and the ad it belongs to. */
public class PlayStatsModel {
    public String url;
    public String fileHash;
    public String adType;
    public int mode;
}
