/*
 * Static logging switch for the bridge, set from the builder's debug flag each time a session is
 * created. Every method does nothing unless enabled is true.
 */
package com.bytedance.sdk.openadsdk.jsbridge;

import android.util.Log;

import com.rendavio.rodlopoa.StringDecoder;

public class BridgeLog {

  /**
   * Static, so the last BridgeSession constructed sets this flag for all bridges in the process.
   */
  public static boolean enabled;

  public static void setEnabled(boolean isDebug) {
    enabled = isDebug;
  }

  /**
   * Turns contract violations into exceptions only in debug mode; otherwise the caller continues
   * past the check.
   */
  public static void throwIfEnabled(RuntimeException exception) {
    if (enabled) {
      throw exception;
    }
  }

  public static void debug(String msg) {
    if (enabled) {
      StringDecoder.decode("");
    }
  }

  public static void debugError(String msg, Throwable error) {
    if (enabled) {
      StringDecoder.decode("");
      new StringBuilder().append(StringDecoder.decode("")).append(Log.getStackTraceString(error));
      StringDecoder.decode("");
    }
  }

  public static void info(String msg) {
    if (enabled) {
      StringDecoder.decode("");
    }
  }

  public static void infoError(String msg, Throwable error) {
    if (enabled) {
      StringDecoder.decode("");
      new StringBuilder().append(StringDecoder.decode("")).append(Log.getStackTraceString(error));
      StringDecoder.decode("");
    }
  }

}
