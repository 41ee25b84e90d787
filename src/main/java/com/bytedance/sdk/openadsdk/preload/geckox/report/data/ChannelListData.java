package com.bytedance.sdk.openadsdk.preload.geckox.report.data;

import java.util.List;

/** The channels an update ran for, as reported to the resource listener. */
public class ChannelListData {
    public List<String> channels;

    public ChannelListData(List<String> channels) {
        this.channels = channels;
    }
}
