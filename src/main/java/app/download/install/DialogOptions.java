package app.download.install;

/** Told how the install guide ended. */
public interface DialogOptions {
    void onFinished();

    void onGuideFailed();
}
