/*
 * Builds analytics events for the SDK and hands them to the event manager from SdkContext. Most
 * send methods null-check a BaseEvent, set its tag, often stamp a timestamp in whole seconds, and
 * queue it through either the one-argument or the two-argument addEvent. The report helpers put a
 * few fields in a JSONObject and store its string form in the event's slot id. The two
 * verified-send methods run on a bounded pool and use a per-session value in PreferenceStore, so
 * an event is queued only when that session's state differs from the last one reported.
 * reportAdShowAsync builds a header of ad, app and network data, encodes and encrypts it, then
 * uploads it off the caller's thread.
 */
package com.bytedance.sdk.openadsdk.report;

import android.app.Activity;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.core.AdConfig;
import com.bytedance.sdk.openadsdk.core.AdCryptoUtils;
import com.bytedance.sdk.openadsdk.core.AppInfo2;
import com.bytedance.sdk.openadsdk.core.ConfigKeyProvider;
import com.bytedance.sdk.openadsdk.core.PreferenceStore;
import com.bytedance.sdk.openadsdk.core.SdkContext;
import com.bytedance.sdk.openadsdk.core.model.AdInfo;
import com.bytedance.sdk.openadsdk.core.model.EventPayload;
import com.bytedance.sdk.openadsdk.executor.ExecutorManager;
import com.bytedance.sdk.openadsdk.report.model.BaseEvent;
import com.bytedance.sdk.openadsdk.utils.AdUtils;
import com.bytedance.sdk.openadsdk.utils.DimensionUtils;
import com.bytedance.sdk.openadsdk.utils.LogUtils;
import com.bytedance.sdk.openadsdk.utils.NetworkUtils;
import com.rendavio.rodlopoa.StringDecoder;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventReporter {

    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a reference to a half-built instance.
     */
    public static volatile EventReporter instance;

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each creating an instance.
     */
    public static EventReporter getInstance() {
        if (instance == null) {
            synchronized (EventReporter.class) {
                if (instance == null) {
                    instance = new EventReporter();
                }
            }
        }
        return instance;
    }

    /**
     * Any failure is swallowed, including a null activity, so page tracking never throws into the
     * caller.
     */
    public void reportPageOpen(Activity activity) {
        try {
            JSONObject pageOpenJosn = new JSONObject();
            pageOpenJosn.put(StringDecoder.decode(""), activity.getClass().getName());
            // Screen data from DimensionUtils is added to the same object before it is turned into
            // a string, so it lands in the slot id too.
            DimensionUtils.addScreenInfo(pageOpenJosn);

            String message = pageOpenJosn.toString();

            BaseEvent event = BaseEvent.create()
                    .setTag(StringDecoder.decode(""))
                    .setSlotId(message);

            LogUtils.debug(StringDecoder.decode(""), StringDecoder.decode("") +
                    message);

            SdkContext.getEventManager().addEvent(event, false);

        } catch (Throwable e) {

        }
    }

    /**
     * The timestamp is in whole seconds, e.g. 12,345 ms gives 12; the tag is left as the caller
     * set it.
     */
    public void sendEvent(BaseEvent event) {
        if (isNull(event)) {
            return;
        }

        event.setTimestamp(System.currentTimeMillis() / 1000);
        SdkContext.getEventManager().addEvent(event);
    }

    /**
     * JSONObject.put with a null value removes the key, so a null message is sent as "{}"; a
     * failed put still queues the event.
     */
    public void reportAction(String message) {
        JSONObject object = new JSONObject();
        try {
            object.put(StringDecoder.decode(""), message);
        } catch (Throwable e) {

        }

        BaseEvent event = BaseEvent.create()
                .setTag(StringDecoder.decode(""))
                .setSlotId(object.toString());
        SdkContext.getEventManager().addEvent(event, false);
    }

    /**
     * A null message or errorMsg simply leaves that key out of the JSON, while totalWaitTime is
     * always written.
     */
    public void reportActionDetail(String message, int totalWaitTime, String errorMsg) {
        JSONObject object = new JSONObject();
        try {
            object.put(StringDecoder.decode(""), message);
            object.put(StringDecoder.decode(""), totalWaitTime);
            object.put(StringDecoder.decode(""), errorMsg);
        } catch (Throwable e) {

        }

        BaseEvent event = BaseEvent.create()
                .setTag(StringDecoder.decode(""))
                .setSlotId(object.toString());
        SdkContext.getEventManager().addEvent(event, false);
    }

    /**
     * Empty or missing input returns before anything is scheduled; the 5 is passed through to the
     * bounded pool as given.
     */
    public void reportAdShowAsync(final List<EventPayload> payload, final AdInfo ai, final JSONObject extrasJson) {
        if (payload == null || payload.size() == 0 || ai == null) {
            return;
        }

        ExecutorManager.getInstance().executeWrappedOnBoundedPool(
                new Runnable() {
                    @Override
                    public void run() {

                        // The limit check runs inside the task, so the settings and network type
                        // are read when the task runs; with limiting on, only network type 4 lets
                        // the upload through.
                        if (SdkContext.getSettings().isReportLimited() && NetworkUtils.getNetworkType(SdkContext.getContext()) != 4) {
                            return;
                        }

                        // buildReportJson swallows its own exceptions, so this may upload an
                        // object without the encrypted entry.
                        JSONObject reportJson = buildReportJson(payload, ai, extrasJson);
						SdkContext.getReportClient().upload(reportJson, 1);
                    }
                }, 5);
    }

    /**
     * isAccept is written as 1 or 0, and each non-empty permission name is followed by the
     * separator, so ["A", "", "B"] gives A, separator, B, separator; a null or empty array leaves
     * the list key out.
     */
    public void reportPermissionResult(boolean isAccept, String[] permissions) {
        JSONObject regSDKJson = new JSONObject();

        try {
            regSDKJson.put(StringDecoder.decode(""), isAccept ? 1 : 0);
            if (permissions != null && permissions.length > 0) {
                StringBuilder builder = new StringBuilder();

                for (String permission : permissions) {
                    if (!TextUtils.isEmpty(permission)) {
                        builder.append(permission).append(StringDecoder.decode(""));
                    }
                }
                regSDKJson.put(StringDecoder.decode(""), builder.toString());
            }
        } catch (Throwable e) {

        }

        BaseEvent regSDKEvent = BaseEvent.create();
        regSDKEvent.setTag(StringDecoder.decode(""));
        // Unlike the other report helpers, this one stamps a timestamp and queues through the
        // one-argument addEvent.
        regSDKEvent.setTimestamp(System.currentTimeMillis() / 1000);
        regSDKEvent.setSlotId(regSDKJson.toString());

        SdkContext.getEventManager().addEvent(regSDKEvent);
    }

    /**
     * The five flags are read first, so a failure inside the try can only lose JSON fields; each
     * flag is written as 1 or 0.
     */
    public void reportPermissionStatus() {
        boolean alist = AdConfig.getInstance().getPermissionController().alist();
        boolean location = AdConfig.getInstance().getPermissionController().isCanUseLocation();
        boolean write = AdConfig.getInstance().getPermissionController().isCanUseWriteExternal();
        boolean wifi = AdConfig.getInstance().getPermissionController().isCanUseWifiState();
        boolean phone = AdConfig.getInstance().getPermissionController().isCanUsePhoneState();

        JSONObject json = new JSONObject();

        try {
            json.put(StringDecoder.decode(""), location ? 1 : 0);
            json.put(StringDecoder.decode(""), alist ? 1 : 0);
            json.put(StringDecoder.decode(""), write ? 1 : 0);
            json.put(StringDecoder.decode(""), wifi ? 1 : 0);
            json.put(StringDecoder.decode(""), phone ? 1 : 0);
        } catch (Throwable e) {

        }

        BaseEvent event = BaseEvent.create()
                .setTag(StringDecoder.decode(""))
                .setSlotId(json.toString());
        SdkContext.getEventManager().addEvent(event, false);
    }

    /**
     * Sets the tag but keeps whatever timestamp the event already has.
     */
    public void sendEventNoTime(BaseEvent event) {
        if (isNull(event)) {
            return;
        }

        event.setTag(StringDecoder.decode(""));
        SdkContext.getEventManager().addEvent(event);
    }

    /**
     * sendImmediateEvent, sendFailEvent, sendEventPriority, sendEventLazy and sendResultEvent take
     * the same tag-and-timestamp steps and also pass true to addEvent; sendEventOnce,
     * sendClickEvent and sendEventPriorityNoFlag use the one-argument overload instead.
     */
    public void sendEventFlagged(BaseEvent event) {
        if (isNull(event)) {
            return;
        }

        event.setTag(StringDecoder.decode(""));
        event.setTimestamp(System.currentTimeMillis() / 1000);
        SdkContext.getEventManager().addEvent(event, true);
    }

    /**
     * As in reportAction, a null message is sent as an empty JSON object.
     */
    public void reportErrorMessage(String message) {
        JSONObject object = new JSONObject();
        try {
            object.put(StringDecoder.decode(""), message);
        } catch (Throwable e) {

        }

        BaseEvent event = BaseEvent.create()
                .setTag(StringDecoder.decode(""))
                .setSlotId(object.toString());
        SdkContext.getEventManager().addEvent(event, false);
    }

    private boolean isNull(BaseEvent event) {
        return event == null;
    }

    public void sendImmediateEvent(BaseEvent event) {
        if (isNull(event)) {
            return;
        }

        event.setTag(StringDecoder.decode(""));
        event.setTimestamp(System.currentTimeMillis() / 1000);
        SdkContext.getEventManager().addEvent(event, true);
    }

    public void sendFailEvent(BaseEvent event) {
        if (isNull(event)) {
            return;
        }

        event.setTag(StringDecoder.decode(""));
        event.setTimestamp(System.currentTimeMillis() / 1000);
        SdkContext.getEventManager().addEvent(event, true);
    }

    public void sendEventOnce(BaseEvent event) {
        if (isNull(event)) {
            return;
        }

        event.setTag(StringDecoder.decode(""));
        event.setTimestamp(System.currentTimeMillis() / 1000);
        SdkContext.getEventManager().addEvent(event);
    }

    public void sendEventPriority(BaseEvent event) {
        if (isNull(event)) {
            return;
        }

        event.setTag(StringDecoder.decode(""));
        event.setTimestamp(System.currentTimeMillis() / 1000);
        SdkContext.getEventManager().addEvent(event, true);
    }

    public void sendEventLazy(BaseEvent event) {
        if (isNull(event)) {
            return;
        }

        event.setTag(StringDecoder.decode(""));
        event.setTimestamp(System.currentTimeMillis() / 1000);
        SdkContext.getEventManager().addEvent(event, true);
    }

    public void sendClickEvent(BaseEvent event) {
        if (isNull(event)) {
            return;
        }

        event.setTag(StringDecoder.decode(""));
        event.setTimestamp(System.currentTimeMillis() / 1000);
        SdkContext.getEventManager().addEvent(event);
    }

    /**
     * The outer null check avoids scheduling a task at all; the preference read and write in
     * shouldReportOn happen on the pool thread, and the event keeps its own timestamp.
     */
    public void sendVerifiedEvent(final BaseEvent event) {
        if (isNull(event)) {
            return;
        }

        ExecutorManager.getInstance().executeWrappedOnBoundedPool(
                new Runnable() {
                    @Override
                    public void run() {

                        if (isNull(event)) {
                            return;
                        }

                        // State 1: a session already stored with 1 is skipped, while one stored
                        // with 0 or never stored is queued.
                        if (!shouldReportOn(event.getSessionId(), 1)) {
                            return;
                        }

                        event.setTag(StringDecoder.decode(""));
                        SdkContext.getEventManager().addEvent(event);
                    }
                }, 5);
    }

    /**
     * Same flow with state 0, so calls that alternate with sendVerifiedEvent for one session are
     * each queued.
     */
    public void sendVerifiedEventNoFlag(final BaseEvent event) {
        if (isNull(event)) {
            return;
        }

        ExecutorManager.getInstance().executeWrappedOnBoundedPool(
                new Runnable() {
                    @Override
                    public void run() {

                        if (isNull(event)) {
                            return;
                        }

                        if (!shouldReportOn(event.getSessionId(), 0)) {
                            return;
                        }

                        event.setTag(StringDecoder.decode(""));
                        SdkContext.getEventManager().addEvent(event);
                    }
                }, 5);
    }

    // Stored value: bit 0x2 marks an earlier report, bit 0x1 holds the state it was reported with.
    private boolean shouldReportOn(String sessId, int sent) {
        boolean should = false;
        PreferenceStore ps = PreferenceStore.getInstance(SdkContext.getContext());
        int old = ps.getInt(sessId, 0);
        // Trace: old 0 gives true; old 3 with sent 1 gives false, since bit 0x2 is set and bit 0x1
        // equals 1; old 3 with sent 0 gives true.
        if ((old & 0x2) == 0 || (old & 0x1) != sent) {
            should = true;
        }
        if (should) {
            // Stores 2 for state 0 and 3 for state 1, overwriting any earlier value for this
            // session id.
            ps.putInt(sessId, 0x2 + sent);
        }
        return should;
    }

    /**
     * Returns null only on empty input; otherwise the object always comes back, holding one
     * encrypted string once every step succeeds.
     */
    private JSONObject buildReportJson(List<EventPayload> payload, AdInfo ai, JSONObject extrasJson) {
        if (payload == null || payload.size() == 0 || ai == null) {
            return null;
        }

        JSONObject reportJson = new JSONObject();

        JSONObject headerJsonObject = new JSONObject();
        try {

            headerJsonObject.put(StringDecoder.decode(""), ai.getAdKey());
            headerJsonObject.put(StringDecoder.decode(""), NetworkUtils.getNetworkType(SdkContext.getContext()));
            headerJsonObject.put(StringDecoder.decode(""), System.currentTimeMillis() / 1000);

            headerJsonObject.put(StringDecoder.decode(""), ai.getUniqueId());
            // This field's value is a fixed string from StringDecoder rather than ad or device
            // data.
            headerJsonObject.put(StringDecoder.decode(""), StringDecoder.decode(""));

            headerJsonObject.put(StringDecoder.decode(""), AdConfig.getInstance().getAppId());
            headerJsonObject.put(StringDecoder.decode(""), AppInfo2.collect(SdkContext.getContext()));

            JSONArray eventJOs = new JSONArray();

            // Null entries are skipped, so the array can be shorter than the list.
            for (EventPayload jb : payload) {
                if (jb != null) {
                    eventJOs.put(jb.toJson());
                }
            }

            headerJsonObject.put(StringDecoder.decode(""), eventJOs);

            // The extras are included only when supplied; a null extrasJson adds neither the key
            // nor the log line.
            if (extrasJson != null) {
                headerJsonObject.put(StringDecoder.decode(""), extrasJson);
                LogUtils.debug(StringDecoder.decode(""), StringDecoder.decode("") + extrasJson.toString());
            }

            String headerText = headerJsonObject.toString();
            // Order matters: the header is turned into a string, encoded by AdUtils, then
            // encrypted with the key from ConfigKeyProvider.
            String encodedHeader = AdUtils.encode(headerText);

            String encryptedValue = AdCryptoUtils.encrypt(encodedHeader, ConfigKeyProvider.getKey());

            reportJson.put(StringDecoder.decode(""), encryptedValue);
            LogUtils.info(StringDecoder.decode(""), StringDecoder.decode("") + encryptedValue);
        } catch (Exception ex) {

        }

        // After any exception this object may be empty, and it is still returned.
        return reportJson;
    }

    public void sendEventPriorityNoFlag(final BaseEvent event) {
        if (isNull(event)) {
            return;
        }

        event.setTag(StringDecoder.decode(""));
        event.setTimestamp(System.currentTimeMillis() / 1000);
        SdkContext.getEventManager().addEvent(event);
    }

    /**
     * Queues the event exactly as given, with no tag or timestamp changes.
     */
    public void sendRawEvent(BaseEvent event) {
        if (!isNull(event)) {
            SdkContext.getEventManager().addEvent(event);
        }
    }

    public void sendResultEvent(BaseEvent event) {
        if (isNull(event)) {
            return;
        }

        event.setTag(StringDecoder.decode(""));
        event.setTimestamp(System.currentTimeMillis() / 1000);
        SdkContext.getEventManager().addEvent(event, true);
    }
}
