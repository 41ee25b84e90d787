package app.download.constants;

/** Where one run of the download worker stands, and how its end is reported. */
public enum TaskState2 {
    NONE, PAUSE, CANCEL, ERROR, END_EXISTING, END_RECOVERY, END_NOW, WAITING, RETRY_DELAY
}
