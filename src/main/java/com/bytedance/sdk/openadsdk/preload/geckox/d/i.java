package com.bytedance.sdk.openadsdk.preload.geckox.d;

import android.util.Pair;

import com.rendavio.rodlopoa.StringDecoder;

/**
 * Logs the given pair and passes it on unchanged.
 */
public class i extends com.bytedance.sdk.openadsdk.preload.a.d_2 {
    public Object a(com.bytedance.sdk.openadsdk.preload.a.b_2<Pair<String, Long>> chain, Pair<String, Long> input) {
        Object[] logArgs = {StringDecoder.decode(""), input};
        com.bytedance.sdk.openadsdk.preload.geckox.h.b_2.a(StringDecoder.decode(""), logArgs);
        return chain.a(input);
    }

    @Override
    public Object a_(com.bytedance.sdk.openadsdk.preload.a.b_2 chain, Object input) {
        return a(chain, (Pair) input);
    }
}
