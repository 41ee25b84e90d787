package app.sdk.download.api.core.callback;

/** The host's switch for the delayed start report of a finished download. */
public interface ServiceHandle {
    boolean isEnabled();
}
