package com.bytedance.sdk.openadsdk.core.event;

import com.bytedance.sdk.openadsdk.core.SdkContext;
import com.bytedance.sdk.openadsdk.core.settings.ClickGuard;
import com.bytedance.sdk.openadsdk.multipro.storage.SpHelper;

/** The main process's answers to the status questions of other processes (MultiProStatusProvider). */
public class AdConfigManager {
    private static final AdConfigManager INSTANCE = new AdConfigManager();

    public static AdConfigManager getInstance() {
        return INSTANCE;
    }

    /** The flag stored under the key in the SDK's shared preferences. */
    public boolean isEnabled(String key) {
        return SpHelper.getBoolean(SdkContext.getContext(), null, key, false);
    }

    public boolean isGlobalEnabled() {
        return ClickGuard.isEnabled();
    }

    /** Whether the SDK has started in this process. */
    public String getStatus() {
        return String.valueOf(SdkContext.getContext() != null);
    }
}
