package com.bytedance.sdk.openadsdk.core.video.renderview;

/** The view a video is drawn into (a TextureView or a SurfaceView). */
public interface VideoRenderView {
}
