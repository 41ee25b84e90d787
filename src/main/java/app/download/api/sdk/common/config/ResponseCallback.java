package app.download.api.sdk.common.config;

/** Told the answer of a FileCache request: its body, or why it failed. */
public interface ResponseCallback {
    void onSuccess(String body);

    void onError(Throwable error);
}
