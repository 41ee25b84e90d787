/*
 * Turns per-package download records into statistic entries and sends them to a StatisticListener
 * and, depending on the config, to a server. buildStatisticModel walks the records from jsonUtils,
 * fillPackageModels adds the full-package entries, and one shared Common plus a random log id are
 * attached. reportStatistic then converts each entry with buildPackageJson for the listener and
 * serialises the whole model for postWithRetry. A second reportStatistic overload sends a single
 * ReportData, shaped by buildDeviceJson, to the listener only.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.statistic;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.preload.geckox.b_2;
import com.bytedance.sdk.openadsdk.preload.geckox.json.LoggerFactory;
import com.bytedance.sdk.openadsdk.preload.geckox.log.GeckoLogger;
import com.bytedance.sdk.openadsdk.preload.geckox.model.Common;
import com.bytedance.sdk.openadsdk.preload.geckox.net.HttpResponse;
import com.bytedance.sdk.openadsdk.preload.geckox.statistic.model.PackageRecord;
import com.bytedance.sdk.openadsdk.preload.geckox.statistic.model.ReportData;
import com.bytedance.sdk.openadsdk.preload.geckox.statistic.model.StatisticModel;
import com.bytedance.sdk.openadsdk.preload.geckox.clean.PackageStatsReporter;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.ContextUtils;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.DeviceInfo;
import com.rendavio.rodlopoa.StringDecoder;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds package statistics and hands them to the statistic listener and the server.
 */
public class StatisticReporter {

    /**
     * Returns null rather than 0 for a null or empty list, so the caller can tell "no failures"
     * from a count. For example, two fail records give 2. buildPackageJson later turns the null
     * into 0.
     */
    public static Integer countFailRecords(List<StatisticModel.PackageStatisticModel.DownloadFailRecords> downloadFailRecords) {
        if (downloadFailRecords != null && !downloadFailRecords.isEmpty()) {
            return downloadFailRecords.size();
        }
        return null;
    }

    /**
     * Copies one entry plus the shared Common values into a flat JSON object. Fields that are null
     * and have no default below are dropped, because Android's JSONObject.put removes the key when
     * the value is null. An entry without errCode therefore simply has no error key.
     */
    public static JSONObject buildPackageJson(StatisticModel.PackageStatisticModel model, Common common) throws JSONException {
        JSONObject packageJson = new JSONObject();
        packageJson.put(StringDecoder.decode(""), StringDecoder.decode(""));
        packageJson.put(StringDecoder.decode(""), common.region);
        packageJson.put(StringDecoder.decode(""), model.errCode);
        packageJson.put(StringDecoder.decode(""), model.errMsg);
        packageJson.put(StringDecoder.decode(""), common.sdkVersion);
        packageJson.put(StringDecoder.decode(""), model.accessKey);
        packageJson.put(StringDecoder.decode(""), model.statsType);
        packageJson.put(StringDecoder.decode(""), common.deviceId);
        // Boxed counters and ids default to 0 here, so these keys are always present even for
        // entries that never had them set, such as statsType 2 entries without a patch id.
        packageJson.put(StringDecoder.decode(""), model.patchId == null ? 0 : model.patchId);
        packageJson.put(StringDecoder.decode(""), model.groupName);
        packageJson.put(StringDecoder.decode(""), common.os);
        packageJson.put(StringDecoder.decode(""), common.appVersion);
        packageJson.put(StringDecoder.decode(""), common.deviceModel);
        packageJson.put(StringDecoder.decode(""), model.channel);
        packageJson.put(StringDecoder.decode(""), model.id == null ? 0 : model.id);
        packageJson.put(StringDecoder.decode(""), common.ac);
        packageJson.put(StringDecoder.decode(""), model.downloadRetryTimes == null ? 0 : model.downloadRetryTimes);
        packageJson.put(StringDecoder.decode(""), model.downloadUrl == null ? "" : model.downloadUrl);
        packageJson.put(StringDecoder.decode(""), model.downloadDuration);
        // nullIfEmpty has already turned an empty list into null, so both "no list" and "empty
        // list" end up as an empty string.
        packageJson.put(StringDecoder.decode(""), model.downloadFailRecords == null ? "" : model.downloadFailRecords);
        packageJson.put(StringDecoder.decode(""), model.logId);
        packageJson.put(StringDecoder.decode(""), model.activeCheckDuration == null ? 0 : model.activeCheckDuration);
        packageJson.put(StringDecoder.decode(""), model.applyDuration == null ? 0 : model.applyDuration);
        return packageJson;
    }

