package com.bytedance.sdk.openadsdk.multipro;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/** Whether the host started the SDK for several processes, whose shared values then go through the provider. */
public final class MultiProcessChecker {
    private MultiProcessChecker() {}

    public static boolean isMultiProcess() {
        TTAdConfig config = TTAdSdk.getConfig();
        return config != null && config.isSupportMultiProcess();
    }
}
