/*
 * Finds the current process name and answers whether this is the main or a sub process.
 * getProcessName returns the static cachedName when it is non-empty, else matches this pid against
 * the ActivityManager's running processes, and falls back to readProcessCmdline, which reads a
 * per-pid file. Whatever is found, null included, is stored in cachedName, so a null or empty
 * result is looked up again on the next call.
 */
package app.support;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import com.rendavio.rodlopoa.u27a;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.List;

public class ProcessNames {

  public static String cachedName = null;

  public static String readProcessCmdline(){
    BufferedReader reader = null;
    try {
      reader = new BufferedReader(new InputStreamReader(
          new FileInputStream(u27a.֏("") + Process.myPid() + u27a.֏("")), u27a.֏("")));
      final StringBuilder sb = new StringBuilder();
      int c;
      // Stops at end of stream or at the first zero character, so only the first NUL-terminated
      // field is kept.
      while ((c = reader.read()) > 0) {
        sb.append((char) c);
      }
      return sb.toString();
    } catch (Throwable t) {

    } finally {
      if (reader != null) {
        try {
          reader.close();
        } catch (Exception e) {
          // ignore
        }
      }
    }
    return null;
  }

  public static boolean isSubProcess(Context context){
    String processName = getProcessName(context);
    return processName != null
        && (processName.endsWith(u27a.֏(""))
            || processName.endsWith(u27a.֏("")));
  }

  public static boolean isMainProcess(Context context) {
    String processName = getProcessName(context);
    // A name containing the marker is never the main process, even if it otherwise equals the
    // package name.
    if(processName!=null && processName.contains(u27a.֏(""))){
      return false;
    }
    return processName != null && processName.equals(context.getPackageName());
  }

  public static String getProcessName(Context context) {
    String processName = cachedName;
    if (!TextUtils.isEmpty(processName)) {
      return processName;
    }

    try {
      final int myPid = Process.myPid();
      ActivityManager manager = (ActivityManager) context.getSystemService(
          u27a.֏(""));
      List<ActivityManager.RunningAppProcessInfo> infoList = manager.getRunningAppProcesses();
      for (ActivityManager.RunningAppProcessInfo info : infoList) {
        if (info.pid == myPid) {
          processName = info.processName;
          cachedName = processName;
          return processName;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    processName = readProcessCmdline();
    cachedName = processName;

    return processName;
  }
}
