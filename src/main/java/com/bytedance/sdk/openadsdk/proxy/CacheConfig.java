package com.bytedance.sdk.openadsdk.proxy;

/** The proxy's and preloader's handler settings; nothing in the code sets one. */
public class CacheConfig {
}
