/*
 * Receives analytics events from the download component and forwards them to a host-configured
 * logger. For plain events it also runs a background task that may report them as ad events.
 * onEvent and onV3Event both log and call reportEvent, which drops the event when no logger is
 * configured, or when the logger asks for filtering and the event text contains a decoded marker.
 * Only onEvent also queues a DownloadEventTask. That task parses the event's extra JSON into
 * DownloadTaskInfo and AdInfo when it is built. In run, it either lets DownloadCleaner consume the
 * event or reports it through AdEventReporter when the action is in an accepted set.
 */
package com.bytedance.sdk.openadsdk.downloadnew.callback;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTDownloadEventLogger;
import com.bytedance.sdk.openadsdk.core.AdConfig;
import com.bytedance.sdk.openadsdk.core.SdkContext;
import com.bytedance.sdk.openadsdk.core.model.AdInfo;
import com.bytedance.sdk.openadsdk.downloadnew.control.DownloadCleaner;
import com.bytedance.sdk.openadsdk.downloadnew.control.model.DownloadTaskInfo;
import com.bytedance.sdk.openadsdk.event.AdEventReporter;
import com.bytedance.sdk.openadsdk.executor.ExecutorManager;
import com.bytedance.sdk.openadsdk.utils.LogUtils;
import com.rendavio.rodlopoa.StringDecoder;

import app.download.api.sdk.common.config.DownloadEventHandler;
import app.common.model.AnalyticsEvent;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件上报器实现，支持普通事件和 v3 事件上报
 */
public class DownloadEventReporter implements DownloadEventHandler {
   
    /**
     * Held weakly so the reporter does not keep the passed Context alive.
     */
    public final WeakReference<Context> contextRef;

