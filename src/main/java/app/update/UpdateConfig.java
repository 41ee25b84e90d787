package app.update;

import com.rendavio.rodlopoa.StringDecoder;

/** The updater's settings. */
public class UpdateConfig {
    /** Version of the updater itself, sent with each check. */
    public static Version currentVersion = new Version(StringDecoder.decode(""));
    public static int connectTimeout = 10000;
}
