package app.download.error;

/** Not enough storage for the rest of a download (code 1006, the storage-full code). */
public class SizedStorageException extends ParcelableException {
    private final long available;
    private final long required;

    public SizedStorageException(long available, long required) {
        super(1006, "available " + available + ", required " + required);
        this.available = available;
        this.required = required;
    }

    public long getAvailable() {
        return available;
    }

    public long getRequired() {
        return required;
    }

    public long getRequiredSize() {
        return required;
    }
}
