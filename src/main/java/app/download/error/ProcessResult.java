package app.download.error;

/** After a failure: end this run, or go on with another attempt. */
public enum ProcessResult {
    RETURN, CONTINUE
}
