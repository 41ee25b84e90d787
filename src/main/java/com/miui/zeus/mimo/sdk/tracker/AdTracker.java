/*
 * Records ad analytics events off the calling thread by queuing each one on the shared ThreadPool
 * executor. On the pool thread it builds an AdAction from the inherited sourceId, the event,
 * optional touch parameters and the ad's request ID. It then attaches the ad's monitor URLs for
 * two event kinds and sends the action through the base tracker.
 */
package com.miui.zeus.mimo.sdk.tracker;

import android.content.Context;

import com.miui.zeus.mimo.sdk.server.api.AdData;
import com.miui.zeus.mimo.sdk.utils.ThreadPool;
import com.miui.zeus.mimo.sdk.utils.analytics.AnalyticsEvent;
import com.xiaomi.analytics.AdAction;

import java.util.List;

public class AdTracker<T extends AdData> extends BaseTracker {

    public AdTracker(Context context, String trackId) {
        super(context, trackId);
    }

    /**
     * 广告埋点
     *
     * @param event 自定义事件，类型
     * @param data  一条广告数据
     */
    public void trackEvent(final AnalyticsEvent event, final T data) {
        trackEventAsync(event, data, null);
    }

    /**
     * 广告埋点，在线程池中执行
     *
     * @param event    自定义事件，类型
     * @param data     一条广告数据
     * @param position 附加的埋点参数，不需要则传 {@code null}
     */
    public void trackEventAsync(final AnalyticsEvent event, final T data, final TrackParams position) {
        ThreadPool.executor.execute(new Runnable() {
            @Override
            public void run() {
                // data is dereferenced here on the pool thread, so data must be non-null even
                // though attachMonitors checks for null.
                AdAction adAction = createAdAction(sourceId, event, position, data.getRequestId());
                attachMonitors(adAction, event, data);
                track(adAction);
            }
        });
    }

    public void attachMonitors(AdAction adAction, AnalyticsEvent event, T data) {
        if (data != null) {
            List<String> monitors = null;
            // Only AnalyticsEvent.c (view URLs) and AnalyticsEvent.b (click URLs) attach monitors;
            // other events, or a null or empty list, add none.
            if (event == AnalyticsEvent.c) {
                monitors = data.getViewMonitorUrls();
            } else if (event == AnalyticsEvent.b) {
                monitors = data.getClickMonitorUrls();
            }
            if (monitors != null && monitors.size() > 0) {
                adAction.addAdMonitor(monitors);
            }
        }
    }
}
