package com.bytedance.sdk.openadsdk.preload.geckox.statistic.model;

import com.bytedance.sdk.openadsdk.preload.geckox.model.Common;

import java.util.ArrayList;
import java.util.List;

/** A statistics upload: the app and device, and one entry per package event. */
public class StatisticModel {
    public Common common;
    public List<PackageStatisticModel> packages = new ArrayList<>();

    public static class PackageStatisticModel {
        public String accessKey;
        public String channel;
        public int statsType;
        public Long id;
        public String errCode;
        public String errMsg;
        public Integer cleanType;
        public Long cleanDuration;
        public Integer cleanStrategy;
    }
}
