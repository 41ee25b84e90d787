package com.bytedance.sdk.openadsdk.core.video.nativevideo;

public interface FullscreenListener {
    void onFullscreenChanged(boolean fullscreen);
}
