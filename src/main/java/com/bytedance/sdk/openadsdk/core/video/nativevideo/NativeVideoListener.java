package com.bytedance.sdk.openadsdk.core.video.nativevideo;

import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;
import android.view.View;

import com.bytedance.sdk.openadsdk.core.widget.tip.ControlAction;

/** What a video view tells its controller: surfaces, seeks, clicks and touches. */
public interface NativeVideoListener {
    void onSeekStart(VideoEventSource source, int type);

    void onSeekStopped(VideoEventSource source, int type);

    void onSeekProgress(VideoEventSource source, int progress, boolean fromUser);

    void onSurfaceTextureAvailable(VideoEventSource source, SurfaceTexture surface);

    void onSurfaceTextureDestroyed(VideoEventSource source, SurfaceTexture surface);

    void onSurfaceHolderCreated(VideoEventSource source, SurfaceHolder holder);

    void onSurfaceHolderChanged(VideoEventSource source, SurfaceHolder holder, int format, int width, int height);

    void onSurfaceHolderDestroyed(VideoEventSource source, SurfaceHolder holder);

    void onFullscreenToggle(VideoEventSource source, View view);

    void onClick(VideoEventSource source, View view);

    void onReplayClick(VideoEventSource source, View view);

    void onBackClick(VideoEventSource source, View view);

    void onTouchView(VideoEventSource source, View view);

    void onTouchStateChanged(VideoEventSource source, View view, boolean isTouching, boolean isTapped);

    void onLayoutChanged(VideoEventSource source, View view);

    void onBufferingChanged(boolean isBuffering);

    void onControlAction(ControlAction action, String reason);
}
