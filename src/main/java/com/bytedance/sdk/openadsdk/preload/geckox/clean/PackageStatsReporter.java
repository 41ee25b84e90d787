/*
 * Removes obsolete resource versions named by a component map and records the outcome of each
 * removal. processPackagesAsync runs collectPendingPackages on the calling thread. That method
 * renames each targeted version or directory with a decoded suffix and records it as a
 * PendingPackage. The deletes then run on the TaskExecutor through dispatchPackageReports, which
 * writes one row per package through StatisticDbHelper. uploadStatistics later drains those rows,
 * posts them as JSON and tries up to three times, while postStatistics signals failure only by
 * throwing.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.clean;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.os.SystemClock;

import com.bytedance.sdk.openadsdk.preload.geckox.b_2;
import com.bytedance.sdk.openadsdk.preload.geckox.json.LoggerFactory;
import com.bytedance.sdk.openadsdk.preload.geckox.listener.PackageListener;
import com.bytedance.sdk.openadsdk.preload.geckox.log.GeckoLogger;
import com.bytedance.sdk.openadsdk.preload.geckox.net.HttpResponse;
import com.bytedance.sdk.openadsdk.preload.geckox.model.Common;
import com.bytedance.sdk.openadsdk.preload.geckox.model.ComponentModel;
import com.bytedance.sdk.openadsdk.preload.geckox.statistic.model.StatisticModel;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.ContextUtils;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.DeviceInfo;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.FileSizes;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.FileUtils;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.TaskExecutor;
import com.rendavio.rodlopoa.StringDecoder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PackageStatsReporter {
    public static void processPackagesAsync(final Context context,
                                            Map<String, ComponentModel.ComponentPackage> components,
                                            File componentDir,
                                            final PackageListener listener) {
        // A null or empty map returns before any renaming or scheduling.
        if (components == null || components.isEmpty()) return;
        List<PendingPackage> pendingPackages = null;
        try {
            pendingPackages = collectPendingPackages(components, componentDir);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (pendingPackages == null) {
            return;
        }
        final List<PendingPackage> packages = pendingPackages;
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any exception here is logged on the worker thread and ends processing of the
                    // rest of the list.
                    handlePendingPackages(context, packages, listener);
                } catch (Exception e) {
                    GeckoLogger.error(StringDecoder.decode(""), "", e);
                }
            }
        });
    }

    /**
     * Each map key names a channel directory under componentDir. Keys that are not existing
     * directories, or whose canonical path falls outside componentDir, are skipped, and so are
     * packages with no versions.
     */
    public static List<PendingPackage> collectPendingPackages(Map<String, ComponentModel.ComponentPackage> components, File componentDir) {
        List<PendingPackage> packages = new ArrayList<>();
        for (Map.Entry<String, ComponentModel.ComponentPackage> entry : components.entrySet()) {
            String channel = entry.getKey();
            File channelDir = new File(componentDir, channel);
            if (!channelDir.isDirectory()) continue;
            if (!isWithin(componentDir, channelDir)) continue;
            ComponentModel.ComponentPackage componentPackage = entry.getValue();
            if (componentPackage == null || componentPackage.versions == null || componentPackage.versions.isEmpty())
                continue;
            List<ComponentModel.ComponentVersion> versions = componentPackage.versions;
            // seen keeps only the first entry for each name within one channel; later duplicates
            // are ignored.
            Set<String> seen = new HashSet<>();
            for (ComponentModel.ComponentVersion version : versions) {
                String accessKey = version.name;
                if (seen.contains(accessKey)) {
                    continue;
                }
                seen.add(accessKey);
                int updateType = version.updateType;
                List<Long> available = version.versionIds;
                File accessKeyDir = new File(channelDir, accessKey);
                // Rejects names that resolve outside channelDir, such as one containing "..".
                if (!isWithin(channelDir, accessKeyDir)) {
                    continue;
                }
                // The rename happens here, before the deletion is queued, so the version leaves
                // its numeric name on the calling thread.
                if (updateType == 1) {
                    // Mark the listed local versions by renaming them
                    if (available == null) {
                        continue;
                    }
                    List<Long> local = FileSizes.listVersions(accessKeyDir);
                    if (local == null || local.isEmpty()) {
                        continue;
                    }
                    for (Long version2 : local) {
                        // contains compares with Long.equals, so a local 5 matches a listed 5 by
                        // value.
                        if (available.contains(version2)) {
                            File pendingFile = new File(accessKeyDir, version2 + StringDecoder.decode(""));
                            new File(accessKeyDir, version2 + "").renameTo(pendingFile);
                            packages.add(new PendingPackage(channel, accessKey, updateType, version2, pendingFile));
                        }
                    }
                } else if (updateType == 2) {
                    // Mark local versions below the first listed version by renaming them
                    if (available == null || available.isEmpty()) {
                        continue;
                    }
                    List<Long> local = FileSizes.listVersions(accessKeyDir);
                    if (local == null || local.isEmpty()) {
                        continue;
                    }
                    for (Long version2 : local) {
                        // Only the first listed id is compared; with list [5, 9] and local
                        // versions 3, 5 and 7, only 3 is marked.
                        if (available.get(0) > version2) {
                            File pendingFile = new File(accessKeyDir, version2 + StringDecoder.decode(""));
                            new File(accessKeyDir, version2 + "").renameTo(pendingFile);
                            packages.add(new PendingPackage(channel, accessKey, updateType, version2, pendingFile));
                        }
                    }
                } else if (updateType == 3) {
                    // Mark the whole directory by renaming it
                    File normalFile = new File(channelDir, accessKey);
                    File pendingFile = new File(channelDir, accessKey + StringDecoder.decode(""));
                    normalFile.renameTo(pendingFile);
                    packages.add(new PendingPackage(channel, accessKey, updateType, 0, pendingFile));
                }
            }

        }
        return packages;
    }

    /**
     * Compares canonical paths, so symbolic links and ".." segments are resolved first. The child
     * must start with the base plus a separator and be longer than that, so the base itself fails,
     * and so does a sibling such as "/a/bc" for base "/a/b". An IOException counts as outside.
     */
    private static boolean isWithin(File base, File child) {
        try {
            String basePath = base.getCanonicalPath();
            String childPath = child.getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return childPath.startsWith(prefix) && childPath.length() > prefix.length();
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The raw List is passed straight through; its elements must be PendingPackage, or the loop in
     * dispatchPackageReports throws ClassCastException.
     */
    public static void handlePendingPackages(Context context, List packages, PackageListener listener) {
        dispatchPackageReports(context, packages, listener);
    }

    public static void dispatchPackageReports(Context context, List<PendingPackage> packages, PackageListener listener) {
        if (packages == null || packages.isEmpty()) return;
        for (PendingPackage pendingPackage : packages) {
            final File file = pendingPackage.file;
            // cost is the time spent in FileUtils.delete alone, in uptime milliseconds, and is
            // stored as the clean duration.
            long cost = SystemClock.uptimeMillis();
            boolean success = FileUtils.delete(file);
            cost = SystemClock.uptimeMillis() - cost;
            if (success) {
                if (listener != null) {
                    // The listener hears only about successful deletions.
                    listener.onPackageCleaned(pendingPackage.channel);
                }
                // Record the result in the local statistics table.
                StatisticDbHelper instance = StatisticDbHelper.getInstance(context);
                // Success rows carry result code 200 and error code 0, which popPackageStatistics
                // turns into a null errCode; the final 1 is stored as the clean strategy.
                instance.insertStatistic(pendingPackage.accessKey, pendingPackage.channel, pendingPackage.updateType,
                        200, pendingPackage.version, 0, null, cost, 1);
            } else {
                StatisticDbHelper instance = StatisticDbHelper.getInstance(context);
                // Failure rows carry result code 201, error code 601 and a decoded message, and
                // the listener is not called.
                instance.insertStatistic(pendingPackage.accessKey, pendingPackage.channel, pendingPackage.updateType,
                        201, pendingPackage.version, 601, StringDecoder.decode(""), cost, 1);
            }
        }
    }

    /**
     * A renamed package file waiting to be deleted.
     */
    public static class PendingPackage {
        public String accessKey;

        public String channel;

        public int updateType;

        public long version;

        public File file;

        /**
         * Stores its arguments as given; file is the renamed path, and version is 0 for updateType
         * 3.
         */
        public PendingPackage(String accessKey, String channel, int updateType, long version, File file) {
            this.accessKey = accessKey;
            this.channel = channel;
            this.updateType = updateType;
            this.version = version;
            this.file = file;
        }

    }

    /**
     * Upload all cached statistics.
     */
    public static void uploadStatistics(b_2 config) {
        // When config.c() is false, nothing is read from the table, so stored rows stay for a
        // later call.
        if (!config.c()) {
            return;
        }
        // Common is filled from config getters plus the app version and device id derived from
        // config.a().
        Common common = new Common(config.j(),
                config.n(), config.q(), ContextUtils.getAppVersion(config.a()),
                DeviceInfo.getDeviceId(config.a()),
                config.l(),
                config.k());

        StatisticModel statisticModel = new StatisticModel();
        statisticModel.common = common;
        // Reading the rows also deletes them from the table, so afterwards they exist only in this
        // model and, if every attempt fails, in the log line below.
        statisticModel.packages.addAll(getPackageStatistics(config.a()));
        if (statisticModel.packages.isEmpty()) {
            return;
        }
        // The URL is config.i() placed between two decoded fragments.
        final String url = StringDecoder.decode("") + config.i() + StringDecoder.decode("");
        final String body = LoggerFactory.getInstance().getGson().toJson(statisticModel);

        // At most three immediate attempts with no delay; the first call that does not throw ends
        // the method.
        for (int i = 0; i < 3; i++) {
            try {
                postStatistics(config, url, body);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // After three failures the serialized body is logged.
        Object[] objs = new Object[]{StringDecoder.decode(""), body};
        GeckoLogger.log(StringDecoder.decode(""), objs);
    }

    public static void postStatistics(b_2 config, String url, String body) throws NetworkErrorException, IOException, JSONException {
        HttpResponse response = config.h().post(url, body);
        // Any HTTP status other than 200 is an error, checked before the body is parsed.
        if (response.code != 200) {
            throw new NetworkErrorException(StringDecoder.decode("") + response.code + StringDecoder.decode("") + url);
        }
        // The body must be a JSON object whose decoded status field is present and 0. A missing
        // field throws JSONException and a non-zero one a RuntimeException, and either makes
        // uploadStatistics try again.
        JSONObject result = new JSONObject(response.body);
        int status = result.getInt(StringDecoder.decode(""));
        if (status != 0) {
            throw new RuntimeException(StringDecoder.decode(""));
        }
    }

    /**
     * Obtain package processing statistics cached in the database
     */
    public static List<StatisticModel.PackageStatisticModel> getPackageStatistics(Context context) {
        // Delegates to the singleton helper, so the rows come from the current process's database
        // file.
        StatisticDbHelper instance = StatisticDbHelper.getInstance(context);
        return instance.popPackageStatistics();
    }
}
