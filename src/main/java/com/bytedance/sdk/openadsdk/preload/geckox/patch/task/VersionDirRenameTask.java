/*
 * Final step that turns the folder holding a verified full package into the folder named after the
 * package version, then passes the channel and version on. Any existing folder of that version is
 * deleted first, and a failed rename stops the chain with an exception.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.patch.task;

import android.util.Pair;

import com.bytedance.sdk.openadsdk.preload.chain.Chain;
import com.bytedance.sdk.openadsdk.preload.chain.ChainNode;
import com.bytedance.sdk.openadsdk.preload.geckox.log.GeckoLogger;
import com.bytedance.sdk.openadsdk.preload.geckox.model.UpdatePackage;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.FileUtils;
import com.rendavio.rodlopoa.u27a;

import java.io.File;

public class VersionDirRenameTask extends ChainNode {
    public Object renameToVersion(Chain<Pair<String, Long>> chain, Pair<File, UpdatePackage> input) {
        GeckoLogger.log(u27a.֏(""), new Object[]{u27a.֏(""), input.second.getChannel()});
        // Two levels above the package file is the folder being promoted; its parent holds the
        // version folders, so version 8 ends up as a sibling folder named 8.
        File fullPackageDir = input.first.getParentFile().getParentFile();
        long version = input.second.getVersion();
        File versionDir = new File(fullPackageDir.getParentFile(), String.valueOf(version));
        // The old folder for this version is removed first, since File.renameTo generally cannot
        // move onto an existing folder.
        FileUtils.delete(versionDir);
        if (!fullPackageDir.renameTo(versionDir)) {
            throw new RuntimeException(u27a.֏("") + fullPackageDir.getAbsolutePath());
        }
        return chain.proceed(new Pair<>(input.second.getChannel(), version));
    }

    @Override
    public Object execute(Chain chain, Object input) {
        return renameToVersion(chain, (Pair) input);
    }
}
