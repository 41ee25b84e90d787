package app.device;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.ArrayList;

/** The host's settings of the event SDK. */
public class AppConfig {
    public final Context context;
    public final String prefsName;
    public int profileValue;
    public long sessionTimeout = 30000;
    public boolean enabled = true;
    public boolean periodicEnabled;
    public boolean logEnabled;

    public AppConfig(Context context, String prefsName) {
        this.context = context.getApplicationContext();
        this.prefsName = prefsName;
    }

    public int getProfileValue() {
        return profileValue;
    }

    /** Whether pending records are stored now (else they wait until there are more than 100). */
    public boolean shouldFlush(ArrayList<DataRecord> pending) {
        return pending != null && !pending.isEmpty();
    }

    public boolean isMainProcess() {
        String process = Build.VERSION.SDK_INT >= 28 ? Application.getProcessName() : null;
        return process == null || process.equals(context.getPackageName());
    }

    public long getSessionTimeout() {
        return sessionTimeout;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isPeriodicEnabled() {
        return periodicEnabled;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    public SharedPreferences getPreferences() {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }
}
