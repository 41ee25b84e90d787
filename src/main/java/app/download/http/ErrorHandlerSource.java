package app.download.http;

/** A stream that wants to hear how many bytes were read from it and why reading it failed. */
public interface ErrorHandlerSource extends DataSource2 {
    void updateReadBytes(long bytes);

    void onError(Throwable error);
}
