/*
 * Chain step that downloads a patch into a file-backed buffer under
 * rootDir/accessKey/channel/versionFolder and passes the filled buffer on. Both fields come from
 * setup: extras[0] supplies the buffer setting and the downloader through a() and h(), and
 * extras[1] is the storage root, so setup must run before execute. The buffer is closed when the
 * download fails and again after the downstream chain returns, so later nodes may use it only
 * during their proceed call.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.patch.task;

import android.net.Uri;
import android.util.Pair;

import com.bytedance.sdk.openadsdk.preload.chain.Chain;
import com.bytedance.sdk.openadsdk.preload.chain.ChainNode;
import com.bytedance.sdk.openadsdk.preload.geckox.buffer.Buffer2;
import com.bytedance.sdk.openadsdk.preload.geckox.buffer.impl.BufferFactory;
import com.bytedance.sdk.openadsdk.preload.geckox.buffer.stream.BufferOutputStream;
import com.bytedance.sdk.openadsdk.preload.geckox.exception.DownloadException;
import com.bytedance.sdk.openadsdk.preload.geckox.log.GeckoLogger;
import com.bytedance.sdk.openadsdk.preload.geckox.model.UpdatePackage;
import com.rendavio.rodlopoa.u27a;

import java.io.File;

public class PatchDownloadTask extends ChainNode {
    public com.bytedance.sdk.openadsdk.preload.geckox.b_2 globalConfig;
    public File rootDir;

    @Override
    public void setup(Object... extras) {
        super.setup(extras);
        this.globalConfig = (com.bytedance.sdk.openadsdk.preload.geckox.b_2) extras[0];
        this.rootDir = (File) extras[1];
    }

    public Object downloadPatch(Chain<Pair<Buffer2, UpdatePackage>> chain, Pair<Uri, UpdatePackage> input) {
        GeckoLogger.log(u27a.֏(""), new Object[]{u27a.֏(""), input.second.getChannel()});
        UpdatePackage updatePackage = input.second;
        String url = input.first.toString();
        // The folder name is the version followed by a fixed suffix, so each version gets its own
        // folder; for example, access key k, channel c and version 7 give rootDir/k/c/ and then 7
        // plus the suffix.
        File dir = new File(this.rootDir, updatePackage.getAccessKey() + File.separator + updatePackage.getChannel() + File.separator + updatePackage.getVersion() + u27a.֏(""));
        // Creates any missing parent folders; a folder that already exists is reused.
        dir.mkdirs();
        File file = new File(dir, u27a.֏(""));
        // The expected patch length both sizes the buffer and is passed to the downloader.
        long length = updatePackage.getPatch().getLength();
        Buffer2 buffer = BufferFactory.create(this.globalConfig.a(), file, length);
        try {
            this.globalConfig.h().download(url, length, new BufferOutputStream(buffer));
        } catch (Throwable e) {
            buffer.close();
            throw new DownloadException(u27a.֏("") + url + u27a.֏("") + updatePackage.getChannel() + u27a.֏("") + updatePackage.getPatch().getId() + u27a.֏("") + e.getMessage(), e);
        }
        try {
            return chain.proceed(new Pair<>(buffer, updatePackage));
        } finally {
            buffer.close();
        }
    }

    @Override
    public Object execute(Chain chain, Object input) {
        return downloadPatch(chain, (Pair) input);
    }
}
