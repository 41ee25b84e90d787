package com.bytedance.sdk.openadsdk.core.video.nativevideo;

import com.bytedance.sdk.openadsdk.core.video.player.MediaPlayerWrapper;

import java.util.List;
import java.util.Map;

/** A video ad's player control: start, pause, resume, stop and the playback state. */
public interface NativeVideoController {
    void setCurrentPosition(long position);

    void setPlayerStateListener(PlayerStateListener listener);

    void setVideoTouchListener(VideoTouchListener listener);

    void setFullscreenListener(FullscreenListener listener);

    void setExtraParams(Map<String, Object> params);

    void onVisibilityChanged(boolean force);

    boolean startVideo(String videoUrl, String cacheDir, int width, int height, List<String> proxyUrls,
                       String cacheHost, long startPosition, boolean loop);

    void stop();

    void pause();

    void resume();

    void suspendVideo();

    void release();

    void destroy();

    long getCurrentPosition();

    long getDuration();

    long getPlaybackPosition();

    long getMediaDuration();

    long getBufferedPosition();

    int getPlayPercent();

    boolean isPausedManually();

    MediaPlayerWrapper getMediaPlayer();

    NativeVideoLayout getVideoLayout();

    boolean isFirstFrameRendered();

    boolean isBuffering();

    void setFirstFrameRendered(boolean firstFrameRendered);

    void setLoop(boolean loop);

    void setMuted(boolean muted);

    void setShouldResume(boolean shouldResume);

    void setDuration(long duration);

    void setProgressOffset(long progressOffset);

    /** Playback progress and outcome, as the controller reports them. */
    interface PlayerStateListener {
        void onBufferTimeout();

        void onProgressUpdate(long current, long total);

        void onComplete(long elapsedMillis, int percent);

        void onError(long elapsedMillis, int percent);
    }

    /** Touches on the video. */
    interface VideoTouchListener {
    }
}
