/*
 * Takes the verified package file, climbs to the per-version directory that b_2 created, and
 * renames it to a sibling named just by the version number. Any existing directory with that name
 * is deleted first. The chain then continues with the channel and the version.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.d.a.a;

import android.util.Pair;

import com.bytedance.sdk.openadsdk.preload.chain.ChainNode;
import com.bytedance.sdk.openadsdk.preload.geckox.model.UpdatePackage;
import com.bytedance.sdk.openadsdk.preload.chain.Chain;
import com.bytedance.sdk.openadsdk.preload.geckox.log.GeckoLogger;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.FileUtils;
import com.rendavio.rodlopoa.StringDecoder;

import java.io.File;

/**
 * This chain node moves the directory of the package file to the directory
 * named after the package version.
 * <p>
 * IN: Pair(package_file, UpdatePackage)
 * OUT: Pair(channel, version)
 */
public class c_2 extends ChainNode {

    public Object a(Chain<Pair<String, Long>> chain,
                    Pair<File, UpdatePackage> input) {
        Object[] logArgs = {StringDecoder.decode(""), input.second.getChannel()};
        GeckoLogger.log(StringDecoder.decode(""), logArgs);
        // The file lies in a subdirectory of the package directory (see b_2), so two getParentFile
        // calls reach it.
        File packageDir = input.first.getParentFile().getParentFile();
        long newVersion = input.second.getVersion();
        // For version 123 this is a sibling of packageDir named "123".
        File targetDir = new File(packageDir.getParentFile(), newVersion + "");
        // Deleting first keeps the rename from colliding with an older copy of the same version.
        // If the rename then fails, that copy is already gone.
        FileUtils.delete(targetDir);
        if (!packageDir.renameTo(targetDir)) {
            throw new RuntimeException(StringDecoder.decode("") + packageDir.getAbsolutePath());
        }
        return chain.proceed(new Pair<>(input.second.getChannel(), newVersion));
    }

    @Override
    public Object execute(Chain chain, Object input) {
        return a(chain, (Pair) input);
    }
}
