package com.bytedance.sdk.openadsdk.downloadnew.core;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;

/** The download side of an app-download ad, as the views that show the ad hold it. */
public interface DownloadController {
    /** Told back the result of a request the controller made under its request code. */
    interface RequestCallback {
    }

    void start();

    void resetDownload();

    void addRequestCode(int requestCode, RequestCallback callback);

    void bindActivity(Activity activity);

    void bindView(View view);

    void addListener(TTAppDownloadListener listener);

    void addListener(TTAppDownloadListener listener, boolean remote);

    boolean updateDirectDownload(boolean isDirect);

    void activate();

    void deactivate();

    boolean shouldInterceptDownload(boolean param);

    void onDestroy();

    /** The ad was clicked: confirm the download when it must be, else start it. */
    void handleClick();

    /** The ad's call to action: deep link, installed app, landing page in the browser, or the download. */
    void checkAndStart();

    boolean hasDownloadParams();

    boolean handleStatus();

    boolean tryOpenScheme();
}
