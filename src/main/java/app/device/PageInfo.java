package app.device;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.rendavio.rodlopoa.EmptyMarker;
import com.rendavio.rodlopoa.StringDecoder;

import java.util.HashSet;

/*
 * ActivityLifecycleCallbacks that enqueue a page record when an Activity
 * resumes and a finished copy with its duration when it pauses.
 *
 *  - `currentPage` holds the record of the resumed Activity.
 *  - `pendingPage`, when set, takes precedence over `currentPage` in pickPage.
 *  - `lastPageName` is the name of the last paused page; it becomes the
 *    referrer of the next page and is cleared once all started Activities
 *    have stopped.
 */
public class PageInfo implements Application.ActivityLifecycleCallbacks {
    public final EmptyMarker config;
    public static LaunchRecord currentPage;
    public static LaunchRecord pendingPage;
    public static Object pendingActivity;
    public static Object currentActivity;
    public static final HashSet<Integer> activityHashes = new HashSet<Integer>(8);
    // Name of the last paused page, used as the referrer of the next one.
    public static String lastPageName;
    public static int startedCount;
    public static long pausedAt;

    public PageInfo(EmptyMarker config) {
        this.config = config;
    }

    // Copies the record, stamps the end time and duration (a negative
    // duration is logged instead), and enqueues the copy.
    public static LaunchRecord finishPage(LaunchRecord stale, long end) {
        LaunchRecord view = (LaunchRecord) stale.copy();
        view.timestamp = end;
        long duration = end - stale.timestamp;
        if (duration >= 0L) {
            view.duration = duration;
        } else {
            ErrorLogger.log(null);
        }
        EventManager.enqueue(view);
        return view;
    }

    /*
     * Returns the last resumed top-level Activity, or null.
     */
    public static Activity topActivity() {
        if (currentActivity == null) return null;
        return (Activity) currentActivity;
    }

    /*
     * Returns the current page's name or "".
     */
    public static String currentPageName() {
        LaunchRecord p = pickPage();
        if (p != null) return p.name;
        return "";
    }

    // On pause the current page's name is remembered, a finished copy with
    // the elapsed time is enqueued, and the current page is cleared.
    @Override
    public void onActivityPaused(Activity activity) {
        if (pendingPage != null) {
            ignoreObject(pendingActivity);
        }
        LaunchRecord cur = currentPage;
        if (cur != null) {
            lastPageName = cur.name;
            pausedAt = System.currentTimeMillis();
            finishPage(currentPage, pausedAt);
            currentPage = null;
            if (!activity.isChild()) {
                currentActivity = null;
            }
        }
    }

    // Returns pendingPage if set, otherwise currentPage, or null if both are absent.
    public static LaunchRecord pickPage() {
        LaunchRecord chosen = currentPage;
        LaunchRecord pending = pendingPage;
        if (pending != null) {
            chosen = pending;
        } else if (chosen == null) {
            chosen = null;
        }
        return chosen;
    }

    // launchState is 0 when the Activity was created since its last resume, else 1.
    @Override
    public void onActivityResumed(Activity activity) {
        long ts = System.currentTimeMillis();
        String name = activity.getClass().getName();
        currentPage = createPage(name, "", ts, lastPageName);
        currentPage.launchState = activityHashes.remove(activity.hashCode()) ? 0 : 1;
        if (activity.isChild()) return;
        try {
            activity.getWindow().getDecorView().hashCode();
            currentActivity = activity;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        activityHashes.add(activity.hashCode());
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activityHashes.remove(activity.hashCode());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (lastPageName != null && --startedCount <= 0) {
            lastPageName = null;
            pausedAt = 0L;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    // Builds a page record: the name with an optional label suffix, the
    // start time, a placeholder duration of -1 and a non-null referrer
    // (falls back to ""); the record is enqueued.
    public static LaunchRecord createPage(String name, String label,
                                          long timestamp, String referrer) {
        LaunchRecord view = new LaunchRecord();
        view.name = !TextUtils.isEmpty(label) ? name + StringDecoder.decode("") + label : name;
        view.timestamp = timestamp;
        view.duration = -1;
        view.referrer = referrer != null ? referrer : "";
        EventManager.enqueue(view);
        return view;
    }

    public static void ignoreObject(Object o) {
    }

    // Reads the object's class name and discards it.
    public static void logClassName(Object o) {
        String ignored = o.getClass().getName();
    }
}
