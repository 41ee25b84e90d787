/*
 * Asks a remote server whether a newer downloadable file exists and, when one is offered,
 * downloads it, checks it and moves it into place. scheduleCheck stores the target path, records
 * the check time and runs checkTask on TaskExecutor. checkTask sends version, device and network
 * values with a hash over them, parses the JSON reply, and passes the download address and
 * expected digest through fields to downloadTask. downloadTask writes the bytes beside the target
 * path, renames the file only when SignatureVerifier accepts its signatures, then notifyListener
 * reports whether the server's state was 1. shouldCheck limits checks using an update switch and
 * the stored last-check time.
 */
package app.update;

import app.archive.util.AdbStatusChecker;
import app.archive.util.Constants;
import app.archive.util.DebugLogger;
import app.archive.util.DeviceIdHelper;
import app.archive.util.DigestUtil;
import app.archive.util.NetworkTypeHelper;
import app.archive.util.StreamUtils;
import app.archive.util.SystemPropertyReader;
import app.archive.util.TaskExecutor;
import app.archive.util.SignatureVerifier;
import app.device.HexUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.rendavio.rodlopoa.StringDecoder;
import com.xiaomi.analytics.Analytics;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.Random;

import org.json.JSONObject;

public final class UpdateManager {
    public Context context;
    /**
     * Written by checkTask just before downloadTask is queued; downloadTask reads url and
     * expectedHash with no other handoff.
     */
    public String url = "";
    /**
     * An empty value makes downloadTask skip the digest comparison.
     */
    public String expectedHash = "";
    /**
     * Taken from the reply on every successful request, even when nothing is downloaded;
     * notifyListener reports true only for 1.
     */
    public int state;
    /**
     * Must be set before downloadTask runs; scheduleCheck sets it before starting checkTask.
     */
    public String filePath;
    public StateCallback listener;
    /**
     * Minimum milliseconds between checks, compared in shouldCheck with the stored check time.
     */
    public static final long updateInterval;
    public static volatile UpdateManager instance;
    public Runnable checkTask = new Runnable(){

        @Override
        public final void run() {
            Version version = UpdateConfig.currentVersion;
            Version version2 = VersionProvider.getInstance(UpdateManager.this.context).getVersion();
            // Request timestamp; after a -8 reply it is replaced by the timestamp the server
            // returned, so the second attempt uses the server's time.
            long l = System.currentTimeMillis();
            int n = 0;
            // At most two attempts: a failed request or result code -8 tries again
            while (n < 2) {
                n++;
                try {
                    String string = SystemPropertyReader.read(StringDecoder.decode(""), "");
                    String string2;
                    // The first true flag, checked in the order two, four, three, picks string2;
                    // when none is true it is empty.
                    if (AdbStatusChecker.readStaticFlagTwo()) {
                        string2 = StringDecoder.decode("");
                    } else if (AdbStatusChecker.readStaticFlagFour()) {
                        string2 = StringDecoder.decode("");
                    } else if (AdbStatusChecker.readStaticFlagThree()) {
                        string2 = StringDecoder.decode("");
                    } else {
                        string2 = "";
                    }
                    String deviceId = DeviceIdHelper.getDeviceId(UpdateManager.this.context);
                    String string3 = SystemPropertyReader.read(StringDecoder.decode(""), "");
                    int networkClass = NetworkTypeHelper.getNetworkClass(UpdateManager.this.context);
                    String nonce = UpdateManager.this.getNonce();
                    String packageName = UpdateManager.this.context.getPackageName();
                    String systemDeviceId = DeviceIdHelper.getSystemDeviceId();
                    String incremental = Build.VERSION.INCREMENTAL;
                    // The Settings.Secure value is hashed together with the package name, so only
                    // the digest goes into the request, and only when flag one is false.
                    String androidIdHash = DigestUtil.hashString(packageName + Settings.Secure.getString(UpdateManager.this.context.getContentResolver(), StringDecoder.decode("")));
                    DebugLogger.logDebug(StringDecoder.decode(""), StringDecoder.decode("") + androidIdHash + StringDecoder.decode("") + deviceId);
                    // Hash over the query parameters, appended to the request
                    StringBuilder builder = new StringBuilder();
                    builder.append(StringDecoder.decode("") + version);
                    builder.append(StringDecoder.decode("") + version2);
                    builder.append(StringDecoder.decode("") + string);
                    builder.append(StringDecoder.decode("") + string2);
                    if (!AdbStatusChecker.readStaticFlagOne()) {
                        builder.append(StringDecoder.decode("") + androidIdHash);
                    }
                    builder.append(StringDecoder.decode("") + string3);
                    builder.append(StringDecoder.decode("") + networkClass);
                    builder.append(StringDecoder.decode("") + nonce);
                    builder.append(StringDecoder.decode("") + packageName);
                    builder.append(StringDecoder.decode("") + systemDeviceId);
                    builder.append(StringDecoder.decode("") + l);
                    builder.append(StringDecoder.decode("") + incremental);
                    // The last appended piece goes into the hash but is never added to request.
                    String sign = DigestUtil.hashString(builder.append(StringDecoder.decode("")).toString());
                    // The base string is chosen by flag one; each parameter is then appended in
                    // the same order as in builder.
                    StringBuilder request = new StringBuilder(StringDecoder.decode(AdbStatusChecker.readStaticFlagOne() ? "" : ""));
                    request.append(StringDecoder.decode("") + version);
                    request.append(StringDecoder.decode("") + version2);
                    request.append(StringDecoder.decode("") + string);
                    request.append(StringDecoder.decode("") + string2);
                    if (!AdbStatusChecker.readStaticFlagOne()) {
                        request.append(StringDecoder.decode("") + androidIdHash);
                    }
                    request.append(StringDecoder.decode("") + string3);
                    request.append(StringDecoder.decode("") + networkClass);
                    request.append(StringDecoder.decode("") + nonce);
                    request.append(StringDecoder.decode("") + packageName);
                    request.append(StringDecoder.decode("") + systemDeviceId);
                    request.append(StringDecoder.decode("") + l);
                    request.append(StringDecoder.decode("") + incremental);
                    request.append(StringDecoder.decode("") + sign);
                    DebugLogger.logDebug(StringDecoder.decode(""), request.toString());
                    HttpURLConnection connection = (HttpURLConnection)new URL(request.toString()).openConnection();
                    connection.setRequestMethod(StringDecoder.decode(""));
                    connection.setConnectTimeout(UpdateConfig.connectTimeout);
                    connection.connect();
                    // The whole body is read into memory and decoded with the platform default
                    // charset before JSON parsing.
                    String response = new String(StreamUtils.readAllBytes(connection.getInputStream()));
                    DebugLogger.logDebug(StringDecoder.decode(""), StringDecoder.decode("") + response);
                    JSONObject jSONObject = new JSONObject(response);
                    String downloadUrl = jSONObject.optString(StringDecoder.decode(""));
                    int code = jSONObject.optInt(StringDecoder.decode(""), 0);
                    String versionName = jSONObject.optString(StringDecoder.decode(""));
                    UpdateManager.this.state = jSONObject.optInt(StringDecoder.decode(""), 0);
                    // A download needs both a URL and a version name; once both are present the
                    // method returns whether or not a download was queued, so there is no retry.
                    if (!TextUtils.isEmpty(downloadUrl) && !TextUtils.isEmpty(versionName)) {
                        Version newVersion = new Version(versionName);
                        // Unless flag two is set, only versions with patch 0 are taken:
                        // "2<sep>3<sep>0" is downloaded, "2<sep>3<sep>1" is skipped, and an
                        // unparsable name becomes 1.0.0 and is taken.
                        if (AdbStatusChecker.readStaticFlagTwo() || newVersion.patch == 0) {
                            UpdateManager.this.expectedHash = jSONObject.optString(StringDecoder.decode(""));
                            UpdateManager.this.url = downloadUrl;
                            TaskExecutor.execute(UpdateManager.this.downloadTask);
                        }
                        return;
                    }
                    // Any code other than -8 ends the check; -8 causes one more attempt, and a
                    // second -8 ends the loop because n reaches 2.
                    if (code != -8) return;
                    l = UpdateManager.parseTimestamp(jSONObject.optString(StringDecoder.decode("")));
                }
                catch (Exception exception) {
                    // Storing 0 makes shouldCheck treat the next check as due, since the elapsed
                    // time is measured from 0.
                    UpdateManager.this.saveCheckTime(0L);
                    DebugLogger.logInfo(StringDecoder.decode(""), StringDecoder.decode(""), exception);
                }
            }
        }
    };
    public Runnable downloadTask = new Runnable(){

        @Override
        public final void run() {
            try {
                HttpURLConnection httpURLConnection = (HttpURLConnection)new URL(url).openConnection();
                httpURLConnection.setRequestMethod(StringDecoder.decode(""));
                httpURLConnection.setConnectTimeout(UpdateConfig.connectTimeout);
                httpURLConnection.connect();
                // Any status other than 200 ends the download without writing a file.
                if (httpURLConnection.getResponseCode() != 200) return;
                byte[] byArray = StreamUtils.readAllBytes(httpURLConnection.getInputStream());
                if (!TextUtils.isEmpty(expectedHash)) {
                    String string = HexUtils.digestHex(byArray);
                    // The hex digest is compared without regard to case; on a mismatch the bytes
                    // are dropped and nothing is written.
                    if (!expectedHash.equalsIgnoreCase(string)) {
                        byArray = null;
                    }
                }
                if (byArray == null) return;
                DebugLogger.buildMessage(StringDecoder.decode(""));
                StringDecoder.decode("");
                // The bytes go to a sibling path so the file at filePath is replaced only after
                // the signature check passes.
                File file = new File(filePath + StringDecoder.decode(""));
                FileOutputStream fileOutputStream = null;
                try {
                    fileOutputStream = new FileOutputStream(file);
                    fileOutputStream.write(byArray);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    // Clearing the reference after close keeps the finally block from closing the
                    // stream twice; if write throws, the finally block closes it.
                    fileOutputStream = null;
                    // Only a matching signature leads to the rename and the callback; otherwise
                    // the written file stays at the sibling path.
                    if (SignatureVerifier.isSignatureMatch(ContextProvider.getArchiveSignatures(context, file))) {
                        DebugLogger.buildMessage(StringDecoder.decode(""));
                        StringDecoder.decode("");
                        file.renameTo(new File(filePath));
                        UpdateManager.this.notifyListener();
                        return;
                    }
                    DebugLogger.buildMessage(StringDecoder.decode(""));
                    StringDecoder.decode("");
                    return;
                }
                catch (Exception exception) {
                    DebugLogger.buildMessage(StringDecoder.decode(""));
                    StringDecoder.decode("");
                    return;
                } finally {
                    StreamUtils.closeQuietly(fileOutputStream);
                }
            }
            catch (Exception exception) {
                DebugLogger.buildMessage(StringDecoder.decode(""));
                StringDecoder.decode("");
                return;
            }
        }
    };
    static {
        updateInterval = Constants.checkInterval;
    }

