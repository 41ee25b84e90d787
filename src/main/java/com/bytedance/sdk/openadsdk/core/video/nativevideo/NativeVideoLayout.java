package com.bytedance.sdk.openadsdk.core.video.nativevideo;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.core.model.AdInfo;
import com.bytedance.sdk.openadsdk.core.model.AdMetadata;
import com.bytedance.sdk.openadsdk.core.video.renderview.TextureRenderView;
import com.bytedance.sdk.openadsdk.core.video.renderview.VideoRenderView;

import java.lang.ref.WeakReference;
import java.util.EnumSet;

/**
 * The video ad's view: the inflated layout with the render view in it, placed in the ad's container
 * (or over the whole window in fullscreen). It passes its surface and taps to the controller's
 * listener and keeps the state of its controls (progress, loading, pause, tips, end card).
 */
public class NativeVideoLayout implements VideoEventSource {
    public final Context context;
    public final View root;
    public final AdInfo adInfo;
    public final NativeVideoListener listener;
    public final TextureRenderView renderView;
    public NativeVideoController controller;

    public long position;
    public long duration;
    public long seekPosition;
    public int playPercent;
    public int bufferedPercent;
    public int videoWidth;
    public int videoHeight;
    public boolean loading;
    public boolean controlBarVisible;
    public boolean paused;
    public boolean muted;
    public boolean networkTipShown;
    public boolean endCardShown;
    public boolean fullscreen;

    public NativeVideoLayout(Context context, View root, boolean showControls,
                             EnumSet<GestureType> gestures, AdInfo adInfo, NativeVideoListener listener) {
        this.context = context;
        this.root = root;
        this.adInfo = adInfo;
        this.listener = listener;
        this.controlBarVisible = showControls;
        this.renderView = new TextureRenderView(context);
        renderView.setSurfaceTextureListener(new android.view.TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                NativeVideoLayout.this.listener.onSurfaceTextureAvailable(NativeVideoLayout.this, surface);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                NativeVideoLayout.this.listener.onSurfaceTextureDestroyed(NativeVideoLayout.this, surface);
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
        if (root instanceof ViewGroup) {
            ((ViewGroup) root).addView(renderView, 0, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (gestures != null && gestures.contains(GestureType.TAP)) {
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NativeVideoLayout.this.listener.onClick(NativeVideoLayout.this, v);
                }
            });
        }
    }

    public void setVideoController(NativeVideoController controller) {
        this.controller = controller;
    }

    public VideoRenderView getRenderView() {
        return renderView;
    }

    public boolean isViewReady() {
        return renderView.getParent() != null;
    }

    public void setRenderViewVisibility(int visibility) {
        renderView.setVisibility(visibility);
    }

    public void setVideoSize(int width, int height) {
        this.videoWidth = width;
        this.videoHeight = height;
    }

    /** Places the video view in the ad's container. */
    public void bindContainer(ViewGroup container) {
        if (container == null || root.getParent() == container) {
            return;
        }
        detach();
        container.addView(root, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Moves the video view from its container over the whole window. */
    public void enterFullscreen(ViewGroup container) {
        View content = container == null ? null : container.getRootView().findViewById(android.R.id.content);
        if (!(content instanceof ViewGroup)) {
            return;
        }
        detach();
        ((ViewGroup) content).addView(root, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        fullscreen = true;
    }

    /** Puts the video view back into its container. */
    public void exitFullscreen(ViewGroup container) {
        fullscreen = false;
        bindContainer(container);
    }

    /** Takes the video view off the screen and resets its controls. */
    public void clear() {
        detach();
        hideOverlays();
        resetProgress();
        loading = false;
        paused = false;
    }

    private void detach() {
        if (root.getParent() instanceof ViewGroup) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
    }

    public void showLoading() {
        loading = true;
    }

    public void hideLoading() {
        loading = false;
    }

    public void setBufferedPercent(int percent) {
        this.bufferedPercent = percent;
    }

    public void updateProgress(long position, long duration) {
        this.position = position;
        this.duration = duration;
    }

    public void updatePlayPercent(int percent) {
        this.playPercent = percent;
    }

    public void resetProgress() {
        position = 0;
        playPercent = 0;
        bufferedPercent = 0;
        seekPosition = 0;
    }

    public void setSeekPosition(long position) {
        this.seekPosition = position;
    }

    /** The layout has no seek bar of its own, so a seek leaves nothing to reset. */
    public boolean shouldResetAfterSeek(int state) {
        return false;
    }

    public void setPlayButtonState(boolean paused, boolean animate) {
        this.paused = paused;
    }

    public void updatePauseState(boolean paused, boolean animate) {
        this.paused = paused;
    }

    public void setControlBarVisible(boolean visible) {
        this.controlBarVisible = visible;
    }

    public void hideControlBar() {
        controlBarVisible = false;
    }

    public void showControls(boolean tapped, boolean showBar, boolean animate) {
        controlBarVisible = showBar;
    }

    /** Redraws the controls from the controller's current state. */
    public void refreshControls() {
        if (controller != null) {
            paused = controller.getMediaPlayer() == null || !controller.getMediaPlayer().isPlaying();
        }
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    /** Shows the tip that the video would play over a metered network; playback waits for the user. */
    public boolean showNetworkTip(int reason, AdMetadata video) {
        networkTipShown = true;
        return false;
    }

    public void hideNetworkTip() {
        networkTipShown = false;
    }

    public void showEndCard(AdInfo adInfo, WeakReference<Context> contextRef, boolean animate) {
        endCardShown = true;
        renderView.setVisibility(View.GONE);
    }

    public void hideCompleteView() {
        if (endCardShown) {
            endCardShown = false;
            renderView.setVisibility(View.VISIBLE);
        }
    }

    public void hideOverlays() {
        hideNetworkTip();
        hideCompleteView();
    }
}
