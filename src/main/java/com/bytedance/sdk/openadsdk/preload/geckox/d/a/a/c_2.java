package com.bytedance.sdk.openadsdk.preload.geckox.d.a.a;

import android.util.Pair;

import com.bytedance.sdk.openadsdk.preload.chain.d_2;
import com.bytedance.sdk.openadsdk.preload.geckox.model.UpdatePackage;
import com.rendavio.rodlopoa.StringDecoder;

import java.io.File;

/**
 * This chain node moves the directory of the package file to the directory
 * named after the package version.
 * <p>
 * IN: Pair(package_file, UpdatePackage)
 * OUT: Pair(channel, version)
 */
public class c_2 extends d_2 {

    public Object a(com.bytedance.sdk.openadsdk.preload.a.b_2<Pair<String, Long>> chain,
                    Pair<File, UpdatePackage> input) {
        Object[] logArgs = {StringDecoder.decode(""), input.second.getChannel()};
        com.bytedance.sdk.openadsdk.preload.geckox.h.b_2.a(StringDecoder.decode(""), logArgs);
        File packageDir = input.first.getParentFile().getParentFile();
        long newVersion = input.second.getVersion();
        File targetDir = new File(packageDir.getParentFile(), newVersion + "");
        com.bytedance.sdk.openadsdk.preload.geckox.utils.d_2.a(targetDir);
        if (!packageDir.renameTo(targetDir)) {
            throw new RuntimeException(StringDecoder.decode("") + packageDir.getAbsolutePath());
        }
        return chain.a(new Pair<>(input.second.getChannel(), newVersion));
    }

    @Override
    public Object a_(com.bytedance.sdk.openadsdk.preload.a.b_2 chain, Object input) {
        return a(chain, (Pair) input);
    }
}