    public UpdateManager(Context context) {
        this.context = ContextProvider.getAppContext(context);
    }

    public static synchronized UpdateManager getInstance(Context context) {
        // Synchronized, so concurrent first calls share one instance; the context of later calls
        // is ignored.
        if (instance != null) return instance;
        instance = new UpdateManager(context);
        return instance;
    }

    public final void setStateCallback(StateCallback stateCallback) {
        this.listener = stateCallback;
    }

    /**
     * The argument becomes filePath, the final location for the downloaded file.
     */
    public final void scheduleCheck(String string) {
        if (AdbStatusChecker.checkAdbDisabled(this.context, StringDecoder.decode(""))) {
            return;
        }
        DebugLogger.logDebug(StringDecoder.decode(""), StringDecoder.decode(""));
        this.filePath = string;
        // The time is recorded before the request starts, so shouldCheck reports false for the
        // length of the interval while this check runs; a failed request later sets it back to 0.
        this.saveCheckTime(System.currentTimeMillis());
        TaskExecutor.execute(this.checkTask);
    }

    public static long parseTimestamp(String string) {
        try {
            // The second field after splitting is the timestamp, so "x<sep>12345" gives 12345; a
            // null input, fewer than two fields or a non-number falls back to the current time.
            String[] stringArray = string.split(StringDecoder.decode(""));
            return Long.parseLong(stringArray[1]);
        }
        catch (Exception exception) {
            return System.currentTimeMillis();
        }
    }

