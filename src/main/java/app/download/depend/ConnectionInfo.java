package app.download.depend;

/** Decides whether a download request is held back before it runs. */
public interface ConnectionInfo {
    boolean shouldIntercept();
}
