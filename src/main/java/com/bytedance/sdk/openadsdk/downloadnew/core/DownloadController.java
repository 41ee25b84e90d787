package com.bytedance.sdk.openadsdk.downloadnew.core;

/** The download side of an app-download ad, as the views that show the ad hold it. */
public interface DownloadController {
}
