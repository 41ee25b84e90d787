package app.sdk.download.core;

import android.content.Context;

/** Since when finished downloads count as new for the reverse-install prompt: the layer's start, or the last prompt. */
public class LaunchTimeTracker {
    private static volatile LaunchTimeTracker instance;
    private long launchTime = System.currentTimeMillis();

    public static LaunchTimeTracker getInstance(Context context) {
        if (instance == null) {
            synchronized (LaunchTimeTracker.class) {
                if (instance == null) {
                    instance = new LaunchTimeTracker();
                }
            }
        }
        return instance;
    }

    public long getLaunchTime() {
        return launchTime;
    }

    public void reset() {
        launchTime = System.currentTimeMillis();
    }
}
