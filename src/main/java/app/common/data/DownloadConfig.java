package app.common.data;

/** How the downloader handles one ad download: link and download modes, and what it keeps. */
public interface DownloadConfig {
    boolean isCached();

    int getBatchSize();

    int getBatchLimit();

    int getDownloadMode();

    int getLinkMode();

    boolean isEnabled();
}
