package com.bytedance.sdk.openadsdk.core.widget.tip;

/** What a tip shown over the video asks its player to do. */
public enum ControlAction {
    PAUSE,
    HIDE,
    SUSPEND
}
