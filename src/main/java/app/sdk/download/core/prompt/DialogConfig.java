package app.sdk.download.core.prompt;

/** The layout of a prompt dialog and its confirm and cancel views. */
public interface DialogConfig {
    int getLayoutId();

    int getConfirmId();

    int getCancelId();
}
