/*
 * Builds analytics actions that carry a shared set of common parameters and sends them through the
 * tracker chosen by trackId. Both createAdAction and createEventAction call addCommonParams. Ad
 * actions also get optional touch coordinates and view size, the event name and the request ID.
 * track and trackWithType look up the tracker by the current trackId on each call, so setTrackId
 * affects later sends.
 */
package com.miui.zeus.mimo.sdk.tracker;

import android.content.Context;
import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.utils.analytics.AnalyticsEvent;
import com.miui.zeus.mimo.sdk.utils.android.AndroidUtils2;
import com.miui.zeus.mimo.sdk.utils.network.NetworkUtils;
import com.rendavio.rodlopoa.StringDecoder;
import com.xiaomi.analytics.Action;
import com.xiaomi.analytics.Actions;
import com.xiaomi.analytics.AdAction;
import com.xiaomi.analytics.Analytics;
import com.xiaomi.analytics.EventAction;
import com.xiaomi.analytics.LogEvent;
import com.xiaomi.analytics.Tracker;

public class BaseTracker {
    public Analytics analytics;
    public String trackId;
    public String sourceId;
    public Context context;

    public BaseTracker(Context context, String trackId) {
        // Only the application context is kept, so the tracker holds no Activity;
        // Analytics.getInstance still receives the context as passed.
        this.context = context.getApplicationContext();
        this.analytics = Analytics.getInstance(context);
        this.trackId = trackId;
    }

    public BaseTracker(Context context, String trackId, String sourceId) {
        this(context, trackId);
        this.sourceId = sourceId;
    }

    public String getTrackId() {
        return trackId;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    /**
     * @param sourceId  为空时不传入 action
     * @param event     自定义事件，类型
     * @param position  附加的埋点参数，可为 {@code null}
     * @param requestID 为空时不写入
     * @return 已写入公共参数的 AdAction
     */
    public AdAction createAdAction(String sourceId, AnalyticsEvent event,
                                   TrackParams position, String requestID) {
        AdAction adAction;
        // sourceId is the parameter, not the field; when it is null or empty, the action is
        // created from the event name alone.
        if (TextUtils.isEmpty(sourceId)) {
            adAction = Actions.newAdAction(event.name());
        } else {
            adAction = Actions.newAdAction(sourceId, event.name());
        }
        addCommonParams(adAction);
        // A null position adds none of the six coordinate and size parameters.
        if (position != null) {
            adAction.addParam(StringDecoder.decode(""), position.downX)
                    .addParam(StringDecoder.decode(""), position.downY)
                    .addParam(StringDecoder.decode(""), position.upX)
                    .addParam(StringDecoder.decode(""), position.upY)
                    .addParam(StringDecoder.decode(""), position.width)
                    .addParam(StringDecoder.decode(""), position.height);
        }
        adAction.addParam(StringDecoder.decode(""), event.name());
        // Null or empty request IDs are left out rather than written as blank values.
        if (!TextUtils.isEmpty(requestID)) {
            adAction.addParam(StringDecoder.decode(""), requestID);
        }
        return adAction;
    }

    /**
     * Network type, package, version code, version name and System.currentTimeMillis() are all
     * read when the action is built, so the time marks creation, not delivery.
     */
    public void addCommonParams(Action action) {
        action.addParam(StringDecoder.decode(""), NetworkUtils.getNetworkTypeName(context))
                .addParam(StringDecoder.decode(""), context.getPackageName())
                .addParam(StringDecoder.decode(""), AndroidUtils2.getAppVersionCode(context))
                .addParam(StringDecoder.decode(""), AndroidUtils2.getAppVersionName(context))
                .addParam(StringDecoder.decode(""), System.currentTimeMillis());
    }

    public void track(AdAction adAction) {
        analytics.getTracker(trackId).track(StringDecoder.decode(""), adAction);
    }

    /**
     * Like track, but it takes any Action and passes LogEvent.IdType.TYPE_DEFAULT explicitly.
     */
    public void trackWithType(Action action) {
        Tracker tracker = analytics.getTracker(trackId);
        tracker.track(StringDecoder.decode(""), action, LogEvent.IdType.TYPE_DEFAULT);
    }

    public EventAction createEventAction(String eventName) {
        EventAction eventAction = Actions.newEventAction(eventName);
        addCommonParams(eventAction);
        return eventAction;
    }
}