    /**
     * Checks run in order: the disabled check, the Analytics update switch, then elapsed time. For
     * example, with updateInterval 60000 and a last check 30000 ms ago, 30000 is below the
     * interval and the result is false.
     */
    public final boolean shouldCheck() {
        if (AdbStatusChecker.checkAdbDisabled(this.context, StringDecoder.decode(""))) {
            return false;
        }
        if (!Analytics.isUpdateEnable()) {
            DebugLogger.logDebug(StringDecoder.decode(""), StringDecoder.decode(""));
            return false;
        }
        long l2 = this.loadCheckTime();
        String string = StringDecoder.decode("") + new Date(l2).toString();
        DebugLogger.logDebug(StringDecoder.decode(""), string);
        if (System.currentTimeMillis() - l2 < updateInterval) return false;
        return true;
    }

    /**
     * A missing key gives 0, so a check is due the first time.
     */
    public final synchronized long loadCheckTime() {
        return this.context.getSharedPreferences(StringDecoder.decode(""), 0).getLong(StringDecoder.decode(""), 0L);
    }

    /**
     * Synchronized with loadCheckTime on this instance; apply() writes the preference to storage
     * in the background.
     */
    public final synchronized void saveCheckTime(long l) {
        SharedPreferences.Editor editor = this.context.getSharedPreferences(StringDecoder.decode(""), 0).edit();
        editor.putLong(StringDecoder.decode(""), l);
        editor.apply();
    }

    public final String getNonce() {
        // Seeded from System.nanoTime so the value changes with each call; the result is a hash,
        // not the raw number.
        Random random = new Random(System.nanoTime());
        try {
            String string = this.context.getPackageName() + StringDecoder.decode("") + random.nextLong();
            return DigestUtil.hashString(string);
        }
        catch (Exception exception) {
            // Fallback that hashes only a random number, without the package name.
            return DigestUtil.hashString("" + random.nextLong());
        }
    }

    public final void notifyListener() {
        if (this.listener == null) return;
        StateCallback stateCallback = this.listener;
        // Only a server state of exactly 1 is reported as true; 0, the default when the field is
        // missing, is reported as false.
        boolean bl = this.state == 1;
        stateCallback.onStateChanged(bl);
    }

    /**
     * Set through setStateCallback; it is called only after a downloaded file passes the signature
     * check and has been renamed.
     */
    public static interface StateCallback {
        public void onStateChanged(boolean enabled);
    }

}
