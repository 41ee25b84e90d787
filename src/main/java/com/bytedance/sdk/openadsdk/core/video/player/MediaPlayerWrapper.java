package com.bytedance.sdk.openadsdk.core.video.player;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.bytedance.sdk.openadsdk.core.video.model.PlayStatsModel;
import com.bytedance.sdk.openadsdk.utils.LogUtils;
import com.bytedance.sdk.openadsdk.utils.WeakHandler;

/**
 * The video player on android.media.MediaPlayer. It reports to its controller through the handler:
 * 108 duration and 109 position (obj Long), 302 completion, 303 error (arg1 what, arg2 extra),
 * 304 info (arg1 what, arg2 extra), 305 prepared, 306 seek complete, 308 the video could not be opened,
 * 311 video size (arg1 width, arg2 height), 314 preparing (obj Boolean).
 */
public class MediaPlayerWrapper implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnBufferingUpdateListener {
    private static final String TAG = "MediaPlayerWrapper";

    private static final int IDLE = 0;
    private static final int PREPARING = 1;
    private static final int PREPARED = 2;
    private static final int STARTED = 3;
    private static final int PAUSED = 4;
    private static final int COMPLETED = 5;
    private static final int STOPPED = 6;
    private static final int ERROR = 7;

    private final WeakHandler handler;
    private MediaPlayer player;
    private PlayStatsModel playStats;
    private Surface surface;
    private SurfaceHolder surfaceHolder;
    private int state = IDLE;
    private boolean loop;
    private boolean startWhenPrepared;
    private long pendingSeek = -1;
    private int bufferedPercent;

    public MediaPlayerWrapper(WeakHandler handler) {
        this.handler = handler;
    }

    public MediaPlayer getMediaPlayer() {
        return player;
    }

    public void setPlayStats(PlayStatsModel playStats) {
        this.playStats = playStats;
    }

    /**
     * Plays the video named by the play stats: opens and prepares it first when it isn't open yet.
     * seek: start at position (when not negative) rather than where it stands; once: don't loop.
     */
    public void play(boolean seek, long position, boolean once) {
        loop = !once;
        if (player == null || state == IDLE || state == STOPPED || state == ERROR) {
            open(seek ? position : -1);
            return;
        }
        player.setLooping(loop);
        if (state == PREPARING) {
            startWhenPrepared = true;
            if (seek) {
                pendingSeek = position;
            }
            return;
        }
        if (seek && position >= 0) {
            player.seekTo((int) position);
        }
        player.start();
        state = STARTED;
    }

    private void open(long position) {
        release();
        if (playStats == null || playStats.url == null) {
            send(308, 0, 0, null);
            return;
        }
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnInfoListener(this);
        player.setOnSeekCompleteListener(this);
        player.setOnVideoSizeChangedListener(this);
        player.setOnBufferingUpdateListener(this);
        try {
            player.setDataSource(playStats.url);
            if (surface != null) {
                player.setSurface(surface);
            } else if (surfaceHolder != null) {
                player.setDisplay(surfaceHolder);
            }
            player.setLooping(loop);
            pendingSeek = position;
            startWhenPrepared = true;
            state = PREPARING;
            send(314, 0, 0, Boolean.TRUE);
            player.prepareAsync();
        } catch (Exception e) {
            LogUtils.e(TAG, "open " + playStats.url, e);
            state = ERROR;
            send(308, 0, 0, null);
        }
    }

    public void seekTo(long position) {
        if (isPrepared()) {
            player.seekTo((int) position);
        } else {
            pendingSeek = position;
        }
    }

    public void setSurfaceTexture(SurfaceTexture texture) {
        Surface old = surface;
        surface = new Surface(texture);
        surfaceHolder = null;
        if (player != null) {
            player.setSurface(surface);
        }
        if (old != null) {
            old.release();
        }
    }

    public void setSurfaceHolder(SurfaceHolder holder) {
        surfaceHolder = holder;
        Surface old = surface;
        surface = null;
        if (player != null) {
            player.setDisplay(holder);
        }
        if (old != null) {
            old.release();
        }
    }

    public boolean isPlaying() {
        return state == STARTED;
    }

    public boolean isPaused() {
        return state == PAUSED;
    }

    public boolean isPrepared() {
        return player != null && state >= PREPARED && state <= COMPLETED;
    }

    public void pause() {
        startWhenPrepared = false;
        if (state == STARTED) {
            player.pause();
            state = PAUSED;
        }
    }

    public void resume() {
        if (state == PAUSED) {
            player.start();
            state = STARTED;
        }
    }

    public void stop() {
        startWhenPrepared = false;
        if (player != null && state >= PREPARED && state <= COMPLETED) {
            player.stop();
        }
        if (player != null) {
            state = STOPPED;
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        state = IDLE;
        bufferedPercent = 0;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
        if (player != null) {
            player.setLooping(loop);
        }
    }

    public long getCurrentPosition() {
        return isPrepared() ? player.getCurrentPosition() : 0L;
    }

    public long getDuration() {
        return isPrepared() ? player.getDuration() : 0L;
    }

    public long getBufferedPosition() {
        return getDuration() * bufferedPercent / 100;
    }

    public void updateDuration() {
        if (isPrepared()) {
            send(108, 0, 0, getDuration());
        }
    }

    public void updatePosition() {
        if (state == STARTED || state == PAUSED) {
            send(109, 0, 0, getCurrentPosition());
        }
    }

    private void send(int what, int arg1, int arg2, Object obj) {
        handler.obtainMessage(what, arg1, arg2, obj).sendToTarget();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        state = PREPARED;
        send(305, 0, 0, null);
        send(108, 0, 0, getDuration());
        if (pendingSeek > 0) {
            mp.seekTo((int) pendingSeek);
        }
        pendingSeek = -1;
        if (startWhenPrepared) {
            startWhenPrepared = false;
            mp.start();
            state = STARTED;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (!loop) {
            state = COMPLETED;
        }
        send(302, 0, 0, null);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        state = ERROR;
        send(303, what, extra, null);
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        send(304, what, extra, null);
        return false;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        send(306, 0, 0, null);
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        send(311, width, height, null);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        bufferedPercent = percent;
    }
}
