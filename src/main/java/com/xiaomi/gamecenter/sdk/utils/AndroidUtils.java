/*
 * Static helpers over Android's PackageManager, ActivityManager and Settings that read data about
 * installed packages, APK files, running processes and the current thread, and that start
 * activities. Most lookups catch exceptions and return null, -1, false or an empty string instead
 * of throwing, so callers must check for these values. The archive getters all go through
 * getArchivePackageInfo, and the installed-package getters go through getPackageInfo.
 * getCallerPackageName combines the package list for a uid with the running-process table to pick
 * one package. Keys, actions and messages come from StringDecoder.decode.
 */
package com.xiaomi.gamecenter.sdk.utils;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.rendavio.rodlopoa.StringDecoder;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

public class AndroidUtils {
	private static final String TAG = StringDecoder.decode("");
	
	/**
	 * Throws a RuntimeException when called on the main looper's thread, so blocking work can put
	 * this first and fail early.
	 */
	public static void avoidOnMainThread() {
		if (isMainThread()) {
			throw new RuntimeException(StringDecoder.decode(""));
		}
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		// A drawable with no intrinsic size reports -1 here, and Bitmap.createBitmap then throws
		// for the non-positive size.
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		// Drawables that do not report themselves as opaque get an alpha channel. Opaque ones use
		// the 16-bit RGB_565 format, which halves memory per pixel.
		Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Config.ARGB_8888
				: Config.RGB_565;
		Bitmap bitmap = Bitmap.createBitmap(w, h, config);
		Canvas canvas = new Canvas(bitmap);
		// Bounds reach 2 pixels past every edge, so a 48x48 drawable is laid out from -2 to 50 and
		// its outer 2-pixel border is clipped by the canvas.
		drawable.setBounds(-2, -2, w + 2, h + 2);
		drawable.draw(canvas);

		return bitmap;
	}

	/**
	 * Loads a class by name, creates an instance, sets one field to the package name and another
	 * to true, then stores that object in a public field of the notification. Any exception is
	 * caught and ignored. The notification field is written last, so a failure at an earlier step
	 * leaves the notification untouched.
	 */
	public static void fakeNotificationTargetPackage(Notification mNotification, String TARGET_PACKAGE_NAME) {
		try {
			Class<?> holderClass = Class.forName(StringDecoder.decode(""));
			Object holder = holderClass.newInstance();
			Field targetField = holderClass
					.getDeclaredField(StringDecoder.decode(""));
			targetField.setAccessible(true);
			targetField.set(holder, TARGET_PACKAGE_NAME);
			Field flagField = holderClass
					.getDeclaredField(StringDecoder.decode(""));
			flagField.setAccessible(true);
			flagField.set(holder, true);
			Field notificationField = mNotification.getClass().getField(
					StringDecoder.decode(""));
			notificationField.setAccessible(true);
			notificationField.set(mNotification, holder);
		} catch (Exception e) {
			StringDecoder.decode("");
		}
	}

	/**
	 * Returns null when the package is not installed.
	 */
	public static Drawable getAppIconDrawable(Context context, String pkgName) {
		try {
			PackageManager pm = context.getPackageManager();
			return pm.getApplicationIcon(pkgName);
		} catch (NameNotFoundException e) {
			StringDecoder.decode("");
			return null;
		}
	}

	/**
	 * Falls back to the given context when it is null or has no application context, so the result
	 * is null only for null input.
	 */
	public static Context getApplicationContext(Context context) {
		if (context == null || context.getApplicationContext() == null) {
			return context;
		} else {
			return context.getApplicationContext();
		}
	}

