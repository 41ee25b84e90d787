/*
 * Takes the full-package buffer and calls b(0L) on it. It then passes the buffer to l.a along with
 * the directory that holds the buffer file and the channel. Afterwards it expects a folder named
 * after the channel in that directory and renames it to a fixed-name directory beside it. The
 * buffer file and UpdatePackage then go to the next stage. A failure in l.a becomes a
 * RuntimeException carrying the channel, package id, directory and cause message. A failed rename
 * also throws.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.update.full;

import android.util.Pair;

import com.bytedance.sdk.openadsdk.preload.geckox.model.UpdatePackage;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.l;
import com.rendavio.rodlopoa.StringDecoder;

import java.io.File;
import java.io.IOException;

public class FullPackageUnzipper extends com.bytedance.sdk.openadsdk.preload.a.d_2 {
    public Object process(com.bytedance.sdk.openadsdk.preload.a.b_2<Pair<File, UpdatePackage>> chain,
            Pair<com.bytedance.sdk.openadsdk.preload.geckox.buffer.a_2, UpdatePackage> input) throws IOException {
        Object[] logArgs = {StringDecoder.decode(""), input.second.getChannel()};
        com.bytedance.sdk.openadsdk.preload.geckox.h.b_2.a(StringDecoder.decode(""), logArgs);
        com.bytedance.sdk.openadsdk.preload.geckox.buffer.a_2 tmpFileBuffer = input.first;
        // b(0L) is called before the buffer is wrapped and handed on, just as the verifier stages
        // do before reading.
        tmpFileBuffer.b(0L);
        UpdatePackage updatePackage = input.second;

        // f() returns the buffer's file, and its parent is the working directory that every path
        // in this stage is built from.
        File fullDir = tmpFileBuffer.f().getParentFile();
        try {
            l.a(new com.bytedance.sdk.openadsdk.preload.geckox.buffer.a.a_2(tmpFileBuffer), fullDir.getAbsolutePath(), updatePackage.getChannel());
            // a() is only reached when l.a returns normally. On an exception the catch rethrows
            // first.
            tmpFileBuffer.a();
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder.decode("") + updatePackage.getChannel() + StringDecoder.decode("") + updatePackage.getFullPackage().getId() + StringDecoder.decode("") + fullDir.getAbsolutePath() + StringDecoder.decode("") + e.getMessage(), e);
        }

        File versionDir = new File(fullDir, StringDecoder.decode(""));
        // d_2.a is applied to the destination before the rename, so it runs whether or not a
        // previous attempt left that directory behind.
        com.bytedance.sdk.openadsdk.preload.geckox.utils.d_2.a(versionDir);

        // The archive unpacks into a folder named after the channel
        File tmpDir = new File(fullDir, updatePackage.getChannel());
        // renameTo reports failure by returning false rather than throwing, so the result is
        // checked. The message includes versionDir.exists() to separate a leftover destination
        // from a missing source.
        boolean succeed = tmpDir.renameTo(versionDir);
        if (!succeed) {
            throw new RuntimeException(StringDecoder.decode("") + fullDir.getAbsolutePath() + StringDecoder.decode("") + versionDir.getAbsolutePath() + StringDecoder.decode("") + versionDir.exists());
        }

        // The file is forwarded, not the renamed directory, and the next stage finds directories
        // through that file's parent.
        return chain.a(new Pair<>(tmpFileBuffer.f(), updatePackage));
    }

    @Override
    public Object a_(com.bytedance.sdk.openadsdk.preload.a.b_2 chain, Object input) throws IOException {
        return process(chain, (Pair) input);
    }
}
