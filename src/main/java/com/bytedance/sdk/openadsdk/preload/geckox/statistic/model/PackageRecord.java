package com.bytedance.sdk.openadsdk.preload.geckox.statistic.model;

import java.util.ArrayList;
import java.util.List;

/** What happened to one package during an update run: its download, check, merge and activation. */
public class PackageRecord {
    public String accessKey;
    public String groupName;
    public String channel;
    public String ac;
    public Long id;
    public Long patchId;

    public boolean fullDownloadSuccess;
    public boolean fullCheckSuccess;
    public boolean fullActivateSuccess;
    public List<StatisticModel.PackageStatisticModel.DownloadFailRecords> fullDownloadFailRecords = new ArrayList<>();
    public String fullDownloadUrl;
    public long fullDownloadStartTime;
    public long fullDownloadEndTime;
    public long fullActiveCheckEndTime;
    public long fullApplyEndTime;
    public String fullActivateError;
    public String fullCheckError;

    public boolean patchDownloadSuccess;
    public boolean patchCheckSuccess;
    public boolean patchMergeSuccess;
    public boolean patchActivateSuccess;
    public List<StatisticModel.PackageStatisticModel.DownloadFailRecords> patchDownloadFailRecords = new ArrayList<>();
    public String patchDownloadUrl;
    public long patchDownloadStartTime;
    public long patchDownloadEndTime;
    public long patchActiveCheckEndTime;
    public long patchApplyEndTime;
    public String patchActivateError;
    public String patchCheckError;
    public String patchMergeError;
}
