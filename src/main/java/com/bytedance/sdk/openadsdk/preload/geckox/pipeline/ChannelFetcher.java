package com.bytedance.sdk.openadsdk.preload.geckox.pipeline;

import com.bytedance.sdk.openadsdk.preload.chain.Chain;
import com.bytedance.sdk.openadsdk.preload.chain.ChainFactory;
import com.bytedance.sdk.openadsdk.preload.chain.ChainNode;
import com.bytedance.sdk.openadsdk.preload.chain.ChainStep;
import com.bytedance.sdk.openadsdk.preload.chain.DownloadRegistry;
import com.bytedance.sdk.openadsdk.preload.chain.ParallelNode;
import com.bytedance.sdk.openadsdk.preload.chain.RoutingBase;
import com.bytedance.sdk.openadsdk.preload.geckox.b_2;
import com.bytedance.sdk.openadsdk.preload.geckox.d.e_2;
import com.bytedance.sdk.openadsdk.preload.geckox.d.g;
import com.bytedance.sdk.openadsdk.preload.geckox.d.h;
import com.bytedance.sdk.openadsdk.preload.geckox.d.i;
import com.bytedance.sdk.openadsdk.preload.geckox.listener.PackageListener;
import com.bytedance.sdk.openadsdk.preload.geckox.listener.UpdateStatistics;
import com.bytedance.sdk.openadsdk.preload.geckox.model.CheckRequestBodyModel;
import com.bytedance.sdk.openadsdk.preload.geckox.model.UpdatePackage;
import com.bytedance.sdk.openadsdk.preload.geckox.patch.task.FullPackageVerifyTask;
import com.bytedance.sdk.openadsdk.preload.geckox.patch.task.PatchApplyTask;
import com.bytedance.sdk.openadsdk.preload.geckox.patch.task.PatchDownloadTask;
import com.bytedance.sdk.openadsdk.preload.geckox.patch.task.PatchVerifyTask;
import com.bytedance.sdk.openadsdk.preload.geckox.patch.task.VersionDirRenameTask;
import com.bytedance.sdk.openadsdk.preload.geckox.update.PatchUrlResolver;
import com.bytedance.sdk.openadsdk.preload.geckox.update.UpdateChecker;
import com.bytedance.sdk.openadsdk.preload.listener.ChainListener;
import com.rendavio.rodlopoa.StringDecoder;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The update run of a channel updater: scans the local versions, asks the update server, then for
 * each package offered (in parallel) takes the patch route or the full route and installs the
 * version, kept as its archive under {@code <root>/<access key>/<channel>/<version>}.
 */
public class ChannelFetcher {
    /** The route keys of the patch/full choice. */
    static final String PATCH_ROUTE = StringDecoder.decode("");
    static final String FULL_ROUTE = StringDecoder.decode("");

    private final Chain<String> chain;

    private ChannelFetcher(Chain<String> chain) {
        this.chain = chain;
    }

    private static ChainStep step(UpdateStatistics statistics, Class<? extends ChainNode> cls, Object... args) {
        ChainStep.ChainStepBuilder builder = ChainStep.ChainStepBuilder.builder().setStepClass(cls)
                .setListener(statistics.getListener(cls));
        if (args.length > 0) {
            builder.setArgs(args);
        }
        return builder.build();
    }

    public static ChannelFetcher create(final PackageListener listener, File rootDir, b_2 config, UpdateStatistics statistics,
                                        Map<String, Map<String, Object>> customParams,
                                        Map<String, List<CheckRequestBodyModel.TargetChannel>> groupChannels, String groupName) {
        RoutingBase.RouteBuilder routes = new RoutingBase.RouteBuilder();
        routes.route(PATCH_ROUTE).addSteps(Arrays.asList(
                step(statistics, h.class),
                step(statistics, PatchDownloadTask.class, config, rootDir),
                step(statistics, PatchVerifyTask.class),
                step(statistics, PatchApplyTask.class, config),
                step(statistics, FullPackageVerifyTask.class),
                step(statistics, VersionDirRenameTask.class),
                step(statistics, DownloadRegistry.class)));
        routes.route(FULL_ROUTE).addSteps(Arrays.asList(
                step(statistics, g.class),
                step(statistics, com.bytedance.sdk.openadsdk.preload.geckox.d.a.a.b_2.class, config, rootDir),
                step(statistics, com.bytedance.sdk.openadsdk.preload.geckox.d.a.a.a_2.class),
                step(statistics, com.bytedance.sdk.openadsdk.preload.geckox.d.a.a.c_2.class),
                step(statistics, DownloadRegistry.class)));
        // Each package's outcome goes to the package listener.
        routes.listener = new ChainListener() {
            @Override
            public <I> void dispatchSuccess(Chain<I> chain, ChainNode node) {
                if (listener != null) {
                    listener.onSuccess(((UpdatePackage) node.input).getChannel());
                }
            }

            @Override
            public <I> void dispatchStartError(Chain<I> chain, ChainNode node, Throwable throwable) {
                if (listener != null) {
                    listener.onFailure(((UpdatePackage) node.input).getChannel(),
                            throwable instanceof Exception ? (Exception) throwable : new RuntimeException(throwable));
                }
            }
        };
        List<ChainStep> steps = Arrays.asList(
                step(statistics, e_2.class, rootDir, config.e()),
                step(statistics, UpdateChecker.class, config, customParams, groupChannels, listener, groupName),
                step(statistics, ParallelNode.class, config.g()),
                routes.toStep(PatchUrlResolver.class),
                step(statistics, i.class));
        return new ChannelFetcher(ChainFactory.create(steps, null));
    }

    public Object fetch(String channel) {
        return chain.proceed(channel);
    }
}
