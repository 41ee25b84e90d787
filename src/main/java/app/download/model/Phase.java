package app.download.model;

/** Phase of a task record; the ordinal is stored in the Parcel. */
public enum Phase {
    NONE, WAITING, RESTARTED
}
