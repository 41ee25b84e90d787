package com.bytedance.sdk.openadsdk.core.video.nativevideo;

/** A video view that reports its surfaces, touches and gestures to its controller. */
public interface VideoEventSource {
    /** The gestures a video view takes. */
    enum GestureType {
        TAP,
        PROGRESS_DRAG
    }
}
