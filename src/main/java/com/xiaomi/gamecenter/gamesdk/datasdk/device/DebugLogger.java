/*
 * Holds a process-wide debug flag and routes SDK messages through it. setDebugEnabled stores the
 * flag, and showToast displays a long toast on the application context only while the flag is set.
 * The tag-based logInfo, logWarning, logDebug, logVerbose and logError entry points, each with an
 * optional throwable, read the flag and return with no further effect.
 */
package com.xiaomi.gamecenter.gamesdk.datasdk.device;

import android.widget.Toast;

import com.rendavio.rodlopoa.StringDecoder;

/**
 * 日志入口，当前只检查调试开关
 *
 */
public class DebugLogger {
    /**
     * Static and shared by all callers; defaults to false until setDebugEnabled is called.
     */
    private static boolean debugEnabled;

    /**
     * Static-only class; the constructor throws to block instantiation.
     */
    private DebugLogger() {
        throw new UnsupportedOperationException(StringDecoder.decode(""));
    }

    public static void showToast(String s){
        if (isDebugEnabled()){
            // ActivityTracker.getApplication() must already return the application. Toast also
            // needs a thread with a Looper, normally the main thread.
            Toast.makeText(ActivityTracker.getApplication(),s, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * info 日志入口
     */
    public static void logInfo(String tag, String message) {
        isDebugEnabled();
    }

    /**
     * info 日志入口
     */
    public static void logInfo(String tag, String message, Throwable throwable) {
        isDebugEnabled();
    }

    /**
     * Enable debug logging
     *
     * @param enabled true to enable logging, otherwise false
     */
    public static void setDebugEnabled(boolean enabled) {
        // Takes effect for every later showToast call.
        debugEnabled = enabled;
    }

    /**
     * 获得可调试状态
     */
    private static boolean isDebugEnabled() {
        return debugEnabled;
    }

    /**
     * warning 日志入口
     */
    public static void logWarning(String tag, String message) {
        isDebugEnabled();
    }

    /**
     * warning 日志入口
     */
    public static void logWarning(String tag, String message,
                                  Throwable throwable) {
        isDebugEnabled();
    }

    /**
     * 调试日志入口
     */
    public static void logDebug(String tag, String message) {
        isDebugEnabled();
    }

    /**
     * 调试日志入口
     */
    public static void logDebug(String tag, String message, Throwable throwable) {
        isDebugEnabled();
    }

    /**
     * verbose 日志入口
     */
    public static void logVerbose(String tag, String message) {
        isDebugEnabled();
    }

    /**
     * verbose 日志入口
     */
    public static void logVerbose(String tag, String message, Throwable throwable) {
        isDebugEnabled();
    }

    /**
     * error 日志入口
     */
    public static void logError(String tag, String message) {
        isDebugEnabled();
    }

    /**
     * error 日志入口
     */
    public static void logError(String tag, String message, Throwable throwable) {
        isDebugEnabled();
    }
}
