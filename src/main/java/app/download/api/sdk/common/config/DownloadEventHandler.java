package app.download.api.sdk.common.config;

import app.common.model.AnalyticsEvent;

/** The host's receiver of the download layer's events. */
public interface DownloadEventHandler {
    void onV3Event(AnalyticsEvent event);

    void onEvent(AnalyticsEvent event);
}
