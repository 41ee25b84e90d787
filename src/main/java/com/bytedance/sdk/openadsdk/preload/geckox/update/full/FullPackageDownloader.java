/*
 * Downloads the full package for an update into a file inside a per-version working directory,
 * then passes the buffer and its UpdatePackage to the next stage through chain.a and returns that
 * stage's result. process reads the client and root directory that a(Object...) stores, so that
 * call must come first. The directory path is rootDir/accessKey/channel/version followed by a
 * suffix, so each access key, channel and version gets its own folder.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.update.full;

import android.net.Uri;
import android.util.Pair;

import com.bytedance.sdk.openadsdk.preload.geckox.model.UpdatePackage;
import com.rendavio.rodlopoa.StringDecoder;

import java.io.File;

public class FullPackageDownloader extends com.bytedance.sdk.openadsdk.preload.a.d_2 {
    public com.bytedance.sdk.openadsdk.preload.geckox.b_2 geckoClient;
    public File rootDir;

    @Override
    public void a(Object... params) {
        super.a(params);
        // params[0] must be the client and params[1] a File. A wrong type throws
        // ClassCastException, and fewer than two params throws ArrayIndexOutOfBoundsException.
        this.geckoClient = (com.bytedance.sdk.openadsdk.preload.geckox.b_2) params[0];
        this.rootDir = (File) params[1];
    }

    public Object process(com.bytedance.sdk.openadsdk.preload.a.b_2<Pair<com.bytedance.sdk.openadsdk.preload.geckox.buffer.a_2, UpdatePackage>> chain,
            Pair<Uri, UpdatePackage> input) {
        Object[] logArgs = {StringDecoder.decode(""), input.second.getChannel()};
        com.bytedance.sdk.openadsdk.preload.geckox.h.b_2.a(StringDecoder.decode(""), logArgs);
        UpdatePackage updatePackage = input.second;
        String url = input.first.toString();
        // The declared length of the full package is used both to create the buffer and in the
        // fetch call.
        long length = updatePackage.getFullPackage().getLength();
        File fullTmpDir = new File(this.rootDir, updatePackage.getAccessKey() + File.separator + updatePackage.getChannel() + File.separator + updatePackage.getVersion() + StringDecoder.decode(""));
        // The boolean from mkdirs is ignored, so a directory that already exists does not stop the
        // stage.
        fullTmpDir.mkdirs();
        File full = new File(fullTmpDir, StringDecoder.decode(""));
        com.bytedance.sdk.openadsdk.preload.geckox.buffer.a_2 buffer = com.bytedance.sdk.openadsdk.preload.geckox.buffer.impl.a_2.a(this.geckoClient.a(), full, length);
        try {
            this.geckoClient.h().a(url, length, new com.bytedance.sdk.openadsdk.preload.geckox.buffer.a.b_2(buffer));
        } catch (Throwable e) {
            // buffer.e() also runs on the failure path, so it is reached whether the fetch fails
            // or the later stages finish.
            buffer.e();
            // The wrapped exception carries the url, channel, full package id and cause message,
            // and keeps the cause.
            throw new com.bytedance.sdk.openadsdk.preload.geckox.b.a_2(StringDecoder.decode("") + url + StringDecoder.decode("") + updatePackage.getChannel() + StringDecoder.decode("") + updatePackage.getFullPackage().getId() + StringDecoder.decode("") + e.getMessage(), e);
        }
        try {
            return chain.a(new Pair<>(buffer, updatePackage));
        } finally {
            buffer.e();
        }
    }

    /**
     * The raw cast means a non-Pair input fails here with ClassCastException. A Pair with wrong
     * element types fails later, where its elements are used.
     */
    @Override
    public Object a_(com.bytedance.sdk.openadsdk.preload.a.b_2 chain, Object input) {
        return process(chain, (Pair) input);
    }
}
