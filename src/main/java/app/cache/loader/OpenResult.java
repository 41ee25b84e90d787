package app.cache.loader;

/** The outcome of opening a link: 5 when an app took it, else the reason it could not be opened. */
public class OpenResult {
    private final int code;
    private final String reason;

    public OpenResult(int code, String reason) {
        this.code = code;
        this.reason = reason;
    }

    public int getCode() {
        return code;
    }

    public String getReason() {
        return reason;
    }
}
