package app.download.model;

/** State of a task record; the ordinal is stored in the database and the Parcel. */
public enum TaskState {
    NONE, WAITING, RESTARTED, FINISHED
}
