package app.sdk.download.core.prompt;

/** Told the answer to a prompt. */
public interface PendingCallback {
    void onConfirm();

    void onCancel();
}
