package com.bytedance.sdk.openadsdk.preload.geckox.statistic;

import android.util.Pair;

import com.bytedance.sdk.openadsdk.preload.chain.Chain;
import com.bytedance.sdk.openadsdk.preload.chain.ChainNode;
import com.bytedance.sdk.openadsdk.preload.geckox.ChannelUpdater;
import com.bytedance.sdk.openadsdk.preload.geckox.b_2;
import com.bytedance.sdk.openadsdk.preload.geckox.model.UpdatePackage;
import com.bytedance.sdk.openadsdk.preload.geckox.patch.task.FullPackageVerifyTask;
import com.bytedance.sdk.openadsdk.preload.geckox.patch.task.PatchApplyTask;
import com.bytedance.sdk.openadsdk.preload.geckox.patch.task.PatchDownloadTask;
import com.bytedance.sdk.openadsdk.preload.geckox.patch.task.PatchVerifyTask;
import com.bytedance.sdk.openadsdk.preload.geckox.patch.task.VersionDirRenameTask;
import com.bytedance.sdk.openadsdk.preload.geckox.statistic.model.PackageRecord;
import com.bytedance.sdk.openadsdk.preload.geckox.statistic.model.StatisticModel;
import com.bytedance.sdk.openadsdk.preload.geckox.update.UpdateChecker;
import com.bytedance.sdk.openadsdk.preload.listener.ChainListener;

/**
 * Records what each node of an update run does to a package and reports the records when the
 * run's update check ends.
 */
@SuppressWarnings("unchecked")
public final class StatisticsMonitor {
    private final b_2 config;
    private volatile JsonUtils run = new JsonUtils();

    private StatisticsMonitor(b_2 config) {
        this.config = config;
    }

    public static void register(ChannelUpdater updater, b_2 config) {
        final StatisticsMonitor monitor = new StatisticsMonitor(config);
        updater.registerChecker((Class) UpdateChecker.class, new ChainListener() {
            @Override
            public <I> void dispatchStart(Chain<I> chain, ChainNode node) {
                monitor.run = new JsonUtils();
            }

            @Override
            public <I> void dispatchSuccess(Chain<I> chain, ChainNode node) {
                StatisticReporter.reportStatistic(monitor.config, monitor.run);
            }

            @Override
            public <I> void dispatchStartError(Chain<I> chain, ChainNode node, Throwable throwable) {
                StatisticReporter.reportStatistic(monitor.config, monitor.run);
            }
        });
        updater.registerChecker((Class) com.bytedance.sdk.openadsdk.preload.geckox.d.a.a.b_2.class, monitor.new Step() {
            @Override
            void started(PackageRecord record, Object first) {
                record.fullDownloadUrl = String.valueOf(first);
                if (record.fullDownloadStartTime == 0) {
                    record.fullDownloadStartTime = System.currentTimeMillis();
                }
            }

            @Override
            void passed(PackageRecord record) {
                record.fullDownloadSuccess = true;
                record.fullDownloadEndTime = System.currentTimeMillis();
            }

            @Override
            void failed(PackageRecord record, Throwable e) {
                record.fullDownloadFailRecords.add(new StatisticModel.PackageStatisticModel.DownloadFailRecords(e.getMessage()));
            }
        });
        updater.registerChecker((Class) com.bytedance.sdk.openadsdk.preload.geckox.d.a.a.a_2.class, monitor.new Step() {
            @Override
            void passed(PackageRecord record) {
                record.fullCheckSuccess = true;
                record.fullActiveCheckEndTime = System.currentTimeMillis();
            }

            @Override
            void failed(PackageRecord record, Throwable e) {
                record.fullCheckError = e.getMessage();
            }
        });
        updater.registerChecker((Class) com.bytedance.sdk.openadsdk.preload.geckox.d.a.a.c_2.class, monitor.new Step() {
            @Override
            void passed(PackageRecord record) {
                record.fullActivateSuccess = true;
                record.fullApplyEndTime = System.currentTimeMillis();
            }

            @Override
            void failed(PackageRecord record, Throwable e) {
                record.fullActivateError = e.getMessage();
            }
        });
        updater.registerChecker((Class) PatchDownloadTask.class, monitor.new Step() {
            @Override
            void started(PackageRecord record, Object first) {
                record.patchDownloadUrl = String.valueOf(first);
                if (record.patchDownloadStartTime == 0) {
                    record.patchDownloadStartTime = System.currentTimeMillis();
                }
            }

            @Override
            void passed(PackageRecord record) {
                record.patchDownloadSuccess = true;
                record.patchDownloadEndTime = System.currentTimeMillis();
            }

            @Override
            void failed(PackageRecord record, Throwable e) {
                record.patchDownloadFailRecords.add(new StatisticModel.PackageStatisticModel.DownloadFailRecords(e.getMessage()));
            }
        });
        updater.registerChecker((Class) PatchVerifyTask.class, monitor.new Step() {
            @Override
            void passed(PackageRecord record) {
                record.patchCheckSuccess = true;
            }

            @Override
            void failed(PackageRecord record, Throwable e) {
                record.patchCheckError = e.getMessage();
            }
        });
        updater.registerChecker((Class) PatchApplyTask.class, monitor.new Step() {
            @Override
            void passed(PackageRecord record) {
                record.patchMergeSuccess = true;
            }

            @Override
            void failed(PackageRecord record, Throwable e) {
                record.patchMergeError = e.getMessage();
            }
        });
        updater.registerChecker((Class) FullPackageVerifyTask.class, monitor.new Step() {
            @Override
            void passed(PackageRecord record) {
                record.patchActiveCheckEndTime = System.currentTimeMillis();
            }

            @Override
            void failed(PackageRecord record, Throwable e) {
                record.patchActivateError = e.getMessage();
            }
        });
        updater.registerChecker((Class) VersionDirRenameTask.class, monitor.new Step() {
            @Override
            void passed(PackageRecord record) {
                record.patchActivateSuccess = true;
                record.patchApplyEndTime = System.currentTimeMillis();
            }

            @Override
            void failed(PackageRecord record, Throwable e) {
                record.patchActivateError = e.getMessage();
            }
        });
    }

    /** A listener on a node whose input is a pair of something and the package it works on. */
    abstract class Step extends ChainListener {
        private PackageRecord record(ChainNode node) {
            return run.getRecord((UpdatePackage) ((Pair) node.input).second);
        }

        void started(PackageRecord record, Object first) {
        }

        abstract void passed(PackageRecord record);

        abstract void failed(PackageRecord record, Throwable e);

        @Override
        public <I> void dispatchStart(Chain<I> chain, ChainNode node) {
            PackageRecord record = record(node);
            synchronized (record) {
                started(record, ((Pair) node.input).first);
            }
        }

        @Override
        public <I> void dispatchEnd(Chain<I> chain, ChainNode node) {
            PackageRecord record = record(node);
            synchronized (record) {
                passed(record);
            }
        }

        @Override
        public <I> void dispatchStartError(Chain<I> chain, ChainNode node, Throwable throwable) {
            PackageRecord record = record(node);
            synchronized (record) {
                failed(record, throwable);
            }
        }
    }
}
