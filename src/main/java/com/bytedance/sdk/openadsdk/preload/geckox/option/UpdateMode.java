package com.bytedance.sdk.openadsdk.preload.geckox.option;

/** The policy of a {@link RequestOptions}. */
public class UpdateMode {
    public static final UpdateMode DEFAULT = new UpdateMode();
}