    /**
     * Sends the statistics built from jsonUtils. Nothing happens when buildStatisticModel returns
     * null, which it does when it collects no entries. The listener path and the server path are
     * independent: either, both or neither may run.
     */
    public static void reportStatistic(b_2 geckoConfig, JsonUtils jsonUtils) {
        StatisticModel statisticModel = buildStatisticModel(geckoConfig, jsonUtils);
        if (statisticModel != null && statisticModel.packages != null) {
            StatisticListener statisticListener = geckoConfig.p();
            if (statisticListener != null) {
                // The try wraps the whole loop, so one failing conversion or upload logs an error
                // and skips every remaining package for the listener. The server post below still
                // runs.
                try {
                    for (StatisticModel.PackageStatisticModel packageModel : statisticModel.packages) {
                        statisticListener.upload(StringDecoder.decode(""), buildPackageJson(packageModel, statisticModel.common));
                    }
                } catch (Throwable th) {
                    GeckoLogger.error(StringDecoder.decode(""), StringDecoder.decode(""), th);
                }
            }
            // The whole model, Common included, is serialised in one piece only when
            // geckoConfig.c() returns true. The listener instead gets per-entry JSON.
            if (geckoConfig.c()) {
                String json = LoggerFactory.getInstance().getGson().toJson(statisticModel);
                // An empty serialisation result means there is nothing to send, so no post is
                // scheduled.
                if (TextUtils.isEmpty(json)) {
                    return;
                }
                postWithRetry(geckoConfig, json);
            }
        }
    }

    /**
     * Forwards one ReportData to the listener under a fixed key. Unlike the other overload it
     * never posts to the server. Any failure while building or uploading is only logged.
     */
    public static void reportStatistic(b_2 geckoConfig, ReportData reportData) {
        StatisticListener statisticListener = geckoConfig.p();
        if (statisticListener != null) {
            String key = StringDecoder.decode("");
            try {
                statisticListener.upload(key, buildDeviceJson(geckoConfig, reportData));
            } catch (Throwable th) {
                GeckoLogger.error(StringDecoder.decode(""), StringDecoder.decode(""), th);
            }
        }
    }

    /**
     * Builds the target URL from fixed parts around geckoConfig.i(). The posting loop is handed as
     * a Runnable to the object from geckoConfig.g(), so the caller does not wait for the attempts.
     * The JSON string and URL are captured by the Runnable unchanged for every attempt.
     */
    public static void postWithRetry(b_2 geckoConfig, String str) {
        String url = StringDecoder.decode("") + geckoConfig.i() + StringDecoder.decode("");
        // The attempts follow one another with no delay. After the third failed attempt the
        // Runnable just ends, and only the logged errors remain.
        geckoConfig.g().execute(new Runnable() {
            @Override
            public final void run() {
                // At most three attempts; a zero in the response ends the retries
                for (int i = 0; i < 3; i++) {
                    try {
                        HttpResponse response = geckoConfig.h().post(url, str);
                        StringBuilder sb;
                        // A non-200 status is turned into an exception so that it goes through the
                        // same catch as network errors: it is logged, then the next attempt runs.
                        if (response.code != 200) {
                            sb = new StringBuilder();
                            sb.append(StringDecoder.decode(""));
                            sb.append(response.code);
                            sb.append(StringDecoder.decode(""));
                            sb.append(url);
                            throw new NetworkErrorException(sb.toString());
                        } else if (new JSONObject(response.body).getInt(StringDecoder.decode("")) == 0) {
                            return;
                        }
                    } catch (Exception e) {
                        GeckoLogger.error(StringDecoder.decode(""), StringDecoder.decode(""), e);
                    }
                }
            }
        });
    }

