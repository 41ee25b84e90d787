package app.device;

import android.content.Context;

/** The application context of the device SDK, set when its id collection starts. */
public class SdkRuntime {
    public static final SdkRuntime instance = new SdkRuntime();
    public volatile Context context;

    public static SdkRuntime getInstance() {
        return instance;
    }
}
