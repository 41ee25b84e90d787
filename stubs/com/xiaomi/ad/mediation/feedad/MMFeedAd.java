package com.xiaomi.ad.mediation.feedad;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdImage;
import com.xiaomi.ad.mediation.internal.MMBaseAd;
import com.xiaomi.ad.mediation.internal.loader.AdInternalConfig;

import java.util.List;

/** Stand-in for the mediation SDK's feed (native) ad base: the ad's content, its view and its app download. */
public abstract class MMFeedAd extends MMBaseAd {
    public FeedAdInteractionListener mInteractionListener;
    public FeedAdVideoListener mVideoListener;
    public FeedAdAppDownLoadListener mDownLoadListener;
    public boolean mDownloadFinished;

    public MMFeedAd(Context context, AdInternalConfig config) {
        super(context, config);
    }

    public abstract List<MMAdImage> getImageList();

    public abstract String getPackageName();

    public abstract String getVideoCoverImage();

    public abstract String getCTAText();

    public abstract Bitmap getAdLogo();

    public abstract MMAdImage getIcon();

    public abstract String getTitle();

    public abstract String getDescription();

    public abstract String getBrand();

    public abstract int getInteractionType();

    public abstract int getPatternType();

    public abstract long getVideoDuration();

    public abstract View getVideoView(Context context);

    public abstract void destroy();

    public abstract void resume();

    public void registerView(Context context, ViewGroup rootView, View targetView, List<View> clickableViews,
                             List<View> creativeViews, FrameLayout.LayoutParams adLogoLp,
                             FeedAdInteractionListener listener, FeedAdVideoListener videoListener) {
        mInteractionListener = listener;
        mVideoListener = videoListener;
    }

    public void setDownLoadListener(FeedAdAppDownLoadListener listener) {
        mDownLoadListener = listener;
    }

    public void notifyAdClicked() {
        if (mInteractionListener != null) mInteractionListener.onAdClicked(this);
    }

    public void notifyAdShown() {
        if (mInteractionListener != null) mInteractionListener.onAdShown(this);
    }

    public void notifyDownloadProgress(int percent) {
        if (mDownLoadListener != null) mDownLoadListener.onDownloadProgress(percent);
    }

    public void notifyDownloadPause() {
        if (mDownLoadListener != null) mDownLoadListener.onDownloadPaused();
    }

    public void notifyDownloadFailed() {
        if (mDownLoadListener != null) mDownLoadListener.onDownloadFailed();
    }

    public void notifyDownloadFinished() {
        if (mDownLoadListener != null) mDownLoadListener.onDownloadFinished();
    }

    public void notifyAppIdle() {
        if (mDownLoadListener != null) mDownLoadListener.onIdle();
    }

    public void notifyInstalled() {
        if (mDownLoadListener != null) mDownLoadListener.onInstalled();
    }

    public void setDownLoadState() {
        mDownloadFinished = true;
    }

    public void resetDownState() {
        mDownloadFinished = false;
    }

    public interface FeedAdInteractionListener {
        void onAdClicked(MMFeedAd ad);

        void onAdShown(MMFeedAd ad);
    }

    public interface FeedAdVideoListener {
        void onVideoLoaded(int duration);

        void onVideoError(MMAdError error);

        void onVideoStart();

        void onVideoResume();

        void onVideoCompleted();

        void onVideoPause();
    }

    public interface FeedAdAppDownLoadListener {
        void onDownloadProgress(int percent);

        void onDownloadPaused();

        void onDownloadFailed();

        void onDownloadFinished();

        void onIdle();

        void onInstalled();
    }
}
