package app.download.model;

/** Stage of a task record; the ordinal is stored in the database and the Parcel. */
public enum Stage {
    NONE, WAITING, RESTARTING, DONE
}
