/*
 * Applies a downloaded patch to files of the locally installed version with BsPatch.a and writes a
 * new file in the patch's directory. It then wraps that file in a new buffer for the next stage.
 * The source sits two directories above the patch file, under the local version number. The patch
 * file is handed to d_2.a in a finally block, so that happens whether or not patching succeeds.
 * process uses the client stored by a(Object...) to create the new buffer, so configuration must
 * come first.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.update.patch;

import android.util.Pair;

import com.bytedance.sdk.openadsdk.preload.geckox.model.UpdatePackage;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.BsPatch;
import com.rendavio.rodlopoa.StringDecoder;

import java.io.File;
import java.io.IOException;

public class PatchApplier extends com.bytedance.sdk.openadsdk.preload.a.d_2 {
    public com.bytedance.sdk.openadsdk.preload.geckox.b_2 geckoClient;

    @Override
    public void a(Object... params) {
        super.a(params);
        // params[0] must be the client. A different type throws ClassCastException.
        this.geckoClient = (com.bytedance.sdk.openadsdk.preload.geckox.b_2) params[0];
    }

    public Object process(com.bytedance.sdk.openadsdk.preload.a.b_2<Pair<com.bytedance.sdk.openadsdk.preload.geckox.buffer.a_2, UpdatePackage>> chain,
            Pair<com.bytedance.sdk.openadsdk.preload.geckox.buffer.a_2, UpdatePackage> input) throws IOException {
        Object[] logArgs = {StringDecoder.decode(""), input.second.getChannel()};
        com.bytedance.sdk.openadsdk.preload.geckox.h.b_2.a(StringDecoder.decode(""), logArgs);
        com.bytedance.sdk.openadsdk.preload.geckox.buffer.a_2 buffer = input.first;
        // The File is read from the buffer before a() and e() are called on it, and only that File
        // is used afterwards.
        File buf = buffer.f();
        buffer.a();
        buffer.e();
        // With a patch file at root/k/c/6X/p, channelTmpDir is root/k/c, so the source becomes
        // root/k/c/<localVersion>/<name>.
        File channelTmpDir = buf.getParentFile().getParentFile();
        UpdatePackage updatePackage = input.second;
        // Old files of the locally installed version are the patch source
        File source = new File(channelTmpDir, updatePackage.getLocalVersion() + File.separator + StringDecoder.decode(""));
        File target = new File(buf.getParentFile(), StringDecoder.decode(""));
        // d_2.a is applied to the target path before BsPatch.a writes into target's parent under
        // target's name.
        com.bytedance.sdk.openadsdk.preload.geckox.utils.d_2.a(target);
        try {
            BsPatch.a(source, buf, target.getParentFile(), target.getName());
        } catch (Exception e) {
            // The exception names the channel and the patch id, not the full package id, and keeps
            // the cause.
            throw new RuntimeException(StringDecoder.decode("") + updatePackage.getChannel() + StringDecoder.decode("") + updatePackage.getPatch().getId() + StringDecoder.decode("") + e.getMessage(), e);
        } finally {
            com.bytedance.sdk.openadsdk.preload.geckox.utils.d_2.a(buf);
        }

        // The buffer length comes from target.length(), the size of the produced file.
        // File.length() returns 0 for a file that does not exist.
        com.bytedance.sdk.openadsdk.preload.geckox.buffer.a_2 targtBuffer = com.bytedance.sdk.openadsdk.preload.geckox.buffer.impl.a_2.a(this.geckoClient.a(), target, target.length());
        try {
            return chain.a(new Pair<>(targtBuffer, updatePackage));
        } finally {
            targtBuffer.e();
        }
    }

    @Override
    public Object a_(com.bytedance.sdk.openadsdk.preload.a.b_2 chain, Object input) throws IOException {
        return process(chain, (Pair) input);
    }
}
