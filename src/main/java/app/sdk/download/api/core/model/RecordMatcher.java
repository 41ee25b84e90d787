package app.sdk.download.api.core.model;

import app.sdk.download.api.core.result.ResultHolder;

/** Told the status of an ad download as it changes. */
public interface RecordMatcher {
    void onIdle();

    void onActive(ResultHolder info, int percent);

    void onPaused(ResultHolder info, int percent);

    void onFailed(ResultHolder info);

    void onDownloadFinished(ResultHolder info);

    void onInstalled(ResultHolder info);
}
