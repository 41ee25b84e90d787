package com.bytedance.sdk.openadsdk.preload.geckox.model;

import java.util.List;
import java.util.Map;

/** The body of an update check: the app and device, the local versions and the channels asked for. */
public class CheckRequestBodyModel {
    public Common common;
    public Map<String, Map<String, LocalChannel>> local;
    public Map<String, Object> deployments;
    public Map<String, Map<String, Object>> custom;

    public void setCommon(Common common) {
        this.common = common;
    }

    public void setLocal(Map<String, Map<String, LocalChannel>> local) {
        this.local = local;
    }

    public void setDeployments(Map<String, Object> deployments) {
        this.deployments = deployments;
    }

    public void setCustom(Map<String, Map<String, Object>> custom) {
        this.custom = custom;
    }

    /** A channel the caller wants checked. */
    public static class TargetChannel {
        public String channelName;

        public TargetChannel(String channelName) {
            this.channelName = channelName;
        }
    }

    /** The version of a channel installed here. */
    public static class LocalChannel {
        public Long localVersion;
    }

    /** The channels asked for under one access key. */
    public static class Group {
        public String groupName;
        public List<TargetChannel> targetChannels;
    }
}
