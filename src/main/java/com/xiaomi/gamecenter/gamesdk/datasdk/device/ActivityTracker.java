/*
 * Follows the app's activities through the Android lifecycle callbacks that init registers, and
 * keeps all of its state in static fields for the whole process. Created activities stay in a list
 * until they are destroyed. The newest created, started or resumed activity is held weakly as the
 * current one. A running count of started activities drives the listener: onForeground fires when
 * the count goes from zero to one, and onBackground fires when it falls back to zero.
 * getApplication throws until init has stored the Application.
 */
package com.xiaomi.gamecenter.gamesdk.datasdk.device;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.rendavio.rodlopoa.StringDecoder;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public final class ActivityTracker {
    /**
     * Holds strong references from onActivityCreated until onActivityDestroyed removes them;
     * adding makes no duplicate check.
     */
    static List<Activity> activities = new LinkedList<>();

    @SuppressLint("StaticFieldLeak")
    private static Application application;
    /**
     * Weak, so a finished activity can still be collected; getCurrentActivity then returns null.
     */
    static WeakReference<Activity> currentActivityRef;

    private static ForegroundListener listener;
    /**
     * Example: A starts (1, onForeground), B starts (2), A stops (1), B stops (0, onBackground).
     */
    private static int startedActivityCount;

    private static Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public final void onActivityPaused(Activity activity) {
        }

        @Override
        public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            activities.add(activity);
            updateCurrentActivity(activity);
        }

        @Override
        public final void onActivityStarted(Activity activity) {
            updateCurrentActivity(activity);
            startedActivityCount++;
            if (startedActivityCount == 1 && listener != null) {
                listener.onForeground();
            }
        }

        @Override
        public final void onActivityResumed(Activity activity) {
            updateCurrentActivity(activity);
        }

        @Override
        public final void onActivityStopped(Activity activity) {
            startedActivityCount--;
            if (startedActivityCount == 0 && listener != null) {
                listener.onBackground();
            }
        }

        @Override
        public final void onActivityDestroyed(Activity activity) {
            activities.remove(activity);
        }
    };

    private ActivityTracker() {
        throw new UnsupportedOperationException(StringDecoder.decode(""));
    }

    public static Application getApplication() {
        if (application != null) {
            return application;
        }
        throw new NullPointerException(StringDecoder.decode(""));
    }

    public static void init(Application app) {
        application = app;
        // Activities created before this call never reach the list or the started count.
        app.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /** The Activity last created, started or resumed, or null. */
    public static Activity getCurrentActivity() {
        return currentActivityRef == null ? null : currentActivityRef.get();
    }

    public static void setListener(ForegroundListener listener) {
        ActivityTracker.listener = listener;
    }

    private static void updateCurrentActivity(Activity activity) {
        // A new WeakReference is made only when the activity differs, so the create, start and
        // resume callbacks of one activity reuse the same reference.
        if (currentActivityRef == null || !activity.equals(currentActivityRef.get())) {
            currentActivityRef = new WeakReference<>(activity);
        }
    }

    public interface ForegroundListener {
        void onBackground();

        void onForeground();
    }
}
