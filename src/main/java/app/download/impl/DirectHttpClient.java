package app.download.impl;

import android.text.TextUtils;

import app.download.service.ViewNode;

/**
 * Retry delays given by a task itself: a list of milliseconds, one per retry ("1000,2000,5000"); the last one
 * holds for the retries after it.
 */
public class DirectHttpClient implements ViewNode {
    private final long[] delays;

    public DirectHttpClient(String spec) {
        String[] parts = TextUtils.isEmpty(spec) ? new String[0] : spec.split(",");
        delays = new long[parts.length];
        for (int i = 0; i < parts.length; i++) {
            try {
                delays[i] = Long.parseLong(parts[i].trim());
            } catch (NumberFormatException e) {
                delays[i] = 0L;
            }
        }
    }

    @Override
    public long computeDelay(int retryIndex, int retryCount) {
        if (delays.length == 0) {
            return 0L;
        }
        return delays[Math.max(0, Math.min(retryIndex, delays.length - 1))];
    }
}
