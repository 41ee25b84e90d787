/*
 * Tracks failures per key and tells callers whether a key should be held back. recordFailure
 * stamps the time and bumps a count; isThrottled blocks a key within the window after its last
 * failure, and after that for good once it has three failures, since nothing here resets counts.
 */
package com.rendavio.rodlopoa;

import android.os.SystemClock;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public final class RequestThrottle {
  private final Map<String, Long> lastRequestTimes;
  private final Map<String, Long> failureCounts;
  public int windowMillis;
  private final int maxFailures;

  public RequestThrottle() {
    lastRequestTimes = new HashMap<>();
    failureCounts = new HashMap<>();
    windowMillis = 2 * 60 * 1000;
    maxFailures = 3;
    // The window ends at 2 minutes times 3, that is 6 minutes (360000 ms).
    windowMillis *= 3;
  }

  private long getFailureCount(String key) {
    synchronized (failureCounts) {
      return failureCounts.containsKey(key) ? failureCounts.get(key) : 0L;
    }
  }

  public final synchronized boolean isThrottled(String key) {
    if (TextUtils.isEmpty(key) || !lastRequestTimes.containsKey(key)) return false;
    Long lastTime = lastRequestTimes.get(key);
    if (lastTime == null || lastTime == 0L) {
      return getFailureCount(key) >= maxFailures;
    }
    // elapsedRealtime is monotonic and counts deep sleep, so wall-clock changes do not shift the
    // window.
    long elapsed = SystemClock.elapsedRealtime() - lastTime;
    if (elapsed < windowMillis) {
      return true;
    }
    return getFailureCount(key) >= maxFailures;
  }

  public final synchronized void recordFailure(String key) {
    if (TextUtils.isEmpty(key)) return;
    lastRequestTimes.put(key, SystemClock.elapsedRealtime());
    synchronized (failureCounts) {
      if (failureCounts.containsKey(key)) {
        long count = failureCounts.get(key);
        failureCounts.put(key, count + 1);
      } else {
        failureCounts.put(key, 1L);
      }
    }
  }
}
