package com.xiaomi.gamecenter.sdk.anti;

import android.app.Activity;

/** The game's sign-in state. */
public class AccountHelper {

    /** The Activity the player signed in from: none, as the game-center sign-in that sets it is not in this app. */
    public static Activity getActivity() {
        return null;
    }
}
