/*
 * Checks the downloaded content held in a Buffer2 against the full package's md5, then passes the
 * buffer's backing file down the chain together with the same UpdatePackage. The buffer is rewound
 * before the check and flushed only after the check passes. Any failure during checking or
 * flushing is rethrown as a PatchException carrying the channel, the full package id and the
 * cause's message. The buffer stays open here, because b_2 closes it once the chain returns to it.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.d.a.a;

import android.util.Pair;

import com.bytedance.sdk.openadsdk.preload.chain.ChainNode;
import com.bytedance.sdk.openadsdk.preload.geckox.model.UpdatePackage;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.FileMd5Checker;
import com.bytedance.sdk.openadsdk.preload.chain.Chain;
import com.bytedance.sdk.openadsdk.preload.geckox.buffer.Buffer2;
import com.bytedance.sdk.openadsdk.preload.geckox.buffer.stream.BufferInputStream;
import com.bytedance.sdk.openadsdk.preload.geckox.exception.PatchException;
import com.bytedance.sdk.openadsdk.preload.geckox.log.GeckoLogger;
import com.rendavio.rodlopoa.StringDecoder;

import java.io.File;
import java.io.IOException;

/**
 * This chain node verifies md5 of the full package of given update package,
 * then passes on the file behind the buffer.
 * <p>
 * IN: Pair(buffer, UpdatePackage)
 * OUT: Pair(file, UpdatePackage)
 */
public class a_2 extends ChainNode {

    public Object a(Chain<Pair<File, UpdatePackage>> chain,
                    Pair<Buffer2, UpdatePackage> input)
            throws IOException {
        Object[] logArgs = {StringDecoder.decode(""), input.second.getChannel()};
        GeckoLogger.log(StringDecoder.decode(""), logArgs);
        Buffer2 buffer = input.first;
        UpdatePackage upi = input.second;
        // Rewinds so the md5 stream reads the whole content, rather than starting from wherever
        // the previous write left the position.
        buffer.seek(0L);
        try {
            FileMd5Checker.check(new BufferInputStream(buffer), upi.getFullPackage().getMd5());
            // Inside the try, so a failing flush is reported the same way as an md5 mismatch.
            buffer.flush();
        } catch (Throwable e) {
            // PatchException is one of the two types that g and h accept in a(Throwable), so a
            // failure here can move on to another URL.
            throw new PatchException(StringDecoder.decode("") + upi.getChannel() +
                    StringDecoder.decode("") + upi.getFullPackage().getId() + StringDecoder.decode("") + e.getMessage(), e);
        }
        // Only the File goes downstream, and c_2 relies on its parent directories.
        return chain.proceed(new Pair<>(buffer.getFile(), upi));
    }

    @Override
    public Object execute(Chain chain, Object input) throws IOException {
        return a(chain, (Pair) input);
    }
}
