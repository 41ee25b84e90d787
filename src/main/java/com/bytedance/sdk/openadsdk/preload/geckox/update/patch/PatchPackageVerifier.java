/*
 * Checks the buffer produced by patching with h.a against the md5 of the full package. A correct
 * patch result must therefore match what a full download would give. On success the same input
 * Pair goes on. On any Throwable, e() is called on the buffer and a RuntimeException is thrown
 * with the channel, patch id and cause message.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.update.patch;

import android.util.Pair;

import com.bytedance.sdk.openadsdk.preload.geckox.model.UpdatePackage;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.h;
import com.rendavio.rodlopoa.StringDecoder;

import java.io.IOException;

public class PatchPackageVerifier extends com.bytedance.sdk.openadsdk.preload.a.d_2 {
    public Object process(com.bytedance.sdk.openadsdk.preload.a.b_2<Pair<com.bytedance.sdk.openadsdk.preload.geckox.buffer.a_2, UpdatePackage>> chain,
            Pair<com.bytedance.sdk.openadsdk.preload.geckox.buffer.a_2, UpdatePackage> input) throws IOException {
        Object[] logArgs = {StringDecoder.decode(""), input.second.getChannel()};
        com.bytedance.sdk.openadsdk.preload.geckox.h.b_2.a(StringDecoder.decode(""), logArgs);
        com.bytedance.sdk.openadsdk.preload.geckox.buffer.a_2 buffer = input.first;
        // b(0L) is called before the buffer is wrapped for the check.
        buffer.b(0L);
        UpdatePackage updatePackage = input.second;
        try {
            // The patched result must match the full package md5
            h.a(new com.bytedance.sdk.openadsdk.preload.geckox.buffer.a.a_2(buffer), updatePackage.getFullPackage().getMd5());
        } catch (Throwable e) {
            // e() runs before the throw, so the buffer gets this call on the failure path here,
            // while the success path leaves that to the stage that created it.
            buffer.e();
            throw new RuntimeException(StringDecoder.decode("") + updatePackage.getChannel() + StringDecoder.decode("") + updatePackage.getPatch().getId() + StringDecoder.decode("") + e.getMessage(), e);
        }
        return chain.a(input);
    }

    @Override
    public Object a_(com.bytedance.sdk.openadsdk.preload.a.b_2 chain, Object input) throws IOException {
        return process(chain, (Pair) input);
    }
}
