package com.xiaomi.gamecenter.sdk.anti;

/** Play-time limits of the anti-addiction rules (ms; 0 = not set) and the reporter's behaviour. */
public class ReportConfig {
    /** Curfew start and end, as time of day. */
    public static long curfewStartMillis;
    public static long curfewEndMillis;
    /** Play time allowed on a holiday and on another day. */
    public static long holidayLimitMillis;
    public static long dailyLimitMillis;
    /** Whether a change of the game's foreground state sends the pending report at once. */
    public static boolean flushOnForegroundChange = true;
}
