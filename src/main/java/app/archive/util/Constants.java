package app.archive.util;

import java.util.concurrent.TimeUnit;

/** Values shared by the component updater. */
public class Constants {
    /** Least time between two update checks. */
    public static long checkInterval = TimeUnit.DAYS.toMillis(1);
}
