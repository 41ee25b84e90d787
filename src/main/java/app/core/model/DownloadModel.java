package app.core.model;

import app.common.data.DownloadInfo;

/** An ad download model whose URLs can still be set (from a deep link). */
public interface DownloadModel extends DownloadInfo {
    void setDownloadUrl(String url);

    void setOpenUrl(String url);
}
