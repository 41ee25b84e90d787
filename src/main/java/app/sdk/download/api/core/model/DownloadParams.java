package app.sdk.download.api.core.model;

import app.common.data.DownloadInfo;

/** The ad download model as the download controller reads it. */
public interface DownloadParams extends DownloadInfo {
}