    /**
     * Appends the full-package entries for one record to list; geckoConfig and jsonUtils are not
     * read here. A record whose full download and full check both succeeded yields two entries:
     * statsType 0, then 2 or 3. Any other record yields a single statsType 1 entry.
     */
    public static void fillPackageModels(PackageRecord packageRecord, b_2 geckoConfig, JsonUtils jsonUtils, List<StatisticModel.PackageStatisticModel> list) {
        PackageRecord packageRecord2 = packageRecord;
        StatisticModel.PackageStatisticModel packageStatisticModel;
        // Both flags must be true. A successful download with a failed check falls through to the
        // statsType 1 branch below.
        if (packageRecord2.fullDownloadSuccess && packageRecord2.fullCheckSuccess) {
            packageStatisticModel = new StatisticModel.PackageStatisticModel();
            list.add(packageStatisticModel);
            packageStatisticModel.statsType = 0;
            packageStatisticModel.accessKey = packageRecord2.accessKey;
            packageStatisticModel.groupName = packageRecord2.groupName;
            packageStatisticModel.channel = packageRecord2.channel;
            packageStatisticModel.ac = packageRecord2.ac;
            packageStatisticModel.id = packageRecord2.id;
            packageStatisticModel.downloadRetryTimes = countFailRecords(packageRecord2.fullDownloadFailRecords);
            packageStatisticModel.downloadUrl = packageRecord2.fullDownloadUrl;
            packageStatisticModel.downloadFailRecords = nullIfEmpty(packageRecord2.fullDownloadFailRecords);
            // For example, a start time of 1000 and an end time of 1600 give a duration of 600 in
            // the same unit as the recorded times.
            packageStatisticModel.downloadDuration = packageRecord2.fullDownloadEndTime - packageRecord2.fullDownloadStartTime;
            // The second entry, marking activation, carries only timing or error data. It has no
            // ac, URL or retry values, so buildPackageJson writes their defaults.
            if (packageRecord2.fullActivateSuccess) {
                StatisticModel.PackageStatisticModel packageStatisticModel2 = new StatisticModel.PackageStatisticModel();
                list.add(packageStatisticModel2);
                packageStatisticModel2.accessKey = packageRecord2.accessKey;
                packageStatisticModel2.groupName = packageRecord2.groupName;
                packageStatisticModel2.statsType = 2;
                packageStatisticModel2.id = packageRecord2.id;
                packageStatisticModel2.channel = packageRecord2.channel;
                // Both intervals chain from the download end. With download end 1600, active-check
                // end 1700 and apply end 1750, the check duration is 100 and the apply duration is
                // 50.
                packageStatisticModel2.activeCheckDuration = packageRecord2.fullActiveCheckEndTime - packageRecord2.fullDownloadEndTime;
                packageStatisticModel2.applyDuration = packageRecord2.fullApplyEndTime - packageRecord2.fullActiveCheckEndTime;
                return;
            }
            // Activation failed, so the second entry is statsType 3, with a fixed error code and
            // the recorded activation error.
            StatisticModel.PackageStatisticModel packageStatisticModel3 = new StatisticModel.PackageStatisticModel();
            list.add(packageStatisticModel3);
            packageStatisticModel3.statsType = 3;
            packageStatisticModel3.accessKey = packageRecord2.accessKey;
            packageStatisticModel3.groupName = packageRecord2.groupName;
            packageStatisticModel3.errCode = StringDecoder.decode("");
            packageStatisticModel3.id = packageRecord2.id;
            packageStatisticModel3.channel = packageRecord2.channel;
            packageStatisticModel3.errMsg = packageRecord2.fullActivateError;
            return;
        }
        // Only reached when the download or the check failed. This entry never gets a
        // downloadDuration.
        packageStatisticModel = new StatisticModel.PackageStatisticModel();
        list.add(packageStatisticModel);
        packageStatisticModel.statsType = 1;
        packageStatisticModel.accessKey = packageRecord2.accessKey;
        packageStatisticModel.groupName = packageRecord2.groupName;
        packageStatisticModel.channel = packageRecord2.channel;
        packageStatisticModel.ac = packageRecord2.ac;
        packageStatisticModel.id = packageRecord2.id;
        packageStatisticModel.downloadRetryTimes = countFailRecords(packageRecord2.fullDownloadFailRecords);
        packageStatisticModel.downloadUrl = packageRecord2.fullDownloadUrl;
        packageStatisticModel.downloadFailRecords = nullIfEmpty(packageRecord2.fullDownloadFailRecords);
        // A failed download takes its message from the first fail record only. With no fail
        // records, errMsg stays null and buildPackageJson leaves that key out.
        if (!packageRecord2.fullDownloadSuccess) {
            packageStatisticModel.errCode = StringDecoder.decode("");
            if (packageRecord2.fullDownloadFailRecords != null && !packageRecord2.fullDownloadFailRecords.isEmpty()) {
                packageStatisticModel.errMsg = packageRecord2.fullDownloadFailRecords.get(0).reason;
                return;
            }
            return;
        }
        // The download succeeded here, so the check must have failed, since both succeeding
        // returned above.
        if (!packageRecord2.fullCheckSuccess) {
            packageStatisticModel.errCode = StringDecoder.decode("");
            packageStatisticModel.errMsg = packageRecord2.fullCheckError;
        }
    }

