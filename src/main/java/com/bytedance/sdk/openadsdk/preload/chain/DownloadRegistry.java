package com.bytedance.sdk.openadsdk.preload.chain;

/** The last step of a route that goes on with the outer chain: passes its input through. */
public class DownloadRegistry extends ChainNode<Object, Object> {
    @Override
    public Object execute(Chain<Object> chain, Object in) {
        return chain.proceed(in);
    }
}
