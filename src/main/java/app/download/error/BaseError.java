package app.download.error;

/** A download error with a fixed code. */
public class BaseError extends ParcelableException {
    public BaseError(int code, String message) {
        super(code, message);
    }
}