    /**
     * Builds the complete report, or returns null when there are no entries. Each record adds
     * patch entries (statsType 100 to 103) when it shows any patch activity, then usually its
     * full-package entries. The package statistics from PackageStatsReporter are added last.
     */
    public static StatisticModel buildStatisticModel(b_2 geckoConfig, JsonUtils jsonUtils) {
        List<StatisticModel.PackageStatisticModel> arrayList = new ArrayList<>();
        for (PackageRecord packageRecord : jsonUtils.getPackageRecords()) {
            // A null patch URL together with a zero patch start time means the record has no patch
            // data, so only full-package entries are produced.
            if (packageRecord.patchDownloadUrl == null && packageRecord.patchDownloadStartTime == 0) {
                fillPackageModels(packageRecord, geckoConfig, jsonUtils, arrayList);
            } else {
                StatisticModel.PackageStatisticModel packageStatisticModel;
                // A patch that downloaded and checked fine always yields a statsType 100 entry
                // with its timing. A second entry follows: 101 for a failed merge, 102 for a
                // successful activation, or 103 for a failed activation.
                if (packageRecord.patchDownloadSuccess && packageRecord.patchCheckSuccess) {
                    packageStatisticModel = new StatisticModel.PackageStatisticModel();
                    arrayList.add(packageStatisticModel);
                    packageStatisticModel.statsType = 100;
                    packageStatisticModel.groupName = packageRecord.groupName;
                    packageStatisticModel.accessKey = packageRecord.accessKey;
                    packageStatisticModel.channel = packageRecord.channel;
                    packageStatisticModel.ac = packageRecord.ac;
                    packageStatisticModel.id = packageRecord.id;
                    packageStatisticModel.patchId = packageRecord.patchId;
                    packageStatisticModel.downloadRetryTimes = countFailRecords(packageRecord.patchDownloadFailRecords);
                    packageStatisticModel.downloadUrl = packageRecord.patchDownloadUrl;
                    packageStatisticModel.downloadFailRecords = nullIfEmpty(packageRecord.patchDownloadFailRecords);
                    packageStatisticModel.downloadDuration = packageRecord.patchDownloadEndTime - packageRecord.patchDownloadStartTime;
                    // A merge failure repeats the download fields of the 100 entry in a 101 entry,
                    // adding the merge error and a fixed error code.
                    if (!packageRecord.patchMergeSuccess) {
                        packageStatisticModel = new StatisticModel.PackageStatisticModel();
                        arrayList.add(packageStatisticModel);
                        packageStatisticModel.statsType = 101;
                        packageStatisticModel.accessKey = packageRecord.accessKey;
                        packageStatisticModel.groupName = packageRecord.groupName;
                        packageStatisticModel.channel = packageRecord.channel;
                        packageStatisticModel.errCode = StringDecoder.decode("");
                        packageStatisticModel.errMsg = packageRecord.patchMergeError;
                        packageStatisticModel.ac = packageRecord.ac;
                        packageStatisticModel.patchId = packageRecord.patchId;
                        packageStatisticModel.id = packageRecord.id;
                        packageStatisticModel.downloadRetryTimes = countFailRecords(packageRecord.patchDownloadFailRecords);
                        packageStatisticModel.downloadUrl = packageRecord.patchDownloadUrl;
                        packageStatisticModel.downloadFailRecords = nullIfEmpty(packageRecord.patchDownloadFailRecords);
                    } else if (packageRecord.patchActivateSuccess) {
                        packageStatisticModel = new StatisticModel.PackageStatisticModel();
                        arrayList.add(packageStatisticModel);
                        packageStatisticModel.accessKey = packageRecord.accessKey;
                        packageStatisticModel.groupName = packageRecord.groupName;
                        packageStatisticModel.statsType = 102;
                        packageStatisticModel.patchId = packageRecord.patchId;
                        packageStatisticModel.id = packageRecord.id;
                        packageStatisticModel.channel = packageRecord.channel;
                        packageStatisticModel.activeCheckDuration = packageRecord.patchActiveCheckEndTime - packageRecord.patchDownloadEndTime;
                        packageStatisticModel.applyDuration = packageRecord.patchApplyEndTime - packageRecord.patchActiveCheckEndTime;
                        // No full package statistics are added for this record
                        continue;
                    } else {
                        // The merge succeeded but activation did not. This 103 entry carries the
                        // activation error but no download or timing data.
                        packageStatisticModel = new StatisticModel.PackageStatisticModel();
                        arrayList.add(packageStatisticModel);
                        packageStatisticModel.accessKey = packageRecord.accessKey;
                        packageStatisticModel.groupName = packageRecord.groupName;
                        packageStatisticModel.statsType = 103;
                        packageStatisticModel.errCode = StringDecoder.decode("");
                        packageStatisticModel.channel = packageRecord.channel;
                        packageStatisticModel.patchId = packageRecord.patchId;
                        packageStatisticModel.id = packageRecord.id;
                        packageStatisticModel.errMsg = packageRecord.patchActivateError;
                    }
                } else {
                    // A failed patch download or check gives a single 101 entry. It uses the same
                    // type as a merge failure, and only errMsg tells the two apart.
                    packageStatisticModel = new StatisticModel.PackageStatisticModel();
                    arrayList.add(packageStatisticModel);
                    packageStatisticModel.statsType = 101;
                    packageStatisticModel.accessKey = packageRecord.accessKey;
                    packageStatisticModel.groupName = packageRecord.groupName;
                    packageStatisticModel.channel = packageRecord.channel;
                    packageStatisticModel.ac = packageRecord.ac;
                    packageStatisticModel.patchId = packageRecord.patchId;
                    packageStatisticModel.id = packageRecord.id;
                    packageStatisticModel.downloadRetryTimes = countFailRecords(packageRecord.patchDownloadFailRecords);
                    packageStatisticModel.downloadUrl = packageRecord.patchDownloadUrl;
                    packageStatisticModel.downloadFailRecords = nullIfEmpty(packageRecord.patchDownloadFailRecords);
                    if (!packageRecord.patchDownloadSuccess) {
                        packageStatisticModel.errCode = StringDecoder.decode("");
                        if (packageRecord.patchDownloadFailRecords != null && !packageRecord.patchDownloadFailRecords.isEmpty()) {
                            packageStatisticModel.errMsg = packageRecord.patchDownloadFailRecords.get(0).reason;
                        }
                    } else if (!packageRecord.patchCheckSuccess) {
                        packageStatisticModel.errCode = StringDecoder.decode("");
                        packageStatisticModel.errMsg = packageRecord.patchCheckError;
                    }
                }
                // The full-package entries are appended after the patch entries of the same
                // record, so the list keeps this per-record order.
                fillPackageModels(packageRecord, geckoConfig, jsonUtils, arrayList);
            }
        }
        Context context = geckoConfig.a();
        // These entries come from outside jsonUtils. The emptiness check below comes after this
        // step, so a report can consist only of them.
        arrayList.addAll(PackageStatsReporter.getPackageStatistics(context));
        // Returning null makes reportStatistic skip both the listener and the server.
        if (arrayList.isEmpty()) {
            return null;
        }
        String appVersion = ContextUtils.getAppVersion(context);
        String deviceId = DeviceInfo.getDeviceId(context);
        // One Common is built per report and shared by every entry, both in the serialised model
        // and in each buildPackageJson call.
        Common common = new Common(geckoConfig.j(), geckoConfig.n(), geckoConfig.q(), appVersion, deviceId, geckoConfig.l(), geckoConfig.k());
        StatisticModel statisticModel = new StatisticModel();
        statisticModel.common = common;
        statisticModel.packages = arrayList;
        // All entries of one report share the same log id
        String uuid = UUID.randomUUID().toString();
        for (StatisticModel.PackageStatisticModel packageModel : arrayList) {
            packageModel.logId = uuid;
        }
        return statisticModel;
    }

