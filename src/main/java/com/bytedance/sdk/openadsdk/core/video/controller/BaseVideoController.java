/*
 * Plays an ad video inside an Android view and keeps the on-screen controls in step with the
 * player. The constructor builds a NativeVideoLayout and registers a connectivity receiver.
 * startVideo creates a MediaPlayerWrapper on the shared WeakHandler, so player events come back to
 * handleMessage. Play actions that need a render surface wait in pendingTasks until a surface
 * callback sets surfaceReady and runs them. A self-reposting progress task polls the wrapper, and
 * position and duration messages (codes 109 and 108) update the shared position fields, the layout
 * and the state listener. release() frees the player, clears the handler and unregisters the
 * receiver, and subclasses supply the video type and the pause, stop, first-play, ready, tick and
 * error hooks.
 */
package com.bytedance.sdk.openadsdk.core.video.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.core.SdkContext;
import com.bytedance.sdk.openadsdk.core.model.AdInfo;
import com.bytedance.sdk.openadsdk.core.video.helper.VideoUtils;
import com.bytedance.sdk.openadsdk.core.video.model.PlayStatsModel;
import com.bytedance.sdk.openadsdk.core.video.nativevideo.FullscreenListener;
import com.bytedance.sdk.openadsdk.core.video.nativevideo.NativeVideoController;
import com.bytedance.sdk.openadsdk.core.video.nativevideo.NativeVideoLayout;
import com.bytedance.sdk.openadsdk.core.video.nativevideo.NativeVideoListener;
import com.bytedance.sdk.openadsdk.core.video.nativevideo.VideoEventSource;
import com.bytedance.sdk.openadsdk.core.video.player.MediaPlayerWrapper;
import com.bytedance.sdk.openadsdk.core.video.renderview.VideoRenderView;
import com.bytedance.sdk.openadsdk.core.widget.tip.ControlAction;
import com.bytedance.sdk.openadsdk.utils.AdUtils;
import com.bytedance.sdk.openadsdk.utils.DimensionUtils;
import com.bytedance.sdk.openadsdk.utils.LogUtils;
import com.bytedance.sdk.openadsdk.utils.NetworkUtils;
import com.bytedance.sdk.openadsdk.utils.ResourceUtils;
import com.bytedance.sdk.openadsdk.utils.WeakHandler;
import com.rendavio.rodlopoa.StringDecoder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Serves callers as the controller and serves the layout as its event listener. It also receives
 * handler messages through handleMessage, and initVideoView passes this same instance to the
 * layout in both roles.
 */
public abstract class BaseVideoController implements NativeVideoController, NativeVideoListener, WeakHandler.WeakHandlerCallback {

    public final ViewGroup container;
    public final AdInfo adModel;
    /**
     * Held weakly so the controller does not keep the Context alive. Most entry points return
     * early once it has been cleared.
     */
    public final WeakReference<Context> contextRef;
    /**
     * Passes this controller as the callback, so every message arrives in handleMessage.
     * startVideo hands the same handler to MediaPlayerWrapper, and all timed tasks in this class
     * are posted to it.
     */
    public final WeakHandler handler = new WeakHandler(this);

    /**
     * Null until startVideo creates it, and set back to null by release, so nearly every method
     * checks it before use.
     */
    public MediaPlayerWrapper mediaPlayer;
    public NativeVideoLayout videoLayout;
    /**
     * Wall-clock time when playback last began. onVideoComplete subtracts it to get elapsedMillis,
     * which is then reported to the listener on completion and on error.
     */
    public long startTimeMillis = 0L;
    public long elapsedMillis = 0L;
    /**
     * Last known position in milliseconds. maxPosition is the furthest position reached: every
     * setter here keeps the larger value, so it never goes down and getPlayPercent stays at the
     * furthest point.
     */
    public long currentPosition = 0L;
    public long maxPosition = 0L;
    /**
     * Stays 0 until a positive duration message (108) or setDuration supplies it. While it is 0 or
     * less, the progress task keeps asking the player to refresh it.
     */
    public long duration;

    /**
     * Created lazily by addPendingTask and emptied by runPendingTasks once a surface becomes
     * available.
     */
    public ArrayList<Runnable> pendingTasks;
    /**
     * Set by the surface-texture and surface-holder created callbacks and cleared by the destroyed
     * ones. runWhenReady reads it to decide between running an action now and queuing it.
     */
    public boolean surfaceReady;
    /**
     * Becomes true once, when the player first signals readiness: render start on API 17+ (message
     * 304) or message 305 on older versions. It ensures onPlayReady or onProgressTick fires only
     * once, and it gates the onVideoPause and onVideoStop hooks.
     */
    public boolean prepared = false;
    /**
     * Set at the first completion. After that, pause, suspendVideo and stopIfPrepared no longer
     * call their subclass hooks.
     */
    public boolean playbackStarted = false;
    /**
     * Starts true. While it stays true, any touch-state change pauses playback (see
     * onTouchStateChanged).
     */
    public boolean muted = true;
    public boolean loop = false;
    /**
     * Added to the player's current and buffered positions in getPlaybackPosition and
     * getBufferedPosition.
     */
    public long progressOffset = 0L;
    public long pausedPosition;
    /**
     * pausedManually is set when a network change pauses playback and cleared when network type 4
     * is seen. stoppedByUser is set by the SUSPEND control action and, while true, stops network
     * changes from triggering handleNetworkPlay.
     */
    public boolean pausedManually = false;
    public boolean stoppedByUser = false;
    public boolean firstFrameRendered = false;
    public Map<String, Object> extraParams = null;
    /**
     * Chooses which player event marks readiness: render start on message 304 when true, message
     * 305 when false.
     */
    public final boolean surfaceTextureSupported;

