/*
 * Chain step that rebuilds a full package by applying a downloaded binary patch to the resource
 * already stored for the local version. The incoming buffer is flushed and closed so the patch
 * file is complete on disk. BsPatch then writes the result into a subfolder beside the patch, and
 * the patch file is deleted whether or not this succeeds. The result is reopened as a new buffer
 * for the next node and closed once the rest of the chain returns.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.patch.task;

import android.util.Pair;

import com.bytedance.sdk.openadsdk.preload.chain.Chain;
import com.bytedance.sdk.openadsdk.preload.chain.ChainNode;
import com.bytedance.sdk.openadsdk.preload.geckox.buffer.Buffer2;
import com.bytedance.sdk.openadsdk.preload.geckox.buffer.impl.BufferFactory;
import com.bytedance.sdk.openadsdk.preload.geckox.log.GeckoLogger;
import com.bytedance.sdk.openadsdk.preload.geckox.model.UpdatePackage;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.BsPatch;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.FileUtils;
import com.rendavio.rodlopoa.u27a;

import java.io.File;
import java.io.IOException;

public class PatchApplyTask extends ChainNode {
    /**
     * Set from the first setup argument; its a() value is passed to BufferFactory when the rebuilt
     * file is wrapped, so setup must run before applyPatch.
     */
    public com.bytedance.sdk.openadsdk.preload.geckox.b_2 globalConfig;

    @Override
    public void setup(Object... extras) {
        super.setup(extras);
        this.globalConfig = (com.bytedance.sdk.openadsdk.preload.geckox.b_2) extras[0];
    }

    public Object applyPatch(Chain<Pair<Buffer2, UpdatePackage>> chain, Pair<Buffer2, UpdatePackage> input) throws IOException {
        GeckoLogger.log(u27a.֏(""), new Object[]{u27a.֏(""), input.second.getChannel()});
        Buffer2 buffer = input.first;
        File patchFile = buffer.getFile();
        // Flush and close before patching so every downloaded byte is on disk for BsPatch; this
        // buffer is not used again in this step.
        buffer.flush();
        buffer.close();
        // When the file was created by PatchDownloadTask as
        // root/accessKey/channel/versionFolder/name, going up twice gives the channel folder,
        // under which the local version's folder is looked up.
        File rootDir = patchFile.getParentFile().getParentFile();
        UpdatePackage updatePackage = input.second;
        File file = new File(rootDir, updatePackage.getLocalVersion() + File.separator + u27a.֏(""));
        File[] resFiles = file.listFiles();
        // An absent or empty resource folder leaves nothing to patch against, so the step fails
        // and reports that folder's path.
        if (resFiles == null || resFiles.length == 0) {
            throw new RuntimeException(u27a.֏("") + file.getAbsolutePath());
        }
        // Only the first entry is used, and listFiles has no fixed order, so the folder is
        // expected to hold a single resource.
        File resFile = resFiles[0];
        File newFile = new File(patchFile.getParentFile(), u27a.֏("") + File.separator + com.bytedance.sdk.openadsdk.preload.geckox.d.a.a.b_2.a(updatePackage, (String) updatePackage.getFullPackage().getUrlList().get(0)));
        // Remove output left by an earlier attempt so BsPatch writes a fresh file.
        FileUtils.delete(newFile);
        // merge the local resource with the downloaded patch into newFile
        try {
            BsPatch.apply(resFile, patchFile, newFile.getParentFile(), newFile.getName());
        } catch (Exception e) {
            throw new RuntimeException(u27a.֏("") + updatePackage.getChannel() + u27a.֏("") + updatePackage.getPatch().getId() + u27a.֏("") + e.getMessage(), e);
        } finally {
            // The patch is deleted on success and on failure alike, since it is not needed once
            // applied or rejected.
            FileUtils.delete(patchFile);
        }

        // The buffer is sized from the rebuilt file's actual length on disk.
        Buffer2 tmpNewBuffer = BufferFactory.create(globalConfig.a(), newFile,
                newFile.length());
        try {
            // The new buffer stays open only while the rest of the chain runs and is closed when
            // it returns or throws.
            return chain.proceed(new Pair<>(tmpNewBuffer, updatePackage));
        } finally {
            tmpNewBuffer.close();
        }
    }

    @Override
    public Object execute(Chain chain, Object input) throws IOException {
        return applyPatch(chain, (Pair) input);
    }
}
