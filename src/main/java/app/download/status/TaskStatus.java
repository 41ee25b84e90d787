package app.download.status;

public enum TaskStatus {
    NONE, PENDING, DONE
}
