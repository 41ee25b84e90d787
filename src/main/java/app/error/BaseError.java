package app.error;

import app.log.ErrorCause;

/** A failed request: the network response when there was one, or the exception that stopped it. */
public class BaseError extends Exception {
    public final ErrorCause cause;
    public long networkDuration;

    public BaseError(Throwable throwable) {
        super(throwable);
        this.cause = null;
    }

    public BaseError(ErrorCause cause) {
        this.cause = cause;
    }

    public void setNetworkDuration(long networkDuration) {
        this.networkDuration = networkDuration;
    }
}
