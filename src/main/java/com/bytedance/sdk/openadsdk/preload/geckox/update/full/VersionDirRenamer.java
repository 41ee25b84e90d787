/*
 * Renames a working directory to a folder named only by the package version, then passes the
 * channel and version to the next stage. The working directory is the parent of the incoming file,
 * and the version folder is created beside it. For example, with file root/k/c/5X/f and version 5,
 * the directory root/k/c/5X becomes root/k/c/5. A false result from renameTo is turned into a
 * RuntimeException.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.update.full;

import android.util.Pair;

import com.bytedance.sdk.openadsdk.preload.geckox.model.UpdatePackage;
import com.rendavio.rodlopoa.StringDecoder;

import java.io.File;

public class VersionDirRenamer extends com.bytedance.sdk.openadsdk.preload.a.d_2 {
    public Object process(com.bytedance.sdk.openadsdk.preload.a.b_2<Pair<String, Long>> chain, Pair<File, UpdatePackage> input) {
        Object[] logArgs = {StringDecoder.decode(""), input.second.getChannel()};
        com.bytedance.sdk.openadsdk.preload.geckox.h.b_2.a(StringDecoder.decode(""), logArgs);
        File fullDir = input.first.getParentFile();
        long version = input.second.getVersion();
        // Concatenating with "" gives the decimal text of the long, so version 5 gives the folder
        // name "5".
        File versionDir = new File(fullDir.getParentFile(), version + "");
        // d_2.a is applied to the destination path before the rename.
        com.bytedance.sdk.openadsdk.preload.geckox.utils.d_2.a(versionDir);
        boolean succeed = fullDir.renameTo(versionDir);
        if (!succeed) {
            throw new RuntimeException(StringDecoder.decode("") + fullDir.getAbsolutePath());
        }
        // Only the channel and the boxed version go forward. No file or buffer is passed on from
        // here.
        return chain.a(new Pair<>(input.second.getChannel(), Long.valueOf(version)));
    }

    @Override
    public Object a_(com.bytedance.sdk.openadsdk.preload.a.b_2 chain, Object input) {
        return process(chain, (Pair) input);
    }
}
