/*
 * Runs update checks for the configured channels on config.f() and then reports the channel list.
 * create validates the config and initialises ContextHolder before construction; the constructor
 * creates the root directory and registers with StatisticsMonitor. startUpdate validates its
 * arguments on the caller's thread and then queues a task. That task starts the update mode if
 * there is one, runs a ChannelFetcher for the channel, then notifies the listener and finishes the
 * mode. Last, it serialises config.e() to JSON for reportStatus, which sends it to the reporter or
 * queues it.
 */
package com.bytedance.sdk.openadsdk.preload.geckox;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.preload.chain.ChainNode;
import com.bytedance.sdk.openadsdk.preload.chain.listener.ChainListener;
import com.bytedance.sdk.openadsdk.preload.geckox.json.LoggerFactory;
import com.bytedance.sdk.openadsdk.preload.geckox.listener.PackageListener;
import com.bytedance.sdk.openadsdk.preload.geckox.listener.UpdateStatistics;
import com.bytedance.sdk.openadsdk.preload.geckox.log.GeckoLogger;
import com.bytedance.sdk.openadsdk.preload.geckox.model.CheckRequestBodyModel;
import com.bytedance.sdk.openadsdk.preload.geckox.pipeline.ChannelFetcher;
import com.bytedance.sdk.openadsdk.preload.geckox.report.data.ChannelListData;
import com.bytedance.sdk.openadsdk.preload.geckox.statistic.StatisticsMonitor;
import com.bytedance.sdk.openadsdk.preload.geckox.option.UpdateMode;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.ContextHolder;
import com.rendavio.rodlopoa.StringDecoder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

public final class ChannelUpdater {

    public final List<String> channels = new ArrayList<>();
    public b_2 config;
    public UpdateStatistics statistics = new UpdateStatistics();

    public File rootDir;

    /**
     * A concurrent queue, because reportStatus runs inside tasks on config.f(). It holds reports
     * made while config.o() is null or disabled, and once it holds 10 further messages are
     * dropped.
     */
    public Queue<String> pendingMessages = new LinkedBlockingQueue<>();

    public ChannelUpdater(b_2 config) {
        this.config = config;
        // mkdirs also creates missing parents; a directory that already exists is not an error
        // here. config.m() must not return null.
        rootDir = config.m();
        rootDir.mkdirs();
        StatisticsMonitor.register(this, this.config);
    }

    public static ChannelUpdater create(b_2 config) {

        // Both checks run before ContextHolder.init, so a rejected config changes no global state.
        if (config == null) {
            throw new IllegalArgumentException(StringDecoder.decode(""));
        }

        List<String> channels = config.e();
        if (channels == null || channels.isEmpty()) {
            throw new IllegalArgumentException(StringDecoder.decode(""));
        }
        ContextHolder.init(config.a());

        return new ChannelUpdater(config);
    }

