package com.rendavio.rodlopoa;

/** Whether the event SDK may upload; the app can close the gate. */
public class ConfigGate {
    public static volatile boolean enabled = true;

    public static boolean isEnabled() {
        return enabled;
    }
}
