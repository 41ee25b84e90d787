package com.bytedance.sdk.openadsdk.volume;

/** Told when the music stream's volume changes. */
public interface DownloadRegistry {
    void onVolumeChanged(int volume);
}
