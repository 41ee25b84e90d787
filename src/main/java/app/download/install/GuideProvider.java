package app.download.install;

import app.download.DownloadTask;

/** Decides on and shows the install guide for a finished download. */
public interface GuideProvider {
    boolean canShowGuide(DownloadTask task);

    void showGuide(DownloadTask task, DialogOptions options);
}
