/*
 * Chain step that checks a rebuilt full package against the MD5 recorded for it before anything
 * uses it. It takes the buffer holding the package together with its UpdatePackage, rewinds the
 * buffer and streams it through FileMd5Checker. On success it hands the next node the buffer's
 * backing file rather than the buffer, so later steps work on plain files.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.patch.task;

import android.util.Pair;

import com.bytedance.sdk.openadsdk.preload.chain.Chain;
import com.bytedance.sdk.openadsdk.preload.chain.ChainNode;
import com.bytedance.sdk.openadsdk.preload.geckox.buffer.Buffer2;
import com.bytedance.sdk.openadsdk.preload.geckox.buffer.stream.BufferInputStream;
import com.bytedance.sdk.openadsdk.preload.geckox.log.GeckoLogger;
import com.bytedance.sdk.openadsdk.preload.geckox.model.UpdatePackage;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.FileMd5Checker;
import com.rendavio.rodlopoa.u27a;

import java.io.File;
import java.io.IOException;

public class FullPackageVerifyTask extends ChainNode {
    public Object verifyFullPackage(Chain<Pair<File, UpdatePackage>> chain, Pair<Buffer2, UpdatePackage> input) throws IOException {
        GeckoLogger.log(u27a.֏(""), new Object[]{u27a.֏(""), input.second.getChannel()});
        Buffer2 buffer = input.first;
        // Rewind so the checksum covers the whole content from byte zero, not just what follows
        // the last write position.
        buffer.seek(0L);
        UpdatePackage updatePackage = input.second;
        try {
            FileMd5Checker.check(new BufferInputStream(buffer), updatePackage.getFullPackage().getMd5());
        } catch (Throwable e) {
            // Any throwable from the check is rethrown unchecked with the channel and full package
            // id attached, and the original cause is kept.
            throw new RuntimeException(u27a.֏("") + updatePackage.getChannel() + u27a.֏("") + updatePackage.getFullPackage().getId() + u27a.֏("") + e.getMessage(), e);
        }
        return chain.proceed(new Pair<>(buffer.getFile(), updatePackage));
    }

    @Override
    public Object execute(Chain chain, Object input) throws IOException {
        return verifyFullPackage(chain, (Pair) input);
    }
}
