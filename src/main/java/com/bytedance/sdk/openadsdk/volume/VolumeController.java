/*
 * Mutes and restores the music stream through AudioManager, and forwards music-stream volume
 * broadcasts to a listener. Muting saves the current volume in savedVolume so unmuting can restore
 * it; -1 there means nothing is saved. VolumeReceiver reaches the controller through a weak
 * reference, skips repeats of lastVolume and calls onVolumeChanged. Callers set a listener, call
 * registerReceiver, and later unregisterReceiver, which also clears the listener. applyMute raises
 * volumeChanged and consumeVolumeChanged reads it once.
 */
package com.bytedance.sdk.openadsdk.volume;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.bytedance.sdk.openadsdk.utils.LogUtils;
import com.rendavio.rodlopoa.StringDecoder;

import java.lang.ref.WeakReference;

public class VolumeController {
    /**
     * Only receives callbacks while the receiver is registered; unregisterReceiver sets it to
     * null.
     */
    public DownloadRegistry listener;
    public AudioManager audioManager;
    /**
     * -1 means no saved level; a mute stores a nonzero level here and every completed unmute
     * resets it to -1.
     */
    public int savedVolume = -1;
    public boolean receiverRegistered = false;
    public Context context;
    /**
     * Set by each applyMute that reaches setStreamVolume, and cleared by consumeVolumeChanged.
     */
    public boolean volumeChanged = false;
    /**
     * The last level the receiver handled, starting at -1, so a broadcast that repeats it causes
     * no callback.
     */
    public int lastVolume = -1;
    public VolumeReceiver receiver;

    public int getLastVolume() {
        return lastVolume;
    }

    public void setLastVolume(int lastVolume) {
        this.lastVolume = lastVolume;
    }

    public static class VolumeReceiver extends BroadcastReceiver {
        /**
         * Weak, so a registered receiver does not keep the controller reachable; a cleared
         * reference makes onReceive return.
         */
        public WeakReference<VolumeController> volumeRef;

        public VolumeReceiver(VolumeController controller) {
            volumeRef = new WeakReference<>(controller);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = StringDecoder.decode("");
            try {
                if (action.equals(intent.getAction())) {
                    int volumeType = intent.getIntExtra(StringDecoder.decode(""), -1);
                    if (volumeType == AudioManager.STREAM_MUSIC) {
                        LogUtils.debug(StringDecoder.decode(""), StringDecoder.decode(""));

                        VolumeController controller = volumeRef.get();
                        if (controller == null) {
                            return;
                        }

                        DownloadRegistry listener = controller.getListener();
                        if (listener == null) {
                            return;
                        }

                        int currentVolume = controller.getCurrentVolume();

                        // The level is re-read from AudioManager rather than taken from the
                        // intent, so e.g. two broadcasts at level 7 give one callback.
                        if (currentVolume == controller.getLastVolume()) {
                            return;
                        }

                        // Stored even when the read failed with -1, but the listener is only
                        // called with levels of 0 or more.
                        controller.setLastVolume(currentVolume);
                        if (currentVolume >= 0) {
                            listener.onVolumeChanged(currentVolume);
                        }
                    }
                }
            } catch (Throwable e) {
                LogUtils.error(StringDecoder.decode(""), StringDecoder.decode(""), e);
            }
        }
    }

    public VolumeController(Context context) {
        this.context = context;
        // AudioManager comes from the application context, while the given context is kept for
        // registering and unregistering the receiver.
        this.audioManager = (AudioManager) context.getApplicationContext().getSystemService(StringDecoder.decode(""));
    }

    public void setListener(DownloadRegistry listener) {
        this.listener = listener;
    }

    public void setMuted(boolean muted) {
        applyMute(muted, false);
    }

    /**
     * forceUnmute only matters when unmuting with nothing saved; it then restores a small default
     * level instead of doing nothing.
     */
    public void applyMute(boolean muted, boolean forceUnmute) {
        if (audioManager == null) {
            return;
        }

        if (muted) {
            // 记录当前音量并设为0
            int current = getCurrentVolume();
            // A level of 0 is not saved, so muting an already silent stream keeps the earlier
            // saved level; a failed read stores -1, which reads as nothing saved.
            if (current != 0) {
                savedVolume = current;
            }
            LogUtils.debug(StringDecoder.decode(""), StringDecoder.decode(""));            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        } else {
            // 恢复音量
            int targetVolume;
            int flag = 0;

            if (savedVolume == 0) {
                // A fifteenth of the maximum, shown with the system volume UI: a maximum of 15
                // gives 1, 30 gives 2, and 10 gives 0.
                targetVolume = getMaxVolume() / 15;
                flag = AudioManager.FLAG_SHOW_UI;
            } else if (savedVolume != -1) {
                targetVolume = savedVolume;
            } else {
                if (!forceUnmute) {
                    // Returns without setting volumeChanged, so nothing is reported as changed.
                    return;
                }
                targetVolume = getMaxVolume() / 15;
                flag = AudioManager.FLAG_SHOW_UI;
            }

            int previousSaved = savedVolume;
            // Cleared before the volume is set, so a second unmute finds nothing saved and, unless
            // forced, does nothing.
            savedVolume = -1;
            LogUtils.debug(StringDecoder.decode(""), StringDecoder.decode("") +
                    targetVolume + StringDecoder.decode("") + previousSaved);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, targetVolume, flag);
        }

        volumeChanged = true;
    }
    public int getSavedVolume() {
        return savedVolume;
    }

    public void setSavedVolume(int savedVolume) {
        this.savedVolume = savedVolume;
    }

    /**
     * Returns true at most once for each change made by applyMute.
     */
    public boolean consumeVolumeChanged() {
        if (volumeChanged) {
            volumeChanged = false;
            return true;
        }
        return false;
    }

    public int getMaxVolume() {
        try {
            // Falls back to 15 when there is no manager or the call fails, so the unmute default
            // is then 15 / 15 = 1.
            return audioManager != null ? audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) : 15;
        } catch (Throwable e) {
            LogUtils.error(StringDecoder.decode(""), StringDecoder.decode(""), e);
            return 15;
        }
    }

    public void registerReceiver() {
        try {
            // A new receiver is created on each call; receiverRegistered becomes true only after
            // registration succeeds.
            receiver = new VolumeReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction(StringDecoder.decode(""));
            context.registerReceiver(receiver, filter);
            receiverRegistered = true;
        } catch (Throwable e) {
            LogUtils.error(StringDecoder.decode(""), StringDecoder.decode(""), e);
        }
    }

    /**
     * Does nothing unless registered; the listener and flag are cleared only if unregistering
     * succeeds.
     */
    public void unregisterReceiver() {
        if (receiverRegistered) {
            try {
                context.unregisterReceiver(receiver);
                listener = null;
                receiverRegistered = false;
            } catch (Throwable e) {
                LogUtils.error(StringDecoder.decode(""), StringDecoder.decode(""), e);
            }
        }
    }

    public int getCurrentVolume() {
        try {
            // -1 means there is no AudioManager or the read failed.
            return audioManager != null ? audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) : -1;
        } catch (Throwable e) {
            LogUtils.error(StringDecoder.decode(""), StringDecoder.decode(""), e);
            return -1;
        }
    }

    public DownloadRegistry getListener() {
        return listener;
    }
}
