package com.bytedance.sdk.openadsdk.preload.geckox.d.a.a;

import android.util.Pair;

import com.bytedance.sdk.openadsdk.preload.chain.d_2;
import com.bytedance.sdk.openadsdk.preload.geckox.model.UpdatePackage;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.h;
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
public class a_2 extends d_2 {

    public Object a(com.bytedance.sdk.openadsdk.preload.a.b_2<Pair<File, UpdatePackage>> chain,
                    Pair<com.bytedance.sdk.openadsdk.preload.geckox.buffer.a_2, UpdatePackage> input)
            throws IOException {
        Object[] logArgs = {StringDecoder.decode(""), input.second.getChannel()};
        com.bytedance.sdk.openadsdk.preload.geckox.h.b_2.a(StringDecoder.decode(""), logArgs);
        com.bytedance.sdk.openadsdk.preload.geckox.buffer.a_2 buffer = input.first;
        UpdatePackage upi = input.second;
        buffer.b(0L);
        try {
            h.a(new com.bytedance.sdk.openadsdk.preload.geckox.buffer.a.a_2(buffer), upi.getFullPackage().getMd5());
            buffer.a();
        } catch (Throwable e) {
            throw new com.bytedance.sdk.openadsdk.preload.geckox.b.b_2(StringDecoder.decode("") + upi.getChannel() +
                    StringDecoder.decode("") + upi.getFullPackage().getId() + StringDecoder.decode("") + e.getMessage(), e);
        }
        return chain.a(new Pair<>(buffer.f(), upi));
    }

    @Override
    public Object a_(com.bytedance.sdk.openadsdk.preload.a.b_2 chain, Object input) throws IOException {
        return a(chain, (Pair) input);
    }
}