	/**
	 * <p>
	 * 获取指定包名的应用程序的名字
	 * </p>
	 */
	public static String getApplicationName(Context context, String packageName) {
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
			// The label is a CharSequence. A non-String label makes the cast throw, and the catch
			// below turns that into null.
			return (String) pm.getApplicationLabel(info);
		} catch (Exception e) {
			StringDecoder.decode("");
			return null;
		}

	}

	/**
	 * Reads package metadata from an APK file that need not be installed. A null context, a null
	 * path or a parse failure gives null.
	 */
	public static PackageInfo getArchivePackageInfo(Context context, String apkPath, int flags) {
		if (context == null || apkPath == null) {
			return null;
		}
		try {
			return context.getPackageManager().getPackageArchiveInfo(apkPath, flags);
		} catch (Exception e) {
			return null;
		}
	}

	public static String getArchivePackageName(Context context, String apkPath) {
		PackageInfo info = getArchivePackageInfo(context, apkPath, 0);
		if (info != null) {
			return info.packageName;
		} else {
			return null;
		}
	}

	public static Signature[] getArchiveSignature(Context context, String apkPath) {
		PackageInfo info = getArchivePackageInfo(context, apkPath, PackageManager.GET_SIGNATURES);
		if (info != null) {
			return info.signatures;
		} else {
			return null;
		}
	}

	public static String getArchiveSignatureString(Context context, String apkPath) {
		Signature[] signatures = getArchiveSignature(context, apkPath);
		// Only the first signer is hex-encoded, so an APK with several signatures yields only
		// signatures[0].
		if (signatures != null && signatures.length > 0) {
			return IOUtils.byteArray2HexString(signatures[0].toByteArray());
		} else {
			return null;
		}
	}

	public static int getArchiveVersionCode(Context context, String apkPath) {
		PackageInfo info = getArchivePackageInfo(context, apkPath, 0);
		if (info != null) {
			return info.versionCode;
		} else {
			// -1 stands for an archive that could not be read.
			return -1;
		}
	}

	public static String getArchiveVersionName(Context context, String apkPath) {
		PackageInfo info = getArchivePackageInfo(context, apkPath, 0);
		if (info != null) {
			return info.versionName;
		} else {
			return null;
		}
	}

	/**
	 * Picks which package made a call when several packages share a uid. With one package the
	 * answer is immediate. With more, it looks for the running process with the given pid and
	 * returns the first entry of its package list that is also in the uid list. For example, uid
	 * packages [a, b] and process list [b] give b. If no process matches or the lookup fails, the
	 * first uid package is returned.
	 */
	public static String getCallerPackageName(Context context, int uid, int pid) {
		List<String> callerPackageNames = getCallerPackageNames(context, uid);
		if (callerPackageNames == null || callerPackageNames.isEmpty()) {
			return null;
		} else if (callerPackageNames.size() == 1) {
			return callerPackageNames.get(0);
		} else {
			String[] pkgList = null;

			try {
				ActivityManager activityManager = (ActivityManager) context
						.getSystemService(StringDecoder.decode(""));
				List<RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
				// A null process list throws inside the try and falls through to the first uid
				// package.
				for (RunningAppProcessInfo each : processInfos) {
					if (each.pid == pid) {
						pkgList = each.pkgList;
						break;
					}
				}
			} catch (Exception e) {
				StringDecoder.decode("");
			}
			if (pkgList != null) {
				for (String each : pkgList) {
					if (callerPackageNames.contains(each)) {
						return each;
					}
				}
			}

			return callerPackageNames.get(0);
		}
	}

	/**
	 * Null when the uid has no packages or the lookup throws. The list from Arrays.asList has a
	 * fixed size, so callers cannot add to it.
	 */
	public static List<String> getCallerPackageNames(Context context, int uid) {
		List<String> callerPackageNames = null;
		try {
			String[] packageNames = context.getPackageManager().getPackagesForUid(uid);
			if (packageNames != null) {
				callerPackageNames = Arrays.asList(packageNames);
			}
		} catch (Exception e) {
			StringDecoder.decode("");
		}
		return callerPackageNames;
	}

	/**
	 * Resolves activities in the package that match the decoded action and category and returns
	 * the class name of the first match, or null.
	 */
	public static String getLauncherActivity(Context context, String packageName) {
		Intent intent = new Intent(StringDecoder.decode(""));
		intent.setPackage(packageName);
		intent.addCategory(StringDecoder.decode(""));
		try {
			List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent,
					0);
			if (list != null && !list.isEmpty()) {
				return list.get(0).activityInfo.name;
			}
		} catch (Exception e) {
			StringDecoder.decode("");
		}
		return null;
	}

	public static PackageInfo getPackageInfo(Context context, String packageName, int flags) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, flags);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Finds this process's name by matching its own pid among the running processes. If there is
	 * no match or the lookup fails, the result is the empty string.
	 */
	public static String getProcessName(Context context) {
		int myPid = android.os.Process.myPid();
		String name = "";
		try {
			ActivityManager activityManager = (ActivityManager) context
					.getSystemService(StringDecoder.decode(""));
			List<RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();

			for (RunningAppProcessInfo each : processInfos) {
				if (each.pid == myPid) {
					name = each.processName;
					break;
				}
			}
		} catch (Exception e) {
			StringDecoder.decode("");
		}
		new StringBuilder().append(StringDecoder.decode("")).append(name)
				.append(StringDecoder.decode("")).append(myPid);

		return name;
	}

	public static Signature[] getSignature(Context context, String packageName) {
		PackageInfo info = getPackageInfo(context, packageName, PackageManager.GET_SIGNATURES);
		if (info != null) {
			return info.signatures;
		} else {
			return null;
		}
	}

	public static int getVersionCode(Context context) {
		// Uses the calling app's own package name.
		return getVersionCode(context, context.getPackageName());
	}

	public static int getVersionCode(Context context, String packageName) {
		PackageInfo info = getPackageInfo(context, packageName, 0);
		if (info != null) {
			return info.versionCode;
		} else {
			return -1;
		}
	}

	public static String getVersionName(Context context) {
		return getVersionName(context, context.getPackageName());
	}

	public static String getVersionName(Context context, String packageName) {
		PackageInfo info = getPackageInfo(context, packageName, 0);
		if (info != null) {
			return info.versionName;
		} else {
			return null;
		}
	}

	/**
	 * Checks the permission for the app's own package. Any exception counts as not granted.
	 */
	public static boolean grantedPermission(Context context, String permission) {
		try {
			if (PackageManager.PERMISSION_GRANTED == context.getPackageManager().checkPermission(
					permission, context.getPackageName())) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * An app's default process carries the package name, so a secondary process or a failed lookup
	 * (empty name) gives false.
	 */
	public static boolean isDefaultProcess(Context context) {
		String processName = getProcessName(context);
		return TextUtils.equals(context.getPackageName(), processName);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public static boolean isDeviceProvisioned(Context context) {
		try {
			// A missing setting reads as the default 0 and counts as not provisioned. Any nonzero
			// value counts as provisioned.
			boolean DEVICE_PROVISIONED = Settings.Global.getInt(context.getContentResolver(),
					StringDecoder.decode(""), 0) != 0;
			if (!DEVICE_PROVISIONED) {
				new StringBuilder().append(StringDecoder.decode("")).append(DEVICE_PROVISIONED);
			}
			return DEVICE_PROVISIONED;
		} catch (Exception e) {
			;
		}
		StringDecoder.decode("");
		// Reached only when reading the setting threw. In that case the device is treated as
		// provisioned.
		return true;
	}

	public static boolean isForeground(Context context) {
		boolean result = false;

		try {
			ActivityManager am = (ActivityManager) context.getSystemService(StringDecoder.decode(""));

			// Only the topmost task is fetched. The result is true when its top activity belongs
			// to this app, and any failure leaves it false.
			List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
			if (tasks != null && !tasks.isEmpty()) {
				ComponentName topActivity = tasks.get(0).topActivity;
				if (topActivity.getPackageName().equals(context.getPackageName())) {
					result = true;
				}
			}
		} catch (Exception e) {
			;
		}

		return result;
	}

	/**
	 * Compares Looper identities. A thread without a looper has a null myLooper, so it counts as
	 * not main.
	 */
	public static boolean isMainThread() {
		Looper mainLooper = Looper.getMainLooper();
		Looper myLooper = Looper.myLooper();
		return myLooper == mainLooper;
	}

	/**
	 * 判断是否进程已经开启
	 * 
	 * @param processName
	 *            可以是进程名字也可以是包名
	 * @return 进程是否已经开启
	 */
	public static boolean isProcessRunning(Context context, String processName) {
		// Matches either a process name or any package loaded into a process, so a package name is
		// found even when its process runs under another name.
		if (TextUtils.isEmpty(processName)) {
			return false;
		}
		ActivityManager manager = (ActivityManager) context
				.getSystemService(StringDecoder.decode(""));

		// There is no try here, so exceptions from the service lookup reach the caller.
		List<RunningAppProcessInfo> runningAppProcessInfos = manager.getRunningAppProcesses();
		for (int i = 0; runningAppProcessInfos != null && i < runningAppProcessInfos.size(); i++) {
			RunningAppProcessInfo info = runningAppProcessInfos.get(i);
			if (processName.equals(info.processName)) {
				return true;
			} else {
				String[] pkgNames = info.pkgList;
				for (int j = 0; pkgNames != null && j < pkgNames.length; j++) {
					if (processName.equals(pkgNames[j])) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public static boolean isSystemApp(Context context, String packageName) {
		try {
			// A null PackageInfo makes info.applicationInfo throw a NullPointerException, which
			// the catch turns into false.
			PackageInfo info = getPackageInfo(context, packageName, 0);
			return isSystemApp(info.applicationInfo);
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean isSystemApp(ApplicationInfo appInfo) {
		// True only when the FLAG_SYSTEM bit is set. A null appInfo gives false.
		return (appInfo != null && (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
	}

	public static boolean openUrl(String url, Context context) {
		try {
			new StringBuilder().append(StringDecoder.decode("")).append(url);
			// A null or empty url returns false without starting anything. FLAG_ACTIVITY_NEW_TASK
			// lets the start work from a non-activity context.
			if (!TextUtils.isEmpty(url)) {
				Intent intent = new Intent(StringDecoder.decode(""));
				intent.setData(Uri.parse(url));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				return true;
			}
		} catch (Exception e) {
			StringDecoder.decode("");
		}
		return false;
	}

	/**
	 * Returns false when the package has no launch intent or the start throws.
	 */
	public static boolean startAppWithPackageName(Context context, String packageName) {
		try {
			Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
			if (intent != null) {
				context.startActivity(intent);
				return true;
			}
		} catch (Exception e) {
			StringDecoder.decode("");
		}
		return false;
	}
}
