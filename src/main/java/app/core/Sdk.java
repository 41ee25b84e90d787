/*
 * Holds process-wide static SDK state (device info provider, URL transformer, enabled flag, cache
 * path) and wires startup. init sets up HttpDnsManager and loads and refreshes config in
 * sub-processes, or in other non-main processes when forced. In the main process it creates the
 * ConfigRefresher and registers a lifecycle callback, so each resumed activity triggers a
 * background load and a foreground refresh. A provider must be set through setDeviceInfo before
 * config URLs are built, because requireDeviceInfo throws otherwise.
 */
package app.core;

import app.lib.net.core.config.DeviceInfoProvider;
import app.config.HttpDnsManager;
import app.lib.net.core.config.Transformer;
import app.lib.net.core.log.NetworkLog;
import app.lib.net.core.log.RequestExecutor;
import app.log.RequestQueue;
import app.log.RequestQueueFactory;
import app.lib.net.core.support.Logger2;
import app.support.ProcessNames;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.rendavio.rodlopoa.StringDecoder;

import java.io.File;

@SuppressWarnings("unused")
public class  Sdk {
	public static DeviceInfoProvider deviceInfo;
	public static RequestExecutor executor;
	public static String cachePath;
	/**
	 * Set by ConfigRefresher.getInstance to the refresher, which implements transform.
	 */
	public static Transformer callback;
	public static boolean enabled = true;
	/**
	 * Throws IllegalArgumentException while no provider has been set.
	 */
	public static DeviceInfoProvider requireDeviceInfo() {
		DeviceInfoProvider deviceInfo = Sdk.deviceInfo;
		if (deviceInfo == null) {
			throw new IllegalArgumentException(StringDecoder.decode(""));
		}
		return deviceInfo;
	}
	public static RequestQueue getRequestQueue(Context context) {
		return RequestQueueFactory.newRequestQueue(context);
	}
	public static void setCallback(Transformer ob) {
		callback = ob;
	}
	public static void setDeviceInfo(DeviceInfoProvider requester) {
		deviceInfo = requester;
	}
	public static void onActivityResume(Activity activity) {
		if (activity == null) {
			return;
		}
		final Context context = activity.getApplicationContext();
		// Runs on a new thread because loadLastRefresh reads SharedPreferences and takes the
		// refresher's lock.
		new Thread(StringDecoder.decode("")) {
			@Override
			public final void run() {
				ConfigRefresher.getInstance(context).loadLastRefresh();
				ConfigRefresher.getInstance(context);
				ConfigRefresher.onForeground(context);
			}
		}.start();
	}
	public static void init(final Context context, Application app, boolean force) {
		if (context == null) {
			// A null context is rejected before any setup.
			throw new IllegalArgumentException(StringDecoder.decode(""));
		}
		HttpDnsManager.getInstance().init(context, ProcessNames.isMainProcess(context));
		// Outside the main process, refresh only reloads stored config through fetchIfStale.
		if (ProcessNames.isSubProcess(context) || (!ProcessNames.isMainProcess(context) && force)) {
			ConfigRefresher.getInstance(context).loadLastRefresh();
			ConfigRefresher.getInstance(context).refresh();
		}
		if (!ProcessNames.isMainProcess(context)) {
			return;
		}
		// Creating the refresher early registers it as the callback before the first activity
		// resumes.
		ConfigRefresher.getInstance(context);
		if (app != null) {
			// Only onActivityResumed does any work.
			app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
				@Override
				public final void onActivityCreated(Activity activity, Bundle bundle) {
				}
				@Override
				public final void onActivityStarted(Activity activity) {
				}
				@Override
				public final void onActivityResumed(Activity activity) {
					Sdk.onActivityResume(activity);
				}
				@Override
				public final void onActivityPaused(Activity activity) {
				}
				@Override
				public final void onActivityStopped(Activity activity) {
				}
				@Override
				public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
				}
				@Override
				public final void onActivityDestroyed(Activity activity) {
				}
			});
		}
	}
	public static void setEnabled(boolean enable) {
		enabled = enable;
	}
	public static String getCachePath(Context context) {
		try {
			// Builds the cache subdirectory once and keeps its absolute path; on error it logs and
			// returns whatever cachePath holds, possibly null.
			if (TextUtils.isEmpty(cachePath)) {
				File file = new File(context.getCacheDir(), StringDecoder.decode(""));
				file.mkdirs();
				cachePath = file.getAbsolutePath();
			}
		} catch (Throwable e) {
			Object[] args = new Object[0];
			NetworkLog.error(e, StringDecoder.decode(""), args);
		}
		return cachePath;
	}
	public static boolean isEnabled() {
		return enabled;
	}
	public static void enableDebugLog() {
		Logger2.setLogLevel(Logger2.LogLevel.DEBUG);
	}
	public static Transformer getCallback() {
		return callback;
	}
}
