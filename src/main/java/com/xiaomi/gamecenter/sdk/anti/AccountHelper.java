package com.xiaomi.gamecenter.sdk.anti;

import android.app.Activity;

import java.lang.ref.WeakReference;

/** The game's sign-in state: the Activity the game signed in from. */
public class AccountHelper {
    private static WeakReference<Activity> activity = new WeakReference<>(null);

    public static Activity getActivity() {
        return activity.get();
    }

    public static void setActivity(Activity a) {
        activity = new WeakReference<>(a);
    }
}
