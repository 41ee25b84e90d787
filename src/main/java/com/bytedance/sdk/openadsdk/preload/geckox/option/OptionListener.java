package com.bytedance.sdk.openadsdk.preload.geckox.option;

/** The listener a {@link RequestOptions} carries. */
public interface OptionListener {
}