    public DownloadEventReporter(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    /**
     * 上报 v3 事件
     */
    @Override
    public void onV3Event(AnalyticsEvent event) {
        String msg = StringDecoder.decode("") + event;
        LogUtils.debug(StringDecoder.decode(""), msg);
        reportEvent(event, true); // 上报 v3 事件
    }

    /**
     * 上报普通事件
     */
    @Override
    public void onEvent(AnalyticsEvent event) {
        String msg = StringDecoder.decode("") + event;
        LogUtils.debug(StringDecoder.decode(""), msg);
        reportEvent(event, false); // 上报普通事件
        sendToQueue(event); // 发送到队列处理
    }

    /**
     * 通用事件上报方法
     * @param event 事件对象
     * @param isV3 是否为 v3 事件
     */
    private void reportEvent(AnalyticsEvent event, boolean isV3) {
        TTDownloadEventLogger logger = AdConfig.getInstance().getDownloadEventLogger();
        // With a null logger or null event nothing is reported and no exception is raised.
        if (logger == null || event == null) {
            return;
        }
        // Filtering needs both the logger's flag and a marker match. With the flag off, every
        // non-null event reaches the logger.
        if (logger.shouldFilterOpenSdkLog() && shouldFilter(event)) {
            return; // 过滤 openSdk 日志
        }
        if (isV3) {
            logger.onV3Event(event); // 上报 v3 事件
        } else {
            logger.onEvent(event); // 上报普通事件
        }
    }

    /**
     * 判断是否应该过滤日志
     * @param event 事件对象
     * @return true 表示应该过滤
     */
    private boolean shouldFilter(AnalyticsEvent event) {
        event.isPersistent();
        if (event == null) return false;
        // The match runs on the event's toString text, so the outcome depends on how
        // AnalyticsEvent renders itself. Empty text is never filtered.
        String extraJsonStr = event.toString();
        if (!TextUtils.isEmpty(extraJsonStr) && extraJsonStr.contains(StringDecoder.decode(""))) {
            return true;
        }
        return false;
    }

    /**
     * 接收事件到队列处理
     * @param event 事件对象
     */
    private void sendToQueue(AnalyticsEvent event) {
        if (event == null) {
            return;
        }
        // The task's constructor, including the JSON parsing, runs on the caller's thread. Only
        // run executes on ExecutorManager's bounded pool.
        ExecutorManager.getInstance().executeWrappedOnBoundedPool(DownloadEventTask.create(event), 5);
    }

    /**
     * 单个事件任务处理逻辑
     */
    public static class DownloadEventTask implements Runnable {

        public final AnalyticsEvent event;
        /**
         * Both downloadInfo and adInfo stay null when the params lack the extra string or parsing
         * fails.
         */
        public DownloadTaskInfo downloadInfo;
        public AdInfo adInfo;

        public DownloadEventTask(AnalyticsEvent event) {
            this.event = event;
            if (this.event != null && this.event.getParams() != null) {
                // Reads a string field from the params, parses it as JSON and takes a nested
                // object as the download info. Any exception in these steps is swallowed, so a
                // malformed payload just leaves the fields unset.
                String extraJsonStr = event.getParams().optString(StringDecoder.decode(""));
                if (!TextUtils.isEmpty(extraJsonStr)) {
                    try {
                        JSONObject extraJson = new JSONObject(extraJsonStr);
                        JSONObject downloadInfoJson = extraJson.optJSONObject(StringDecoder.decode(""));
                        this.downloadInfo = DownloadTaskInfo.parse(downloadInfoJson);
                        this.downloadInfo.setScreen(event.getScreen());
                        if (this.downloadInfo != null) {
                            adInfo = downloadInfo.adInfo;
                        }
                    } catch (Exception e) {

                    }
                }
            }
        }

        public static DownloadEventTask create(AnalyticsEvent event) {
            return new DownloadEventTask(event);
        }

        @Override
        public void run() {
            try {
                if (event == null) {
                    return;
                }
                String avkey = event.getAction();
                LogUtils.info(StringDecoder.decode(""), StringDecoder.decode("") + avkey);
                LogUtils.info(StringDecoder.decode(""), StringDecoder.decode("") + event.getScreen());
                // Prefers the parsed download key and falls back to the event action. Example:
                // with no parsed downloadInfo, or with an empty key, the action string is passed
                // to DownloadCleaner.
                String eventKey = (downloadInfo != null && !TextUtils.isEmpty(downloadInfo.key)) ? downloadInfo.key : avkey;
                Map<String, Object> extraCleanMap = new HashMap<>();
                // DownloadCleaner gets the first chance at every event. A true result ends
                // processing, and nothing is reported.
                if (DownloadCleaner.handleEvent(eventKey, event.getScreen(), adInfo, extraCleanMap)) {
                    return;
                }
                // 从事件中提取 extra 参数
                // 使用 AdEventReporter 上报事件
                if (downloadInfo != null && adInfo != null && !TextUtils.isEmpty(event.getAction()) && !TextUtils.isEmpty(event.getScreen())) {
                    JSONObject extraJson = getExtraJson(event);
                    String key = downloadInfo.key;
                    // Two gates apply in order: the action must be one of the accepted values, and
                    // the screen must not equal a decoded excluded value.
                    if (!isValidSource(event.getAction())) {
                        return;
                    } else {
                        String screen = event.getScreen();
                        if (StringDecoder.decode("").equals(screen)) {
                            return;
                        }
                    }
                    // Passes downloadInfo.key directly, not the fallback eventKey used for
                    // DownloadCleaner.
                    AdEventReporter.reportJsonOnlyEvent(
                            getContext(),
                            adInfo,
                            key,
                            event.getScreen(),
                            extraJson
                    );
                }
            } catch (Throwable e) {
                // The catch covers any Throwable, so a failing task is logged instead of
                // propagating on the pool thread.
                LogUtils.error(StringDecoder.decode(""), StringDecoder.decode(""), e);
            }
        }

        private Context getContext() {
            // As a static nested class, the task cannot reach the reporter's contextRef, so it
            // uses the process-wide SdkContext.
            return SdkContext.getContext();
        }

        /**
         * The parameter is only checked for emptiness. The comparisons read event.getAction(),
         * which is the same value run passes in.
         */
        private boolean isValidSource(String source) {
            if (TextUtils.isEmpty(source)) {
                return false;
            }

            // 动作命中其中任意一项即为有效
            return StringDecoder.decode("").equals(event.getAction()) ||
                    StringDecoder.decode("").equals(event.getAction()) ||
                    StringDecoder.decode("").equals(event.getAction()) ||
                    StringDecoder.decode("").equals(event.getAction()) ||
                    StringDecoder.decode("").equals(event.getAction()) ||
                    StringDecoder.decode("").equals(event.getAction()) ||
                    StringDecoder.decode("").equals(event.getAction()) ||
                    StringDecoder.decode("").equals(event.getAction()) ||
                    StringDecoder.decode("").equals(event.getAction()) ||
                    StringDecoder.decode("").equals(event.getAction()) ||
                    StringDecoder.decode("").equals(event.getAction()) ||
                    StringDecoder.decode("").equals(event.getAction()) ||
                    StringDecoder.decode("").equals(event.getAction()) ||
                    StringDecoder.decode("").equals(event.getAction()) ||
                    StringDecoder.decode("").equals(event.getAction()) ||
                    StringDecoder.decode("").equals(event.getAction()) ||
                    StringDecoder.decode("").equals(event.getAction()) ||
                    StringDecoder.decode("").equals(event.getAction()) ||
                    StringDecoder.decode("").equals(event.getAction()) ||
                    StringDecoder.decode("").equals(event.getAction()) ||
                    StringDecoder.decode("").equals(event.getAction());
        }
    }

    /**
     * Plain alias for parseExtraJson. Each call parses the params again.
     */
    public static JSONObject getExtraJson(AnalyticsEvent event) {
        return parseExtraJson(event);
    }



    /**
     * Returns null for a null event, null params, an empty or missing extra string, or malformed
     * JSON. In the last case the stack trace is printed and no exception escapes.
     */
    public static JSONObject parseExtraJson(AnalyticsEvent event) {
        if (event == null || event.getParams() == null) {
            return null;
        }
        String extraJsonStr = event.getParams().optString(StringDecoder.decode(""));
        if (!TextUtils.isEmpty(extraJsonStr)) {
            try {
                JSONObject jsonObject = new JSONObject(extraJsonStr);
                return jsonObject;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
