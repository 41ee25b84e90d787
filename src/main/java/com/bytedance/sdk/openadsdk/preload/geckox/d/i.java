/*
 * Logs the (channel, version) pair and forwards the same object unchanged.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.d;

import android.util.Pair;

import com.bytedance.sdk.openadsdk.preload.chain.Chain;
import com.bytedance.sdk.openadsdk.preload.chain.ChainNode;
import com.bytedance.sdk.openadsdk.preload.geckox.log.GeckoLogger;
import com.rendavio.rodlopoa.StringDecoder;

/**
 * Logs the given pair and passes it on unchanged.
 */
public class i extends ChainNode {
    public Object a(Chain<Pair<String, Long>> chain, Pair<String, Long> input) {
        Object[] logArgs = {StringDecoder.decode(""), input};
        GeckoLogger.log(StringDecoder.decode(""), logArgs);
        return chain.proceed(input);
    }

    @Override
    public Object execute(Chain chain, Object input) {
        // A non-Pair input fails here with ClassCastException.
        return a(chain, (Pair) input);
    }
}