    /**
     * bufferStartMillis is the elapsedRealtime baseline recorded on message 314. bufferingMillis
     * is the time from that baseline to readiness and is passed into getStatsParams.
     */
    public long bufferStartMillis = 0L;
    public long bufferingMillis = 0L;
    public boolean remote = false;
    public boolean buffering = false;
    public boolean shouldResume = true;
    /**
     * Network type recorded at construction and after each detected change. checkOrientationChange
     * compares new broadcasts against it.
     */
    public int networkType;
    public boolean networkAvailable;
    public int adType;
    /**
     * Computed in onSeekProgress while the user drags, and applied to the player in onSeekStopped.
     */
    public long seekPosition;
    public NativeVideoController.PlayerStateListener playerStateListener;
    public boolean fullScreen = false;
    /**
     * Held weakly, so a fullscreen listener that has been collected is simply skipped in
     * toggleFullscreen.
     */
    public WeakReference<FullscreenListener> listener;
    /**
     * Posted 100 ms after each play request so the wrapper refreshes the duration once the source
     * has had time to load.
     */
    public final Runnable prepareTimeoutTask = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null) {
                mediaPlayer.updateDuration();
            }
        }
    };
    /**
     * Fires when buffering outlasts the delay chosen in restartTimeout. Buffering end, render
     * start, messages 305, 306 and 303, completion and release all cancel it.
     */
    public final Runnable bufferingTimeoutTask = new Runnable() {
        @Override
        public void run() {
            if (playerStateListener != null) {
                playerStateListener.onBufferTimeout();
            }
        }
    };
    /**
     * Polls the wrapper and then reposts itself every 200 ms. It asks for the duration only while
     * it is still unknown, and only stopProgressUpdates or release ends the loop.
     */
    public final Runnable progressUpdateTask = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null) {
                if (duration <= 0) {
                    mediaPlayer.updateDuration();
                }
                mediaPlayer.updatePosition();
            }
            // Reposts even when mediaPlayer is null, so the loop keeps running until its callbacks
            // are removed.
            handler.postDelayed(this, 200);
        }
    };
    /**
     * Registered in the constructor for ConnectivityManager.CONNECTIVITY_ACTION. One matched
     * action pauses playback, and the other re-checks the network type through
     * checkOrientationChange.
     */
    public final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (StringDecoder.decode("").equals(action)) {
                pause();
            } else if (StringDecoder.decode("").equals(action)) {
                checkOrientationChange(context);
            }
        }
    };

    /**
     * Read by restartTimeout to choose the buffering timeout: types 1 and 2 use the global
     * setting, type 3 uses the per-slot value, and any other type keeps the default.
     */
    public abstract int getVideoType();

    /**
     * Called from pause, but only after readiness and before the first completion.
     */
    public abstract void onVideoPause();

    /**
     * Called from suspendVideo and stopIfPrepared under the same condition as onVideoPause:
     * prepared, and no completion yet.
     */
    public abstract void onVideoStop();

    /**
     * Called exactly once, at the first completion handled by onVideoComplete.
     */
    public abstract void onFirstPlay();

    /**
     * Called once, on the first render-start info event, and only when surfaceTextureSupported is
     * true.
     */
    public abstract void onPlayReady();

    /**
     * Called once, on the first message 305, and only when surfaceTextureSupported is false.
     */
    public abstract void onProgressTick();

    /**
     * Message 303 passes the player's arg1 and arg2, while message 308 passes (308, 0).
     */
    public abstract void onVideoError(int what, int extra);

    /**
     * Re-arms the buffering timeout. Removing the pending task first keeps at most one queued. For
     * types 1 and 2 the setting is multiplied by 1000, so a setting of 10 posts with a 10000 ms
     * delay. Type 3 uses the slot value unchanged, and other types post with 5.
     */
    private void restartTimeout() {
        int type = this.getVideoType();
        int timeoutSeconds = 5;

        if (type == 2 || type == 1) {
            timeoutSeconds = SdkContext.getSettings().getTimeoutSeconds() * 1000;
        } else if (type == 3) {
            timeoutSeconds = SdkContext.getSettings().getSlotTimeout(String.valueOf(adType));
        }

        handler.removeCallbacks(bufferingTimeoutTask);
        handler.postDelayed(bufferingTimeoutTask, timeoutSeconds);
    }

    /**
     * Removes any queued tick first so repeated calls never start two loops. The first tick runs
     * after 800 ms, and later ones every 200 ms.
     */
    private void startProgressUpdates() {
        stopProgressUpdates();
        handler.postDelayed(progressUpdateTask, 800);
    }

    private void stopProgressUpdates() {
        handler.removeCallbacks(progressUpdateTask);
    }

    private boolean isContextAlive() {
        return this.contextRef != null && this.contextRef.get() != null;
    }

    /**
     * Runs the tasks from a snapshot so a task that calls addPendingTask does not change the list
     * being iterated, then empties the original list.
     */
    private void runPendingTasks() {
        if (pendingTasks == null || pendingTasks.isEmpty()) {
            return;
        }

        ArrayList<Runnable> taskList = new ArrayList<>(pendingTasks);
        for (Runnable task : taskList) {
            task.run();
        }
        pendingTasks.clear();
    }

    // False only when the player is ready and the ad has no landing info and a type other than 1
    private boolean isPlaybackUnavailable() {
        return !(this.contextRef != null
                && this.contextRef.get() != null
                && getRenderView() != null
                && this.mediaPlayer != null
                && this.mediaPlayer.getMediaPlayer() != null
                && this.adModel != null
                && this.adModel.getLandingInfo() == null
                && this.adModel.getAdType() != 1);
    }

    /**
     * Handles message 311 when the ad's show index is not 0. When the render type (15 means
     * landscape) matches the video's shape, it hands off to adjustVideoSize. Otherwise the render
     * view and the container are set to full-screen size, unless the video is exactly 9:16 or 16:9
     * and the screen is narrower or wider than that ratio.
     */
    private void adjustVideoLayout() {
        String tag = StringDecoder.decode("");
        try {
            LogUtils.info(tag, StringDecoder.decode("") + adModel.getAdSlot());
            // Returns when the context, render view or player is missing, when the ad has landing
            // info, or when the ad type is 1.
            if (isPlaybackUnavailable()) {
                return;
            }

            LogUtils.info(StringDecoder.decode(""), StringDecoder.decode(""));

            int[] screenSize = DimensionUtils.getScreenSize(SdkContext.getContext());
            MediaPlayer player = mediaPlayer.getMediaPlayer();
            boolean isLandscape = adModel.getRenderType() == 15;

            float screenWidth = screenSize[0];
            float screenHeight = screenSize[1];
            float videoWidth = player.getVideoWidth();
            float videoHeight = player.getVideoHeight();
            boolean forceLayout = false;

            String tag1;
            // A wide video in landscape mode or a tall video in portrait mode follows the
            // aspect-preserving path in adjustVideoSize and returns. Only mismatched or square
            // videos continue past this point.
            if (isLandscape) {
                if (videoWidth > videoHeight) {
                    tag1 = StringDecoder.decode("");
                    LogUtils.debug(tag1, StringDecoder.decode(""));
                    this.adjustVideoSize(screenWidth, screenHeight, videoWidth, videoHeight, true);
                    return;
                }
            } else if (videoWidth < videoHeight) {
                tag1 = StringDecoder.decode("");
                LogUtils.debug(tag1, StringDecoder.decode(""));
                this.adjustVideoSize(screenWidth, screenHeight, videoWidth, videoHeight, false);
                return;
            }

            // Both ratios are width over height. For example, a 720x1280 video gives 0.5625, which
            // compares equal to 9f/16 in float.
            float videoRatio = videoWidth / videoHeight;
            float screenRatio = screenWidth / screenHeight;

            String screenInfo = StringDecoder.decode("") + screenHeight + StringDecoder.decode("") + screenWidth;
            tag1 = StringDecoder.decode("");
            LogUtils.debug(tag1, screenInfo);

            String videoInfo = StringDecoder.decode("") + videoHeight + StringDecoder.decode("") + videoWidth;
            tag1 = StringDecoder.decode("");
            LogUtils.debug(tag1, videoInfo);

            String ratioInfo = StringDecoder.decode("")
                    + videoRatio
                    + StringDecoder.decode("")
                    + screenRatio
                    + StringDecoder.decode("")
                    + (9f / 16)
                    + StringDecoder.decode("")
                    + (16f / 9);
            tag1 = StringDecoder.decode("");
            LogUtils.debug(tag1, ratioInfo);

            // An exact 9:16 or 16:9 video fills one screen edge when the screen is narrower or wider
            if (isLandscape) {
                // Example: on a 1080x2400 screen (ratio 0.45, below 0.5625) a 720x1280 video
                // becomes 1350 wide (9*2400/16) and 2400 tall, centred so it overflows the sides.
                if (screenRatio < (9f / 16) && videoRatio == (9f / 16)) {
                    forceLayout = true;
                    videoWidth = 9f * screenHeight / 16f;
                    videoHeight = screenHeight;
                }
            } else if (screenRatio > (16f / 9) && videoRatio == (16f / 9)) {
                forceLayout = true;
                videoHeight = 9f * screenWidth / 16f;
                videoWidth = screenWidth;
            }

            String debugInfo = StringDecoder.decode("") + videoHeight + StringDecoder.decode("") + videoWidth;
            tag1 = StringDecoder.decode("");
            LogUtils.info(tag1, debugInfo);

            // Without an exact-ratio match, the layout uses the screen's own width and height.
            if (!forceLayout) {
                videoWidth = screenWidth;
                videoHeight = screenHeight;
                String ignoreInfo = StringDecoder.decode("") + screenHeight + StringDecoder.decode("") + screenWidth;
                tag1 = StringDecoder.decode("");
                LogUtils.info(tag1, ignoreInfo);
            }

            // Centering in the parent makes any overflow from the forced sizes spread equally on
            // both sides.
            RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams((int) videoWidth, (int) videoHeight);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            VideoRenderView renderView = getRenderView();
            if (renderView != null) {
                if (renderView instanceof TextureView) {
                    ((TextureView) renderView).setLayoutParams(layoutParams);
                } else if (renderView instanceof SurfaceView) {
                    ((SurfaceView) renderView).setLayoutParams(layoutParams);
                }

                // The container is resized to the same dimensions only when it already has layout
                // params. The render view is sized regardless.
                ViewGroup.LayoutParams containerParams = container.getLayoutParams();
                if (containerParams != null) {
                    containerParams.height = (int) videoHeight;
                    containerParams.width = (int) videoWidth;
                    container.setLayoutParams(containerParams);
                }
            }

            LogUtils.debug(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""));
        } catch (Throwable t) {
            LogUtils.info(StringDecoder.decode(""), StringDecoder.decode(""), t);
        }
    }

    /**
     * Handles message 311 when the show index is 0. It always uses the aspect-preserving
     * adjustVideoSize with the render-type orientation, and it does not resize the container.
     */
    private void relayoutVideo() {
        try {
            if (this.contextRef != null
                    && this.contextRef.get() != null
                    && this.getRenderView() != null
                    && this.mediaPlayer != null
                    && this.mediaPlayer.getMediaPlayer() != null
                    && this.adModel != null) {
                boolean landscape = this.adModel.getRenderType() == 15;
                int[] screenSize = DimensionUtils.getScreenSize(SdkContext.getContext());
                float screenWidth = screenSize[0];
                float screenHeight = screenSize[1];
                MediaPlayer player = mediaPlayer.getMediaPlayer();
                float videoWidth = player.getVideoWidth();
                float videoHeight = player.getVideoHeight();

                this.adjustVideoSize(screenWidth, screenHeight, videoWidth, videoHeight, landscape);
                LogUtils.debug(
                        StringDecoder.decode(""),
                        StringDecoder.decode(""));
            }
        } catch (Throwable t) {
            LogUtils.warn(StringDecoder.decode(""), StringDecoder.decode(""), t);
        }
    }

    /**
     * Returns null when the context has been cleared or there is no layout, so callers treat a
     * missing context like a missing view.
     */
    private VideoRenderView getRenderView() {
        return this.contextRef == null
                || this.contextRef.get() == null
                || this.videoLayout == null
                ? null
                : this.videoLayout.getRenderView();
    }

    /**
     * Puts the layout back to its idle look: no buffered progress, play button reset, control bar
     * hidden and progress cleared. seekTo uses it before seeking when the layout asks for a reset.
     */
    private void resetVideoView() {
        if (this.videoLayout != null) {
            this.videoLayout.setBufferedPercent(0);
            this.videoLayout.setPlayButtonState(false, false);
            this.videoLayout.setControlBarVisible(false);
            this.videoLayout.hideControlBar();
            this.videoLayout.resetProgress();
        }
    }

    /**
     * Fits the video to one screen edge while keeping its aspect ratio, and sizes only the render
     * view. When the player reports no size, it uses the rule config's size instead. If that is
     * also unknown, or if the video's shape does not match the requested orientation, nothing
     * changes.
     */
    private void adjustVideoSize(
            float screenWidth,
            float screenHeight,
            float videoWidth,
            float videoHeight,
            boolean landscape) {
        String tag = StringDecoder.decode("");
        try {
            String debugInfo = StringDecoder.decode("")
                    + screenWidth
                    + StringDecoder.decode("")
                    + screenHeight;
            LogUtils.debug(tag, debugInfo);

            String videoInfo = StringDecoder.decode("") + videoHeight + StringDecoder.decode("") + videoWidth;
            tag = StringDecoder.decode("");
            LogUtils.debug(tag, videoInfo);

            // Reports a 0x0 size before the video's dimensions are known, so the configured size
            // stands in here.
            if (videoWidth <= 0f || videoHeight <= 0f) {
                videoWidth = this.adModel.getRuleConfig().getWidth();
                videoHeight = this.adModel.getRuleConfig().getHeight();
            }

            if (videoHeight <= 0f || videoWidth <= 0f) {
                return;
            }

            RelativeLayout.LayoutParams layoutParams;
            if (landscape) {
                if (videoWidth < videoHeight) {
                    return;
                }

                tag = StringDecoder.decode("");
                LogUtils.debug(tag, StringDecoder.decode(""));

                // Landscape: full screen width, with the height scaled. A 1920x1080 video on a
                // 1080-wide screen gets a height of 1080*1080/1920 = 607.
                layoutParams = new RelativeLayout.LayoutParams(
                        (int) screenWidth,
                        (int) (videoHeight * screenWidth / videoWidth));
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            } else {
                if (videoWidth > videoHeight) {
                    return;
                }

                tag = StringDecoder.decode("");
                LogUtils.debug(tag, StringDecoder.decode(""));

                // Portrait: full screen height, with the width scaled. A 720x1280 video on a
                // 2400-tall screen gets a width of 720*2400/1280 = 1350.
                layoutParams = new RelativeLayout.LayoutParams(
                        (int) (videoWidth * screenHeight / videoHeight),
                        (int) screenHeight);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            }

            // Each getRenderView call re-checks the context and the layout, so the view can go
            // missing between computing the params and applying them.
            if (getRenderView() == null) {
                return;
            }

            if (getRenderView() instanceof TextureView) {
                ((TextureView) getRenderView()).setLayoutParams(layoutParams);
            } else if (getRenderView() instanceof SurfaceView) {
                ((SurfaceView) getRenderView()).setLayoutParams(layoutParams);
            }
        } catch (Throwable t) {
            LogUtils.warn(StringDecoder.decode(""), StringDecoder.decode(""), t);
        }
    }

    /**
     * Stores the new position and duration, then pushes them to the progress bar, the percentage
     * text and the state listener. Callers have already checked that videoLayout is non-null.
     * Exceptions thrown by the listener are logged so that the polling path keeps running.
     */
    private void updatePlaybackPosition(long current, long total) {
        this.currentPosition = current;
        this.duration = total;
        this.videoLayout.updateProgress(current, total);
        int percent = VideoUtils.calculatePercent(current, total);
        this.videoLayout.updatePlayPercent(percent);
        try {
            if (this.playerStateListener != null) {
                this.playerStateListener.onProgressUpdate(current, total);
            }
        } catch (Throwable t) {
            LogUtils.info(StringDecoder.decode(""), StringDecoder.decode(""), t);
        }
    }

    /**
     * Does nothing without a player. When the flag is true, the layout is reset before the seek is
     * issued.
     */
    private void seekTo(long position, boolean keepPlaying) {
        if (this.mediaPlayer == null) {
            return;
        }
        if (keepPlaying) {
            this.resetVideoView();
        }
        this.mediaPlayer.seekTo(position);
    }

    /**
     * Lets the layout decide from the gesture type whether the view should be reset before
     * seeking.
     */
    private boolean checkLayerState(int state) {
        return this.videoLayout.shouldResetAfterSeek(state);
    }

    /**
     * Builds the layout on the application context and looks up the inflated layout by resource
     * name. It accepts tap and progress-drag gestures and registers this controller as both
     * listener and controller. The constructor calls it before adType is parsed.
     */
    @SuppressLint("InflateParams")
    private void initVideoView(Context context) {
        EnumSet<VideoEventSource.GestureType> gestureTypes = EnumSet
                .noneOf(VideoEventSource.GestureType.class);
        gestureTypes.add(VideoEventSource.GestureType.TAP);
        gestureTypes.add(VideoEventSource.GestureType.PROGRESS_DRAG);
        this.videoLayout = new NativeVideoLayout(
                context.getApplicationContext(),
                LayoutInflater.from(context.getApplicationContext())
                        .inflate(ResourceUtils.getLayoutId(context, StringDecoder.decode("")), null, false),
                true,
                gestureTypes,
                this.adModel,
                this);
        this.videoLayout.setVideoController(this);
    }

    /**
     * Runs the action at once only when the layout's view and a surface are both ready. Otherwise
     * the action is queued, and the next surface-created callback runs it.
     */
    private void runWhenReady(Runnable runnable) {
        if (runnable == null) {
            return;
        }

        if (this.videoLayout.isViewReady() && this.surfaceReady) {
            runnable.run();
        } else {
            this.addPendingTask(runnable);
        }
    }

    /**
     * Attaches a stats model to the player (URL, rule file hash, parsed ad type, mode 1) and
     * records the start time. For a non-empty URL it then defers the actual play call until a
     * surface exists.
     */
    private void startPlayback(String videoUrl) {
        if (this.mediaPlayer != null) {
            PlayStatsModel statsModel = new PlayStatsModel();
            statsModel.url = videoUrl;

            AdInfo adInfo = this.adModel;
            if (adInfo != null) {
                if (adInfo.getRuleConfig() != null) {
                    statsModel.fileHash = adInfo.getRuleConfig().getFileHash();
                }
                statsModel.adType = String.valueOf(AdUtils.parseAdType(adInfo.getAdKey()));
            }

            statsModel.mode = 1;
            this.mediaPlayer.setPlayStats(statsModel);
        }

        this.startTimeMillis = System.currentTimeMillis();

        if (!TextUtils.isEmpty(videoUrl)) {
            // 8 and 0 are View.GONE and View.VISIBLE, so the render view is hidden and then shown
            // again before playback is queued.
            this.videoLayout.setRenderViewVisibility(8);
            this.videoLayout.setRenderViewVisibility(0);

            // Records the start time again when the action actually runs, because it may run long
            // after being queued. It then plays from currentPosition (0 for a fresh start),
            // schedules the duration refresh, and starts progress polling.
            Runnable playAction = new Runnable() {
                @Override
                public void run() {
                    startTimeMillis = System.currentTimeMillis();
                    videoLayout.setBufferedPercent(0);
                    if (mediaPlayer != null && currentPosition == 0L) {
                        mediaPlayer.play(true, 0L, !loop);
                    } else if (mediaPlayer != null) {
                        mediaPlayer.play(true, currentPosition, !loop);
                    }

                    if (handler != null) {
                        handler.postDelayed(prepareTimeoutTask, 100L);
                    }

                    startProgressUpdates();
                }
            };
            this.runWhenReady(playAction);
        }
    }

    /**
     * Handles message 302. It cancels the buffering timeout, hides loading, reports elapsed time
     * and percentage to the listener, and shows the end card when the ad calls for one. Only the
     * first completion calls onFirstPlay and snaps the progress to full duration.
     */
    private void onVideoComplete(int type) {
        if (!isContextAlive()) {
            return;
        }

        if (this.videoLayout == null) {
            return;
        }

        this.handler.removeCallbacks(this.bufferingTimeoutTask);
        this.videoLayout.hideLoading();

        // Measured from the last time playback began, which playAction resets when it actually
        // runs.
        this.elapsedMillis = System.currentTimeMillis() - this.startTimeMillis;

        if (this.playerStateListener != null) {
            int percent = VideoUtils.calculatePercent(this.currentPosition, this.duration);
            this.playerStateListener.onComplete(this.elapsedMillis, percent);
        }

        if (AdUtils.shouldShowEndCard(this.adModel)) {
            this.videoLayout.showEndCard(this.adModel, this.contextRef, true);
        }

        if (!this.playbackStarted) {
            this.onFirstPlay();
            this.playbackStarted = true;

            // Pushes duration/duration to the UI, so the progress bar ends full even if the last
            // poll stopped short of the end.
            this.updatePlaybackPosition(this.duration, this.duration);
            this.maxPosition = this.currentPosition = this.duration;
        }

        this.firstFrameRendered = true;
    }

    /**
     * Called from the receiver. It compares the current network type with the stored one and does
     * nothing when they match. On a change it runs handleNetworkPlay(2) unless the user stopped
     * the video, and in every case it stores the new type.
     */
    private void checkOrientationChange(Context context) {
        if (!isContextAlive()) {
            return;
        }

        int currentNetworkType = NetworkUtils.getNetworkType(context);
        if (this.networkType == currentNetworkType) {
            return;
        }

        if (!this.stoppedByUser) {
            this.handleNetworkPlay(2);
        }

        this.networkType = currentNetworkType;
    }

    /**
     * Creates the queue on first use. Tasks are kept in the order they were added and are run by
     * runPendingTasks.
     */
    private void addPendingTask(Runnable runnable) {
        if (this.pendingTasks == null) {
            this.pendingTasks = new ArrayList<>();
        }
        this.pendingTasks.add(runnable);
    }

    /**
     * Network types 0 and 4 do not pause playback. Type 4 also clears pausedManually and hides the
     * network tip. Any other type pauses, marks the pause as manual, clears stoppedByUser and
     * returns the result of showing the network tip for the given reason. In all other cases it
     * returns true.
     */
    private boolean handleNetworkPlay(int reason) {
        int networkType = NetworkUtils.getNetworkType(SdkContext.getContext());
        if (networkType != 4 && networkType != 0) {
            this.pause();
            this.pausedManually = true;
            this.stoppedByUser = false;

            if (this.videoLayout != null && this.adModel != null) {
                return this.videoLayout.showNetworkTip(reason, this.adModel.getRuleConfig());
            }
        } else if (networkType == 4) {
            this.pausedManually = false;
            if (this.videoLayout != null) {
                this.videoLayout.hideNetworkTip();
            }
        }
        return true;
    }

    private void setFullScreen(boolean isFullScreen) {
        this.fullScreen = isFullScreen;
    }

    /**
     * adInfo must not be null, because its ad key is read right after the layout is built. The
     * network type is sampled from this context so the first broadcast has something to compare
     * against.
     */
    public BaseVideoController(Context context, ViewGroup container, AdInfo adInfo) {
        this.networkType = 1;
        this.networkAvailable = false;
        this.networkType = NetworkUtils.getNetworkType(context);

        this.container = container;
        this.contextRef = new WeakReference<>(context);
        this.adModel = adInfo;

        this.initVideoView(context);

        this.adType = AdUtils.parseAdType(adInfo.getAdKey());

        // JELLY_BEAN_MR1 is API 17. This flag picks the readiness signal in handleMessage.
        this.surfaceTextureSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
        // Registered on the application context, so it stays registered until release()
        // unregisters it.
        context.getApplicationContext().registerReceiver(this.networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Copies the extra params first and then the load stats built from bufferingMillis. On a
     * duplicate key the load stats value wins, and a null map from either source adds nothing.
     */
    public Map<String, Object> getStatsParams() {
        Map<String, Object> params = new HashMap<>();
        if (this.extraParams != null) {
            Iterator<Map.Entry<String, Object>> it = this.extraParams.entrySet().iterator();

            while (it.hasNext()) {
                Map.Entry<String, Object> entry = it.next();
                params.put(entry.getKey(), entry.getValue());
            }
        }

        Map<String, Object> statsMap = AdUtils.getVideoLoadParams(bufferingMillis, adModel, getMediaPlayer());
        if (statsMap != null) {
            Iterator<Map.Entry<String, Object>> it = statsMap.entrySet().iterator();

            while (it.hasNext()) {
                Map.Entry<String, Object> entry = it.next();
                params.put(entry.getKey(), entry.getValue());
            }
        }

        return params;
    }

    /**
     * Merges in the opposite order to getStatsParams: play stats first, then extra params, so a
     * caller-supplied value overrides a computed one with the same key.
     */
    public Map<String, Object> getAdStatsParams() {
        Map<String, Object> params = new HashMap<>();

        Map<String, Object> adStats =
                AdUtils.getVideoPlayParams(this.adModel, this.getMediaDuration(), this.getMediaPlayer());
        if (adStats != null) {
            Iterator<Map.Entry<String, Object>> it = adStats.entrySet().iterator();

            while (it.hasNext()) {
                Map.Entry<String, Object> entry = it.next();
                params.put(entry.getKey(), entry.getValue());
            }
        }

        if (this.extraParams != null) {
            Iterator<Map.Entry<String, Object>> it = this.extraParams.entrySet().iterator();

            while (it.hasNext()) {
                Map.Entry<String, Object> entry = it.next();
                params.put(entry.getKey(), entry.getValue());
            }
        }

        return params;
    }

    /**
     * Works only when the context is an Activity. The values are ActivityInfo orientation
     * constants, and 1 is portrait. Landscape values also set the window's fullscreen flag, and
     * other values clear it. Failures from setRequestedOrientation are ignored.
     */
    public void setScreenOrientation(int orientation) {
        if (!isContextAlive()) {
            return;
        }

        // Orientations 0 and 8 are the landscape ones
        boolean isLandscape = orientation == 0 || orientation == 8;
        Context context = this.contextRef.get();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;

            try {
                activity.setRequestedOrientation(orientation);
            } catch (Throwable ignored) {
            }

            if (isLandscape) {
                activity.getWindow()
                        .setFlags(
                                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    /**
     * Example: with maxPosition 5000, setting 3000 makes currentPosition 3000 while maxPosition
     * stays 5000.
     */
    @Override
    public void setCurrentPosition(long position) {
        this.currentPosition = position;
        this.maxPosition = this.maxPosition <= this.currentPosition ? this.currentPosition : this.maxPosition;
    }

    /**
     * Ignores messages when the layout, message or context is missing. The first switch handles
     * the duration (108) and position (109) updates from polling. The second handles player
     * events.
     */
    @Override
    public void handleMessage(Message message) {
        if (this.videoLayout != null
                && message != null
                && this.contextRef != null
                && this.contextRef.get() != null) {
            int messageCode = message.what;
            switch (messageCode) {
                case 108:
                    if (message.obj instanceof Long) {
                        Long obj = (Long) message.obj;
                        // Non-positive durations are dropped, so an unready player cannot
                        // overwrite a known duration with 0.
                        if (obj > 0) {
                            this.duration = (Long) message.obj;
                        }
                    }

                    return;
                case 109:
                    if (message.obj instanceof Long) {
                        this.currentPosition = (Long) message.obj;
                        this.maxPosition = this.maxPosition <= this.currentPosition ? this.currentPosition : this.maxPosition;
                        this.updatePlaybackPosition(this.currentPosition, this.duration);
                    }

                    return;
                default:
                    break;
            }

            switch (messageCode) {
                case 302:
                    this.onVideoComplete(messageCode);
                    return;
                // Error: the subclass hook runs first, then the timeout is cancelled, loading is
                // hidden and the elapsed time and percentage are reported.
                case 303:
                    this.onVideoError(message.arg1, message.arg2);
                    this.handler.removeCallbacks(this.bufferingTimeoutTask);
                    if (this.videoLayout != null) {
                        this.videoLayout.hideLoading();
                    }

                    if (this.playerStateListener != null) {
                        this.playerStateListener.onError(this.elapsedMillis,
                                VideoUtils.calculatePercent(this.currentPosition, this.duration));
                    }

                    return;
                // arg1 carries a MediaPlayer info code. Buffering start shows loading and arms the
                // timeout, while render start or buffering end hides loading and cancels it. Other
                // codes reach only the readiness check below.
                case 304:
                    int what = message.arg1;
                    if (this.videoLayout != null) {
                        if (what != MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && what != MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                                this.videoLayout.showLoading();
                                this.restartTimeout();
                                this.buffering = true;
                            }
                        } else {
                            this.videoLayout.hideLoading();
                            this.handler.removeCallbacks(this.bufferingTimeoutTask);
                            this.buffering = false;
                        }
                    }

                    // Example: if message 314 set the baseline at 10000 ms and render start
                    // arrives at 10850 ms, then bufferingMillis is 850.
                    if (this.surfaceTextureSupported && what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && !this.prepared) {
                        this.bufferingMillis = SystemClock.elapsedRealtime() - this.bufferStartMillis;
                        this.onPlayReady();
                        this.prepared = true;
                    }
                    return;
                // Cancels the buffering timeout. On pre-API-17 devices this message marks
                // readiness, with bufferingMillis measured the same way as above.
                case 305:
                    if (this.handler != null) {
                        this.handler.removeCallbacks(this.bufferingTimeoutTask);
                    }

                    if (!this.surfaceTextureSupported && !this.prepared) {
                        this.bufferingMillis = SystemClock.elapsedRealtime() - this.bufferStartMillis;
                        this.onProgressTick();
                        this.prepared = true;
                    }

                    if (this.videoLayout != null) {
                        this.videoLayout.hideLoading();
                    }
                    return;
                case 306:
                    this.handler.removeCallbacks(this.bufferingTimeoutTask);
                    if (this.videoLayout != null) {
                        this.videoLayout.hideLoading();
                    }
                    return;
                case 308:
                    this.onVideoError(messageCode, 0);
                    return;
                // Ads with show index 0 get the aspect-preserving relayout, and all others get
                // adjustVideoLayout.
                case 311:
                    if (this.adModel != null && this.adModel.getShowIndex() == 0) {
                        this.relayoutVideo();
                    } else {
                        this.adjustVideoLayout();
                    }
                    return;
                // Records the elapsedRealtime baseline that the readiness branches subtract to get
                // bufferingMillis.
                case 314:
                    try {
                        ((Boolean) message.obj).booleanValue();
                    } catch (Throwable ignored) {
                    }

                    this.bufferStartMillis = SystemClock.elapsedRealtime();
                    return;
                default:
            }
        }
    }

    /**
     * Stops the polling loop while the user drags, so polled positions stop moving the progress
     * display during the drag.
     */
    @Override
    public void onSeekStart(VideoEventSource source, int type) {
        if (this.mediaPlayer != null) {
            this.stopProgressUpdates();
        }

        if (this.videoLayout != null) {
            this.videoLayout.refreshControls();
        }
    }

    /**
     * Restarts polling and seeks to the position chosen during the drag. The layout's answer for
     * this gesture type decides whether the view is reset first.
     */
    @Override
    public void onSeekStopped(VideoEventSource source, int type) {
        if (this.mediaPlayer == null) {
            return;
        }

        this.startProgressUpdates();
        boolean layerActive = this.checkLayerState(type);
        this.seekTo(this.seekPosition, layerActive);
    }

    /**
     * Converts the seek bar value to milliseconds against an integer resource maximum. For
     * example, with a maximum of 1000, progress 250 and duration 20000 give 250*20000*1.0/1000 =
     * 5000 ms. While the duration is unknown, the result is 0.
     */
    @Override
    public void onSeekProgress(VideoEventSource source, int progress, boolean fromUser) {
        if (!isContextAlive()) {
            return;
        }

        Context context = this.contextRef.get();
        long newPosition =
                (long)
                        (progress
                                * this.duration
                                * 1.0F
                                / ResourceUtils.getInteger(
                                context, StringDecoder.decode("")));
        if (this.duration > 0L) {
            this.seekPosition = (int) newPosition;
        } else {
            this.seekPosition = 0L;
        }

        if (this.videoLayout != null) {
            this.videoLayout.setSeekPosition(this.seekPosition);
        }
    }

    /**
     * Marks the surface ready even without a player. The texture is handed over and the queued
     * actions are run only when a player exists.
     */
    @Override
    public void onSurfaceTextureAvailable(VideoEventSource source, SurfaceTexture surface) {
        this.surfaceReady = true;
        if (this.mediaPlayer == null) {
            return;
        }

        this.mediaPlayer.setSurfaceTexture(surface);
        this.runPendingTasks();
    }

    /**
     * After this, runWhenReady queues actions until a new surface is created.
     */
    @Override
    public void onSurfaceTextureDestroyed(VideoEventSource source, SurfaceTexture surface) {
        this.surfaceReady = false;
    }

    /**
     * Works like the texture path, for SurfaceView-based rendering.
     */
    @Override
    public void onSurfaceHolderCreated(VideoEventSource source, SurfaceHolder holder) {
        this.surfaceReady = true;
        if (this.mediaPlayer == null) {
            return;
        }

        this.mediaPlayer.setSurfaceHolder(holder);
        this.runPendingTasks();
    }

    @Override
    public void onSurfaceHolderChanged(VideoEventSource source,
                                       SurfaceHolder holder,
                                       int format,
                                       int width,
                                       int height) {
    }

    @Override
    public void onSurfaceHolderDestroyed(VideoEventSource source, SurfaceHolder holder) {
        this.surfaceReady = false;
    }

    /**
     * A toggle from the layout never asks for reverse landscape, so entering fullscreen uses
     * orientation 0.
     */
    @Override
    public void onFullscreenToggle(VideoEventSource source, View view) {
        this.toggleFullscreen(source, view, false, false);
    }

    /**
     * The fullscreen flag is flipped before the Activity check, so with a non-Activity context
     * only the flag changes and a debug line is logged. Entering fullscreen uses orientation 8 or
     * 0 and moves the layout out of the container. Leaving it restores portrait and the container.
     * The listener is told the new state either way.
     */
    public void toggleFullscreen(VideoEventSource source,
                                 View view,
                                 boolean isLandscape,
                                 boolean forceOrientation) {
        if (!isContextAlive()) {
            return;
        }

        this.setFullScreen(!this.fullScreen);
        if (!(this.contextRef.get() instanceof Activity)) {
            LogUtils.debug(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""));
            return;
        }

        if (this.fullScreen) {
            int orientation = isLandscape ? 8 : 0;
            this.setScreenOrientation(orientation);
            if (this.videoLayout != null) {
                this.videoLayout.enterFullscreen(this.container);
                this.videoLayout.setControlBarVisible(false);
            }
        } else {
            this.setScreenOrientation(1);
            if (this.videoLayout != null) {
                this.videoLayout.exitFullscreen(this.container);
                this.videoLayout.setControlBarVisible(false);
            }
        }

        FullscreenListener fullscreenListener =
                this.listener != null ? this.listener.get() : null;
        if (fullscreenListener != null) {
            fullscreenListener.onFullscreenChanged(this.fullScreen);
        }
    }

    /**
     * Handles three cases. A playing video is paused and the paused controls are shown. A video
     * that is neither playing nor paused is rebound to the container and played from
     * currentPosition. A paused video goes through suspendVideo, which calls play with false.
     */
    @Override
    public void onClick(VideoEventSource source, View view) {
        if (this.mediaPlayer == null
                || this.contextRef == null
                || this.contextRef.get() == null) {
            return;
        }

        if (this.mediaPlayer.isPlaying()) {
            this.pause();
            this.videoLayout.updatePauseState(true, false);
            this.videoLayout.refreshControls();
        } else if (!this.mediaPlayer.isPaused()) {
            if (this.videoLayout != null) {
                this.videoLayout.bindContainer(this.container);
            }

            this.resumeFromPosition(this.currentPosition);
            if (this.videoLayout != null) {
                this.videoLayout.updatePauseState(false, false);
            }
        } else {
            this.suspendVideo();
            if (this.videoLayout != null) {
                this.videoLayout.updatePauseState(false, false);
            }
        }
    }

    /**
     * Clears the layout and then calls onVisibilityChanged, which releases the player.
     */
    @Override
    public void onReplayClick(VideoEventSource source, View view) {
        if (this.videoLayout != null) {
            this.videoLayout.clear();
        }

        this.onVisibilityChanged(true);
    }

    /**
     * In fullscreen, back leaves fullscreen and restores portrait. Otherwise it releases the
     * player through onVisibilityChanged.
     */
    @Override
    public void onBackClick(VideoEventSource source, View view) {
        if (this.fullScreen) {
            this.setFullScreen(false);
            if (this.videoLayout != null) {
                this.videoLayout.exitFullscreen(this.container);
            }
            this.setScreenOrientation(1);
        } else {
            this.onVisibilityChanged(true);
        }
    }

    @Override
    public void onTouchView(VideoEventSource source, View view) {
        this.onViewStateChanged(source, view, false);
    }

    /**
     * Empty here, so touches reach subclasses that override it.
     */
    public void onViewStateChanged(VideoEventSource eventSource, View view, boolean isVisible) {
    }

    /**
     * A muted player is paused on any touch-state change. Controls appear only for an unmuted
     * touch before the media is prepared. The control bar is hidden while playing. videoLayout is
     * used without a null check.
     */
    @Override
    public void onTouchStateChanged(VideoEventSource source,
                                    View view,
                                    boolean isTouching,
                                    boolean isTapped) {
        if (this.muted) {
            this.pause();
        }

        if (isTouching && !this.muted && !this.isMediaPrepared()) {
            this.videoLayout.updatePauseState(!this.isMediaPlaying(), false);
            this.videoLayout.showControls(isTapped, true, false);
        }

        if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
            this.videoLayout.refreshControls();
            this.videoLayout.hideControlBar();
            return;
        }

        this.videoLayout.refreshControls();
    }

    @Override
    public void onBufferingChanged(boolean isBuffering) {
    }

    @Override
    public void onLayoutChanged(VideoEventSource source, View view) {
    }

    @Override
    public void setPlayerStateListener(NativeVideoController.PlayerStateListener playerStateListener) {
        this.playerStateListener = playerStateListener;
    }

    @Override
    public void setVideoTouchListener(NativeVideoController.VideoTouchListener videoTouchListener) {
    }

    @Override
    public void setFullscreenListener(FullscreenListener fullscreenListener) {
        this.listener = new WeakReference<>(fullscreenListener);
    }

    /**
     * PAUSE pauses and HIDE releases. SUSPEND calls suspendVideo and sets stoppedByUser, which
     * makes later network changes skip handleNetworkPlay.
     */
    @Override
    public void onControlAction(ControlAction action, String reason) {
        switch (action) {
            case PAUSE:
                this.pause();
                return;
            case HIDE:
                this.onVisibilityChanged(true);
                return;
            case SUSPEND:
                this.suspendVideo();
                this.pausedManually = false;
                this.stoppedByUser = true;
                return;
            default:
        }
    }

    @Override
    public void setExtraParams(Map<String, Object> params) {
        this.extraParams = params;
    }

    /**
     * Releases the player whatever the flag says.
     */
    @Override
    public void onVisibilityChanged(boolean force) {
        this.release();
    }

    /**
     * Returns false for an empty URL. It records whether the URL starts with the decoded prefix,
     * seeds the position when startPosition is positive, resets and binds the layout, and creates
     * the player on the shared handler if none exists. It returns false only when startPlayback
     * throws.
     */
    @Override
    public boolean startVideo(String videoUrl,
                              String cacheDir,
                              int width,
                              int height,
                              List<String> proxyUrls,
                              String cacheHost,
                              long startPosition,
                              boolean loop) {
        String message = StringDecoder.decode("") + videoUrl;
        LogUtils.debug(StringDecoder.decode(""), message);
        if (TextUtils.isEmpty(videoUrl)) {
            LogUtils.error(StringDecoder.decode(""), StringDecoder.decode(""));
            return false;
        } else {
            this.remote = !videoUrl.startsWith(StringDecoder.decode(""));
            this.loop = loop;
            if (startPosition > 0L) {
                this.currentPosition = startPosition;
                this.maxPosition = this.maxPosition <= this.currentPosition ? this.currentPosition : this.maxPosition;
            }

            if (this.videoLayout != null) {
                this.videoLayout.hideOverlays();
                this.videoLayout.resetProgress();
                this.videoLayout.setVideoSize(width, height);
                this.videoLayout.bindContainer(this.container);
            }

            if (this.mediaPlayer == null) {
                this.mediaPlayer = new MediaPlayerWrapper(this.handler);
            }

            // Cleared so a new session does not report the previous session's elapsed time.
            this.elapsedMillis = 0L;

            try {
                this.startPlayback(videoUrl);
                return true;
            } catch (Exception ignored) {
                return false;
            }
        }
    }

    /**
     * Hides controls, overlays and the complete view. It then calls resumeFromPosition(-1), which
     * stores -1 as the current position, issues a play request at -1 and restarts polling, and
     * finally stops the player.
     */
    @Override
    public void stop() {
        if (this.videoLayout != null) {
            this.videoLayout.hideControlBar();
            this.videoLayout.hideOverlays();
        }

        if (this.videoLayout != null) {
            this.videoLayout.hideCompleteView();
        }

        this.resumeFromPosition(-1L);
        if (this.mediaPlayer != null) {
            this.mediaPlayer.stop();
        }
    }

    /**
     * Saves the offset-adjusted position before pausing. The subclass hook runs only after
     * readiness and before the first completion.
     */
    @Override
    public void pause() {
        this.pausedPosition = this.getPlaybackPosition();

        if (this.mediaPlayer != null) {
            this.mediaPlayer.pause();
        }

        if (!this.playbackStarted && this.prepared) {
            this.onVideoPause();
        }
    }

    @Override
    public void resume() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.resume();
        }
    }

    /**
     * Stores the position, raises maxPosition if needed, hides overlays, and then plays from that
     * position and restarts polling when a player exists.
     */
    public void resumeFromPosition(long position) {
        this.currentPosition = position;
        this.maxPosition = this.maxPosition <= this.currentPosition ? this.currentPosition : this.maxPosition;

        if (this.videoLayout != null) {
            this.videoLayout.hideOverlays();
        }

        if (this.mediaPlayer != null) {
            this.mediaPlayer.play(true, this.currentPosition, !this.loop);
            this.startProgressUpdates();
        }
    }

    /**
     * Hides the overlays, network tip and complete view, then calls play with false at
     * currentPosition and restarts polling. It calls onVideoStop under the same condition as
     * pause.
     */
    @Override
    public void suspendVideo() {
        if (this.videoLayout != null) {
            this.videoLayout.hideOverlays();
            this.videoLayout.hideNetworkTip();
            this.videoLayout.hideCompleteView();
        }

        if (this.mediaPlayer != null) {
            this.mediaPlayer.play(false, this.currentPosition, !this.loop);
            this.startProgressUpdates();
        }

        if (!this.playbackStarted && this.prepared) {
            this.onVideoStop();
        }
    }

    /**
     * Can be called more than once: the player is nulled after its release, and a second
     * unregister throws IllegalArgumentException, which is ignored.
     * removeCallbacksAndMessages(null) drops every queued runnable and message on the handler,
     * including the progress loop. The receiver is not unregistered once the context has been
     * collected.
     */
    @Override
    public void release() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }

        if (this.videoLayout != null) {
            this.videoLayout.clear();
        }

        if (this.handler != null) {
            this.handler.removeCallbacks(this.bufferingTimeoutTask);
            this.handler.removeCallbacks(this.prepareTimeoutTask);
            this.handler.removeCallbacksAndMessages(null);
            this.stopProgressUpdates();
        }

        this.playerStateListener = null;
        if (isContextAlive()) {
            try {
                this.contextRef.get().getApplicationContext().unregisterReceiver(this.networkReceiver);
            } catch (IllegalArgumentException alreadyUnregistered) {
            }
        }
    }

    @Override
    public void destroy() {
        this.release();
    }

    @Override
    public long getCurrentPosition() {
        return this.currentPosition;
    }

    @Override
    public long getDuration() {
        return this.duration;
    }

    /**
     * Example: with the player at 3000 ms and progressOffset 2000, this returns 5000.
     */
    @Override
    public long getPlaybackPosition() {
        return this.mediaPlayer == null
                ? 0L
                : this.mediaPlayer.getCurrentPosition() + this.progressOffset;
    }

    @Override
    public long getMediaDuration() {
        return this.getMediaPlayer() == null
                ? 0L
                : this.getMediaPlayer().getDuration();
    }

    @Override
    public long getBufferedPosition() {
        return this.mediaPlayer == null
                ? 0L
                : this.mediaPlayer.getBufferedPosition() + this.progressOffset;
    }

    /**
     * Uses maxPosition, so seeking backwards does not lower the reported percentage.
     */
    @Override
    public int getPlayPercent() {
        return VideoUtils.calculatePercent(this.maxPosition, this.duration);
    }

    @Override
    public boolean isPausedManually() {
        return this.pausedManually;
    }

    @Override
    public MediaPlayerWrapper getMediaPlayer() {
        return this.mediaPlayer;
    }

    @Override
    public NativeVideoLayout getVideoLayout() {
        return this.videoLayout;
    }

    @Override
    public boolean isFirstFrameRendered() {
        return this.firstFrameRendered;
    }

    @Override
    public boolean isBuffering() {
        return this.buffering;
    }

    @Override
    public void setFirstFrameRendered(boolean firstFrameRendered) {
        this.firstFrameRendered = firstFrameRendered;
    }

    @Override
    public void setLoop(boolean loop) {
        this.loop = loop;
        if (this.mediaPlayer != null) {
            this.mediaPlayer.setLoop(loop);
        }
    }

    /**
     * videoLayout is used without a null check.
     */
    @Override
    public void setMuted(boolean muted) {
        this.muted = muted;
        this.videoLayout.setMuted(muted);
    }

    @Override
    public void setShouldResume(boolean shouldResume) {
        this.shouldResume = shouldResume;
    }

    @Override
    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public void setProgressOffset(long progressOffset) {
        this.progressOffset = progressOffset;
    }

    /**
     * Uses the same condition as suspendVideo, so the stop hook fires only between readiness and
     * the first completion.
     */
    public void stopIfPrepared() {
        if (!this.playbackStarted && this.prepared) {
            this.onVideoStop();
        }
    }

    public boolean isMediaPrepared() {
        return this.mediaPlayer != null && this.mediaPlayer.isPrepared();
    }

    public boolean isMediaPlaying() {
        return this.mediaPlayer != null && this.mediaPlayer.isPlaying();
    }
}
