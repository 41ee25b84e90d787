package app.common.data;

import app.sdk.download.api.core.model.RecordMatcher;

/** The host's listener of one ad download's status. */
public interface DownloadListener extends RecordMatcher {
}
