/*
 * Keeps a per-process remote configuration up to date and rewrites request URLs through
 * HttpDnsManager. In the main process, refresh calls pass through refreshIfNeeded, which limits
 * them by elapsed time and network type. startRequest then starts a worker thread, and fetchFrom
 * walks the configured URLs in order until one gives an accepted response. The result is posted as
 * a success or failure message to a main-looper handler, which clears the running and requesting
 * flags. The non-main path only asks the policy provider to reload its stored config, at most once
 * an hour. The last refresh time is persisted in SharedPreferences by applyResponse and read back
 * once by loadLastRefresh.
 */
package app.core;

import app.config.HttpDnsManager;
import app.lib.net.core.config.Transformer;
import app.log.Response2;
import app.lib.net.core.log.RetryPolicy;
import app.lib.net.core.request.JsonRequest;
import app.lib.net.core.support.ConnectionChecker;
import app.lib.net.core.support.Logger2;
import app.lib.net.core.support.MessageHandler;
import app.support.ProcessNames;
import app.support.UrlBuilder;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.rendavio.rodlopoa.StringDecoder;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"ALL", "unused"})
public class ConfigRefresher implements Transformer, MessageHandler.Callback {
	// Created lazily by getInstance under the class lock; onForeground does nothing while it is
	// still null.
	public static ConfigRefresher instance;
	public final boolean mainProcess;
	public final Context context;
	// When set, buildUrl adds one extra parameter with the value 1.
	public volatile boolean debugMode = false;
	// Starts true; the first refreshIfNeeded clears it and zeroes both timestamps, so that first
	// check passes the time gates. handleMessage chains another refresh() only while it is still
	// true.
	public boolean autoRefresh = true;
	// Set by doRequest on the worker thread and cleared by handleMessage; refreshIfNeeded returns
	// early while it is set.
	public boolean running = false;
	// Epoch milliseconds of the last refresh, where 0 means none yet; on the non-main path
	// fetchIfStale stamps it on each reload.
	public long lastRefreshTime = 0;
	// Stamped only by forced startRequest calls and enforces the 2-minute gap in refreshIfNeeded.
	public long lastAttemptTime = 0;
	// Lets only one request thread run at a time: taken by compareAndSet in startRequest, released
	// in handleMessage or when startFetch throws.
	public AtomicBoolean requesting = new AtomicBoolean(false);
	// Makes loadLastRefresh read the persisted time only once; after that, refreshIfNeeded lets
	// only Wi-Fi requests through.
	public volatile boolean prefsLoaded = false;
	public final MessageHandler handler;
	private static final int SUCCESS_MSG = 101;
	private static final int FAILURE_MSG = 102;
	public ConfigRefresher(Context context, boolean mainProcess) {
		// Binding to the main looper makes handleMessage run on the UI thread whichever thread
		// posted the message.
		this.handler = new MessageHandler(Looper.getMainLooper(), this);
		this.context = context;
		this.mainProcess = mainProcess;
	}
	public static ConfigRefresher getInstance(Context context) {
		synchronized (ConfigRefresher.class) {
			if (instance == null) {
				boolean isMainProcess = ProcessNames.isMainProcess(context);
				// Keeps the application context rather than the caller's, and fixes the process
				// check once for the instance's lifetime.
				instance = new ConfigRefresher(context.getApplicationContext(), isMainProcess);
				// Installs this instance as the Transformer returned by Sdk.getCallback.
				Sdk.setCallback(instance);
			}
			return instance;
		}
	}
	public static void onForeground(Context context) {
		ConfigRefresher refresher = instance;
		if (refresher != null) {
			// The main process passes force, which shortens the refresh interval from 12 hours to
			// 3.
			if (ProcessNames.isMainProcess(context)) {
				refresher.refresh(true);
			} else {
				refresher.refresh();
			}
		}
	}
	// Main-thread calls skip the synchronized preference and staleness work and only resolve the
	// URL. Any failure returns the input unchanged, as does null or empty input.
	@Override
	public String transform(String input) {
		if (TextUtils.isEmpty(input)) {
			return input;
		}
		if (Looper.myLooper() == Looper.getMainLooper()) {
			try {
				return HttpDnsManager.getInstance().resolveUrl(input);
			} catch (Throwable ignored) {
			}
			return input;
		}
		try {
			if (this.mainProcess) {
				loadLastRefresh();
			} else {
				fetchIfStale();
			}
			return HttpDnsManager.getInstance().resolveUrl(input);
		} catch (Throwable ignored) {
		}
		return input;
	}
	public void refresh() {
		refresh(false);
	}
	// Requests the config from the URL at slotIndex, falling back to the next one on failure
	public final void fetchFrom(final int slotIndex) {
		String[] urls = getUrls();
		// Running past the end of the list ends the chain with one failure message; with two URLs,
		// if slots 0 and 1 both fail, fetchFrom(2) posts FAILURE.
		if (urls == null || urls.length <= slotIndex) {
			sendMessage(FAILURE_MSG);
			return;
		}
		String url = urls[slotIndex];
		if (TextUtils.isEmpty(url)) {
			sendMessage(FAILURE_MSG);
			return;
		}
		try {
			String resolvedUrl = buildUrl(url);
			if (TextUtils.isEmpty(resolvedUrl)) {
				sendMessage(FAILURE_MSG);
				return;
			}
			JSONObject paramsObj = new JSONObject();
			new JsonRequest(0, resolvedUrl, paramsObj, new Response2.ResponseCallback<JSONObject>() {
				@Override
				public void onResponse(Response2<JSONObject> response) {
					JSONObject result = response.result;
					if (result != null) {
						String code = null;
						try {
							// A missing status field leaves code null, so the check below fails
							// and the next slot is tried.
							code = result.getString(StringDecoder.decode(""));
						} catch (Exception ignored) {
						}
						if (StringDecoder.decode("").equals(code)) {
							try {
								// A false result or an exception from applyResponse also moves on
								// to the next slot.
								if (applyResponse(result)) {
									sendMessage(SUCCESS_MSG);
									return;
								}
								fetchFrom(slotIndex + 1);
							} catch (Exception ignored) {
								fetchFrom(slotIndex + 1);
							}
							return;
						}
					}
					fetchFrom(slotIndex + 1);
				}
				@Override
				public void onIntermediateResponse(Response2<JSONObject> response) {
					// An intermediate response is treated as a failure for this slot.
					fetchFrom(slotIndex + 1);
				}
			}).setRetryPolicy(new RetryPolicy().setTimeoutMs(10000).setMaxRetries(0)).build(Sdk.getRequestQueue(context));
		} catch (Throwable error) {
			String message = StringDecoder.decode("") + error;
			Logger2.debug(StringDecoder.decode(""), message);
			sendMessage(FAILURE_MSG);
		}
	}
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			// Only success stamps lastRefreshTime; both branches release running and requesting.
			case SUCCESS_MSG: {
				running = false;
				lastRefreshTime = System.currentTimeMillis();
				Logger2.debug(StringDecoder.decode(""), StringDecoder.decode(""));
				if (autoRefresh) {
					refresh();
				}
				requesting.set(false);
				break;
			}
			case FAILURE_MSG: {
				running = false;
				if (autoRefresh) {
					refresh();
				}
				Logger2.debug(StringDecoder.decode(""), StringDecoder.decode(""));
				requesting.set(false);
				break;
			}
		}
	}
	// On the non-main path a background fetchIfStale starts only while lastRefreshTime is unset;
	// once it has been stamped, these calls do nothing.
	public synchronized void refresh(boolean force) {
		if (mainProcess) {
			refreshIfNeeded(force);
		} else if (lastRefreshTime <= 0) {
			try {
				new Thread(StringDecoder.decode("")) {
					@Override
					public void run() {
						fetchIfStale();
					}
				}.start();
			} catch (Throwable ignored) {
			}
		}
	}
	// Accepts raw text, whose status field is checked here, or an already parsed JSONObject, whose
	// status the caller has checked; any other type returns false.
	public final boolean applyResponse(Object result) throws JSONException {
		JSONObject json = null;
		if (result instanceof String) {
			String jsonText = (String) result;
			if (TextUtils.isEmpty(jsonText)) {
				return false;
			}
			json = new JSONObject(jsonText);
			String errorCode = json.getString(StringDecoder.decode(""));
			if (!StringDecoder.decode("").equals(errorCode)) {
				return false;
			}
		} else if (result instanceof JSONObject) {
			json = (JSONObject) result;
		}
		if (json == null) {
			return false;
		}
		// getJSONObject throws if the nested object is missing, so the timestamp is not persisted
		// for such a response.
		JSONObject realInfo = json.getJSONObject(StringDecoder.decode(""));
		synchronized (this) {
			SharedPreferences prefs = this.context.getSharedPreferences(StringDecoder.decode(""), 0);
			SharedPreferences.Editor editor = prefs.edit();
			long lastRefresh = System.currentTimeMillis();
			editor.putLong(StringDecoder.decode(""), lastRefresh);
			// apply() queues the write asynchronously; loadLastRefresh reads the stored value on a
			// later start.
			editor.apply();
		}
		if (HttpDnsManager.getInstance().getPolicyProvider() != null) {
			HttpDnsManager.getInstance().getPolicyProvider().applyConfig(realInfo);
		}
		return true;
	}
	// Returns null for an empty domain; otherwise it wraps the domain in fixed prefix and suffix
	// parts and appends query parameters.
	public final String buildUrl(String configDomain) {
		if (TextUtils.isEmpty(configDomain)) {
			return null;
		}
		String protocol = StringDecoder.decode("");
		String path = StringDecoder.decode("");

		Address addr = Sdk.requireDeviceInfo().getAddress(context);
		UrlBuilder urlBuilder = new UrlBuilder(protocol + configDomain + path);

		// Location parameters are added only when both coordinates exist; the city is
		// percent-encoded first.
		if (addr != null && addr.hasLatitude() && addr.hasLongitude()) {
			double lat = addr.getLatitude();
			urlBuilder.addParam(StringDecoder.decode(""), lat);
			double lng = addr.getLongitude();
			urlBuilder.addParam(StringDecoder.decode(""), lng);
			String city = addr.getLocality();
			if (!TextUtils.isEmpty(city)) {
				city = Uri.encode(city);
				urlBuilder.addParam(StringDecoder.decode(""), city);
			}
		}

		if (debugMode) {
			urlBuilder.addParam(StringDecoder.decode(""), 1);
		}

		try {
			String cpu;
			// Before Lollipop it uses CPU_ABI, otherwise the first, preferred entry of
			// SUPPORTED_ABIS; a failure only prints a trace and the URL is still built.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				//noinspection Deprecation
				cpu = Build.CPU_ABI;
			} else {
				cpu = Build.SUPPORTED_ABIS[0];
			}
			urlBuilder.addParam(StringDecoder.decode(""), cpu);
		} catch (Throwable ignore) {
			ignore.printStackTrace();
		}
		urlBuilder.addParam(StringDecoder.decode(""), Sdk.requireDeviceInfo().getVersionCode());
		urlBuilder.addParam(StringDecoder.decode(""), Sdk.requireDeviceInfo().getVersionName());
		urlBuilder.addParam(StringDecoder.decode(""), Sdk.requireDeviceInfo().getAppKey());
		urlBuilder.addParam(StringDecoder.decode(""), Sdk.requireDeviceInfo().getSdkVersion());
		urlBuilder.addParam(StringDecoder.decode(""), Sdk.requireDeviceInfo().getChannel());
		return urlBuilder.toString();
	}

	// Reloads at most once per 3,600,000 ms. The time is stamped before the reload, so a failing
	// reload is not retried within the hour: with the last stamp at 10:00, a call at 10:59 returns
	// and one just after 11:00 reloads.
	public synchronized void fetchIfStale() {
		long now = System.currentTimeMillis();
		if (now - lastRefreshTime <= 3600000L) {
			return;
		}
		lastRefreshTime = now;
		try {
			if (HttpDnsManager.getInstance().getPolicyProvider() != null) {
				HttpDnsManager.getInstance().getPolicyProvider().reloadConfig();
			}
		} catch (Exception ignore) {}
	}
	public final void sendMessage(int message) {
		if (handler != null) {
			handler.sendEmptyMessage(message);
		}
	}
	public boolean startRequest(final boolean force) {
		String value = StringDecoder.decode("") + requesting.get();
		Logger2.debug(StringDecoder.decode(""), value);
		if (!requesting.compareAndSet(false, true)) {
			Logger2.debug(StringDecoder.decode(""), StringDecoder.decode(""));
			return false;
		}
		// Only forced (Wi-Fi) requests start the 2-minute back-off.
		if (force) {
			lastAttemptTime = System.currentTimeMillis();
		}
		new Thread(StringDecoder.decode("")) {
			@Override
			public void run() {
				doRequest(force);
			}
		}.start();
		return true;
	}
	// A persisted time later than now is clamped to now; for example, a value one hour in the
	// future starts the next interval from the current time.
	public synchronized void loadLastRefresh() {
		if (prefsLoaded) {
			return;
		}
		prefsLoaded = true;
		SharedPreferences prefs = this.context.getSharedPreferences(StringDecoder.decode(""), 0);
		long persisted = prefs.getLong(StringDecoder.decode(""), 0L);
		long now = System.currentTimeMillis();
		if (persisted > now) {
			persisted = now;
		}
		lastRefreshTime = persisted;
		if (HttpDnsManager.getInstance().getPolicyProvider() != null) {
			HttpDnsManager.getInstance().getPolicyProvider().loadConfig();
		}
	}
	public void doRequest(boolean force) {
		Logger2.debug(StringDecoder.decode(""), StringDecoder.decode(""));
		loadLastRefresh();
		running = true;
		// A non-forced request fetches nothing and posts FAILURE directly, which still clears both
		// flags.
		if (!force) {
			handler.sendEmptyMessage(FAILURE_MSG);
			return;
		}
		try {
			startFetch();
		} catch (Exception e) {
			requesting.set(false);
		}
	}
	// The interval is 43,200,000 ms (12 h), or 10,800,000 ms (3 h) when forced, and 120,000 ms
	// must also have passed since the last forced attempt. Example: last refresh 4 h ago and last
	// attempt 5 min ago, on Wi-Fi: force true starts a request, force false returns.
	public final void refreshIfNeeded(boolean force) {
		if (running) {
			return;
		}
		if (autoRefresh) {
			autoRefresh = false;
			lastRefreshTime = 0;
			lastAttemptTime = 0;
		}
		long refreshInterval = 43200000;
		if (force) {
			refreshInterval = 10800000;
		}
		long now = System.currentTimeMillis();
		if (now - lastRefreshTime > refreshInterval && now - lastAttemptTime > 120000) {
			boolean wifi = ConnectionChecker.isWifiConnected(context);
			// Before the preferences are loaded, a non-Wi-Fi call still runs startRequest(false),
			// which loads them and posts FAILURE without fetching.
			if (prefsLoaded && !wifi) {
				return;
			}
			startRequest(wifi);
		}
	}
	// Never returns null; a null or empty list becomes an empty array.
	public String[] getUrls() {
		String[] urls = Sdk.requireDeviceInfo().getConfigUrls();
		if (urls == null || urls.length <= 0) {
			return new String[0];
		}
		return urls;
	}
	// Starts the fallback chain at slot 0 when at least one URL exists; it returns false in both
	// branches.
	public final boolean startFetch() {
		String[] urls = getUrls();
		if (urls == null || urls.length == 0) {
			return false;
		}
		fetchFrom(0);
		return false;
	}
}