    /**
     * Normalises an empty list to null so that entries without failures carry no fail-record list
     * at all.
     */
    public static List<StatisticModel.PackageStatisticModel.DownloadFailRecords> nullIfEmpty(List<StatisticModel.PackageStatisticModel.DownloadFailRecords> list) {
        return (list == null || list.isEmpty()) ? null : list;
    }

    /**
     * Shapes one ReportData as a flat JSON object. It mixes fixed values, config values, the
     * ReportData fields and device facts from android.os.Build. A null errorMessage or code is
     * dropped by JSONObject.put.
     */
    public static JSONObject buildDeviceJson(b_2 geckoConfig, ReportData reportData) throws JSONException {
        JSONObject jSONObject = new JSONObject();
        jSONObject.put(StringDecoder.decode(""), StringDecoder.decode(""));
        jSONObject.put(StringDecoder.decode(""), geckoConfig.q());
        // This field is always the constant 0; nothing in ReportData changes it.
        jSONObject.put(StringDecoder.decode(""), 0);
        jSONObject.put(StringDecoder.decode(""), geckoConfig.n());
        jSONObject.put(StringDecoder.decode(""), StringDecoder.decode(""));
        jSONObject.put(StringDecoder.decode(""), geckoConfig.j());
        jSONObject.put(StringDecoder.decode(""), reportData.errorMessage);
        jSONObject.put(StringDecoder.decode(""), reportData.code);
        jSONObject.put(StringDecoder.decode(""), reportData.url);
        // Detail fields are only sent when there is no error message
        if (TextUtils.isEmpty(reportData.errorMessage)) {
            JSONObject jSONObject2 = jSONObject;
            jSONObject2.put(StringDecoder.decode(""), reportData.responseInfo);
            jSONObject2.put(StringDecoder.decode(""), reportData.requestInfo);
            jSONObject2.put(StringDecoder.decode(""), reportData.extraInfo);
        } else {
            // The keys stay present with empty strings, so a receiver sees the same key set
            // whether or not an error message was set.
            jSONObject.put(StringDecoder.decode(""), "");
            jSONObject.put(StringDecoder.decode(""), "");
            jSONObject.put(StringDecoder.decode(""), "");
        }
        JSONObject jSONObject3 = jSONObject;
        // The API level is sent as a string: concatenation turns 30 into "30".
        jSONObject3.put(StringDecoder.decode(""), Build.VERSION.SDK_INT + "");
        jSONObject3.put(StringDecoder.decode(""), StringDecoder.decode(""));
        jSONObject3.put(StringDecoder.decode(""), Build.MODEL);
        jSONObject3.put(StringDecoder.decode(""), reportData.logInfo);
        return jSONObject;
    }
}
