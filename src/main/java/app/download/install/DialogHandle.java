package app.download.install;

/** A shown confirm dialog. */
public interface DialogHandle {
    void show();

    boolean isShowing();
}
