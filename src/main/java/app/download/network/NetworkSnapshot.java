package app.download.network;

/** Class of the measured download bandwidth. */
public enum NetworkSnapshot {
    UNKNOWN, POOR, MODERATE, GOOD, EXCELLENT
}