    /**
     * True only when both lists are non-empty and every entry of config.e() is in config.d(). For
     * example, e = [a, b] with d = [a, b, c] passes, while e = [a, z] fails at z.
     */
    private boolean isAllChannelsMatched() {
        List<String> preloadChannels = config.d();
        List<String> channels = config.e();
        if (preloadChannels != null && !preloadChannels.isEmpty() && channels != null && !channels.isEmpty()) {
            for (String s : channels) {
                if (!isChannelIncluded(preloadChannels, s)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * A null or empty map passes. Otherwise every key must be an entry of config.e(); for example,
     * keys {a} against [a, b] pass and keys {c} fail.
     */
    private boolean checkChannelsIncluded(Map<String, List<CheckRequestBodyModel.TargetChannel>> bizTargetChannels) {
        if (bizTargetChannels != null && !bizTargetChannels.isEmpty()) {
            List<String> channels = config.e();
            Set<String> set = bizTargetChannels.keySet();
            for (String s : set) {
                if (!isChannelIncluded(channels, s)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * A linear scan with TextUtils.equals, so a null channel matches a null entry. The list itself
     * must be non-null.
     */
    private boolean isChannelIncluded(List<String> channels, String channel) {
        for (String s : channels) {
            if (TextUtils.equals(channel, s)) {
                return true;
            }
        }
        return false;
    }

    public static File getRootDir(ChannelUpdater updater) {
        return updater.rootDir;
    }

    public static b_2 getConfig(ChannelUpdater updater) {
        return updater.config;
    }

    public static UpdateStatistics getStatistics(ChannelUpdater updater) {
        return updater.statistics;
    }

    /**
     * messageCode is used only when the reporter is present and enabled; a queued message keeps
     * only its text.
     */
    private void reportStatus(final String message, final int messageCode) {
        if (config.o() != null && config.o().isEnabled()) {
            config.o().report(message, messageCode);
        } else if (pendingMessages.size() < 10) {
            pendingMessages.add(message);
        }
    }

    /**
     * Copies config.e() into a new list, wraps it in ChannelListData, serialises it with the
     * shared Gson and reports it with code 100.
     */
    private void fetchUpdateList() {
        List<String> channelList = new ArrayList<>();
        channelList.addAll(config.e());
        ChannelListData payload = new ChannelListData(channelList);
        String s = LoggerFactory.getInstance().getGson().toJson(payload);
        reportStatus(s, 100);
    }

    public final void registerChecker(Class<? extends ChainNode<?, ?>> cls, ChainListener chainListener) {
        statistics.registerListener(cls, chainListener);
    }

    public final void startChannelUpdate(final Map<String, List<CheckRequestBodyModel.TargetChannel>> bizTargetChannels) {
        startUpdate(StringDecoder.decode(""), null, bizTargetChannels, null);
    }

    /**
     * The three checks throw on the calling thread, so bad input never reaches the executor; the
     * fetch runs later inside the queued task.
     */
    public final void startUpdate(final String channel, final Map<String, Map<String, Object>> deviceInfo, final Map<String, List<CheckRequestBodyModel.TargetChannel>> bizTargetChannels,
                                  final PackageListener listener) {
        if (TextUtils.isEmpty(channel)) {
            throw new IllegalArgumentException(StringDecoder.decode(""));
        }
        if (!isAllChannelsMatched()) {
            throw new IllegalArgumentException(StringDecoder.decode(""));
        }

        if (!checkChannelsIncluded(bizTargetChannels)) {
            throw new IllegalArgumentException(StringDecoder.decode(""));
        }

        config.f().execute(new Runnable() {
            @Override
            public void run() {
                Object[] startArgs = {StringDecoder.decode(""), channel};
                GeckoLogger.log(StringDecoder.decode(""), startArgs);
                UpdateMode updateMode = null;
                // When config.b() is null, updateMode stays null, and the finally block checks for
                // that before calling finish.
                if (config.b() != null) {
                    updateMode = config.b().getPolicy();
                    updateMode.start(config.b(), config.m(), config.e());
                }
                try {
                    // Exceptions from creating or running the fetcher are only logged, so the
                    // finally block and the report after it still run.
                    try {
                        Object result = ChannelFetcher.create(listener, getRootDir(ChannelUpdater.this), getConfig(ChannelUpdater.this),
                                getStatistics(ChannelUpdater.this), deviceInfo, bizTargetChannels, channel).fetch(channel);
                        GeckoLogger.log(StringDecoder.decode(""), new Object[]{StringDecoder.decode(""), result});
                    } catch (Exception e) {
                        GeckoLogger.log(StringDecoder.decode(""), new Object[]{StringDecoder.decode(""), e});
                    }
                } finally {
                    // Runs whether the fetch returned or threw, so the listener hears onComplete
                    // after every fetch attempt.
                    if (listener != null) {
                        listener.onComplete();
                    }
                    if (updateMode != null) {
                        updateMode.finish();
                    }
                    Object[] endArgs = {StringDecoder.decode("")};
                    GeckoLogger.log(StringDecoder.decode(""), endArgs);
                }
                // Not reached when an Error escapes the fetch.
                requestChannelUpdate(ChannelUpdater.this);
            }
        });
    }

    /**
     * Static entry point for fetchUpdateList; the queued task calls it through
     * ChannelUpdater.this.
     */
    public static void requestChannelUpdate(ChannelUpdater channelUpdater) {
        channelUpdater.fetchUpdateList();
    }
}
