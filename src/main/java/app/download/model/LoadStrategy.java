package app.download.model;

/** Queue position of a task record; the ordinal is stored in the Parcel. */
public enum LoadStrategy {
    NONE, FIRST, LAST
}
