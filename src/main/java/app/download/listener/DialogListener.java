package app.download.listener;

/** Event logger handed to the engine at set-up. */
public interface DialogListener {
}
