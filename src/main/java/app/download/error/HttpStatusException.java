package app.download.error;

/** A download error caused by an HTTP status code. */
public class HttpStatusException extends ParcelableException {
    public final int httpStatusCode;

    public HttpStatusException(int code, int httpStatusCode, String message) {
        super(code, message);
        this.httpStatusCode = httpStatusCode;
    }

    public int getHttpStatusCode() {
        return httpStatusCode;
    }
}
