package com.bytedance.sdk.openadsdk.preload.geckox.statistic.model;

import com.bytedance.sdk.openadsdk.preload.geckox.json.LoggerFactory;
import com.bytedance.sdk.openadsdk.preload.geckox.model.Common;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** A statistics upload: the app and device, and one entry per package event. */
public class StatisticModel {
    public Common common;
    public List<PackageStatisticModel> packages = new ArrayList<>();

    /** The response headers of a request as JSON, for a report. */
    public static String parseHeaders(Map<String, List<String>> headers) {
        return headers == null ? null : LoggerFactory.getInstance().getGson().toJson(headers);
    }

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
        public Long patchId;
        public String groupName;
        public String ac;
        public Integer downloadRetryTimes;
        public String downloadUrl;
        public long downloadDuration;
        public List<DownloadFailRecords> downloadFailRecords;
        public String logId;
        public Long activeCheckDuration;
        public Long applyDuration;

        /** Why one download try failed. */
        public static class DownloadFailRecords {
            public String reason;

            public DownloadFailRecords(String reason) {
                this.reason = reason;
            }
        }
    }
}
