/*
 * Keeps uncaught exceptions on the main thread and on other threads from ending the process.
 * install works once per instance: it checks that the current process is the one to act on, posts
 * a loop that re-enters Looper.loop() after each escaped exception, and registers this as the
 * default handler for other threads; both paths end in logException.
 */
package com.rendavio.rodlopoa;

import android.app.ActivityManager;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
  private static CrashHandler instance;
  /**
   * Controls the outer restart loop on the main thread; clearing it stops restarts only after the
   * current Looper.loop() call returns.
   */
  boolean running = true;
  private boolean installed = false;
  private Application application;

  private CrashHandler() {}

  public static CrashHandler getInstance() {
    if (instance == null) {
      instance = new CrashHandler();
    }

    return instance;
  }

  static void logException(Throwable exception) {
    StringDecryptor.decrypt(StringDecoder.decode(""), StringDecoder.decode(""));
    Log.getStackTraceString(exception);
  }

  @Override
  public final void uncaughtException(Thread thread, Throwable exception) {
    logException(exception);
  }

  public final void install(Application application) {
    synchronized (this) {
      // Set before any work, so a failure below, which the catch swallows, still blocks a second
      // attempt.
      if (installed) return;
      installed = true;
      this.application = application;
      try {
        int processId = Process.myPid();
        boolean mainProcess = false;
        ActivityManager activityManager =
            (ActivityManager)
                application.getSystemService(
                    StringDecryptor.decrypt(
                        StringDecoder.decode(""), StringDecoder.decode("")));
        // Only the current process, and only when its name lacks the excluded marker.
        for (ActivityManager.RunningAppProcessInfo info :
            activityManager.getRunningAppProcesses()) {
          if (info.pid == processId
              && !TextUtils.isEmpty(info.processName)
              && !info.processName.contains(
                  StringDecryptor.decrypt(
                      StringDecoder.decode(""), StringDecoder.decode("")))) {
            mainProcess = true;
            break;
          }
        }
        if (mainProcess) {
          Handler handler = new Handler(Looper.getMainLooper());
          // Restarts the main looper whenever an exception escapes it.
          handler.post(
              new Runnable() {
                @Override
                public final void run() {
                  while (running) {
                    try {
                      // Runs the main message loop nested inside this posted task; messages keep
                      // being processed here, and a throw unwinds only to the catch below instead
                      // of ending the main thread.
                      Looper.loop();
                    } catch (Throwable exception) {
                      logException(exception);
                    }
                  }
                }
              });
          // Only set in the matching process, so other processes keep the platform's default crash
          // behaviour.
          Thread.setDefaultUncaughtExceptionHandler(this);
        }
      } catch (Throwable ignored) {
      }
    }
  }
}
