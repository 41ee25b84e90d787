package ad.mediation.wrappers;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.rendavio.rodlopoa.StringDecoder;
import com.xiaomi.ad.common.util.MLog;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdImage;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;
import com.xiaomi.ad.mediation.internal.loader.AdInternalConfig;

import java.util.ArrayList;
import java.util.List;

public class ToutiaoFeedAd extends MMFeedAd implements TTAppDownloadListener, TTNativeAd.AdInteractionListener {

    public MMAdImage icon;
    public List<MMAdImage> imageList;
    public TTFeedAd feedAd;

    public ToutiaoFeedAd(TTFeedAd feedAd, Context context, AdInternalConfig stragegyConfig) {
        super(context, stragegyConfig);
        this.feedAd = feedAd;
        TTImage ttImage = this.feedAd.getIcon();
        if (ttImage != null) {
            icon = new MMAdImage(ttImage.getImageUrl(), ttImage.getWidth(), ttImage.getHeight());
        }

        List<TTImage> ttImageList = this.feedAd.getImageList();
        imageList = new ArrayList<>();
        if (ttImageList != null) {
            for (TTImage image : ttImageList) {
                MMAdImage mediaInternalImage = new MMAdImage(image.getImageUrl(), image.getWidth(), image.getHeight());
                imageList.add(mediaInternalImage);
            }
        }
    }

    @Override
    public List<MMAdImage> getImageList() {
        return imageList;
    }

    @Override
    public String getPackageName() {
        return "";
    }

    @Override
    public String getVideoCoverImage() {
        return feedAd != null && feedAd.getVideoCoverImage() != null ? feedAd.getVideoCoverImage() != null ? feedAd.getVideoCoverImage().getImageUrl() : "" : "";
    }

    @Override
    public String getCTAText() {
        return null;
    }

    @Override
    public Bitmap getAdLogo() {
        return feedAd.getAdLogo();
    }

    @Override
    public MMAdImage getIcon() {
        return icon;
    }

    @Override
    public String getTitle() {
        return feedAd.getTitle();
    }

    @Override
    public String getDescription() {
        return feedAd.getDescription();
    }

    @Override
    public String getBrand() {
        return feedAd.getSource();
    }

    @Override
    public int getInteractionType() {
        // Maps the ByteDance interaction type to the mediation interaction type
        int result = 0;

        switch (feedAd.getInteractionType()) {
            case 2:
                result = 2;
                break;
            case 3:
                result = 3;
                break;
            case 4:
                result = 1;
                break;
            case 5:
                result = 4;
                break;
        }

        return result;
    }

    @Override
    public int getPatternType() {
        // Maps the ByteDance image mode to the mediation pattern type
        int adPatternType = 0;

        switch (feedAd.getImageMode()) {
            case 2:
                adPatternType = 2;
                break;
            case 3:
                adPatternType = 1;
                break;
            case 4:
                adPatternType = 4;
                break;
            case 5:
                adPatternType = 5;
                break;
        }

        return adPatternType;
    }

    @Override
    public long getVideoDuration() {
        return feedAd != null ? (long) (feedAd.getVideoDuration() * 1000.0) : 0;
    }

    @Override
    public View getVideoView(Context mContext) {
        return feedAd.getAdView();
    }

    @Override
    public void destroy() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void registerView(Context context, ViewGroup parentView, View creativeView, List<View> clickViews, List<View> creativeViews, FrameLayout.LayoutParams creativeLayoutParams, FeedAdInteractionListener interactionListener, FeedAdVideoListener videoListener) {
        super.registerView(context, parentView, creativeView, clickViews, creativeViews, creativeLayoutParams, interactionListener, videoListener);
        if (clickViews != null && !clickViews.isEmpty()) {
            feedAd.registerViewForInteraction(parentView, clickViews, creativeViews, this);
        }

        // Pattern type 5 is video
        if (getPatternType() == 5) {
            feedAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {
                @Override
                public void onVideoLoad(TTFeedAd ad) {
                    MLog.d(StringDecoder.decode(""), StringDecoder.decode(""));
                    trackInteraction(StringDecoder.decode(""));
                    if (videoListener != null) {
                        videoListener.onVideoLoaded((int) getTTFeedAd(ToutiaoFeedAd.this).getVideoDuration());
                    }
                }

                @Override
                public void onVideoError(int errorCode, int extraCode) {
                    MLog.d(StringDecoder.decode(""), StringDecoder.decode("") + errorCode + StringDecoder.decode("") + extraCode);
                    trackErrorAction(StringDecoder.decode(""), errorCode, "" + extraCode);
                    if (videoListener != null) {
                        MMAdError mMAdError = new MMAdError(errorCode);
                        mMAdError.errorMessage = "" + extraCode;
                        videoListener.onVideoError(mMAdError);
                    }
                }

                @Override
                public void onVideoAdStartPlay(TTFeedAd ad) {
                    MLog.d(StringDecoder.decode(""), StringDecoder.decode(""));
                    trackInteraction(StringDecoder.decode(""));
                    if (videoListener != null) {
                        videoListener.onVideoStart();
                    }
                }

                @Override
                public void onVideoAdContinuePlay(TTFeedAd ad) {
                    MLog.d(StringDecoder.decode(""), StringDecoder.decode(""));
                    if (videoListener != null) {
                        videoListener.onVideoResume();
                    }
                }

                @Override
                public void onProgressUpdate(long current, long duration) {
                    MLog.d(StringDecoder.decode(""), StringDecoder.decode(""));
                }

                @Override
                public void onVideoAdComplete(TTFeedAd ad) {
                    MLog.d(StringDecoder.decode(""), StringDecoder.decode(""));
                    trackInteraction(StringDecoder.decode(""));
                    if (videoListener != null) {
                        videoListener.onVideoCompleted();
                    }
                }

                @Override
                public void onVideoAdPaused(TTFeedAd ad) {
                    MLog.d(StringDecoder.decode(""), StringDecoder.decode(""));
                    if (videoListener != null) {
                        videoListener.onVideoPause();
                    }
                }
            });
        }
    }

    @Override
    public void setDownLoadListener(MMFeedAd.FeedAdAppDownLoadListener appDownloadListener) {
        super.setDownLoadListener(appDownloadListener);
        feedAd.setDownloadListener(this);
    }

    public static TTFeedAd getTTFeedAd(ToutiaoFeedAd adResult) {
        return adResult.feedAd;
    }

    @Override
    public void onAdClicked(View view, TTNativeAd ad) {
        notifyAdClicked();
        trackInteraction(StringDecoder.decode(""));
    }

    @Override
    public void onAdCreativeClick(View view, TTNativeAd ad) {
        onAdClicked(view, ad);
    }

    @Override
    public void onAdShow(TTNativeAd ad) {
        notifyAdShown();
        trackInteraction(StringDecoder.decode(""));
    }

    @Override
    public void onDownloadActive(long l, long l1, String s, String s1) {
        int percent = 0;
        if (l <= 0) {
            trackInteraction(StringDecoder.decode(""));
        } else {
            percent = (int) (l1 * 100 / l);
        }
        notifyDownloadProgress(percent);
    }

    @Override
    public void onDownloadPaused(long l, long l1, String s, String s1) {
        notifyDownloadPause();
    }

    @Override
    public void onDownloadFailed(long l, long l1, String s, String s1) {
        notifyDownloadFailed();
    }

    @Override
    public void onDownloadFinished(long l, String s, String s1) {
        setDownLoadState();
        trackInteraction(StringDecoder.decode(""));
        notifyDownloadFinished();
    }

    @Override
    public void onIdle() {
        notifyAppIdle();
    }

    @Override
    public void onInstalled(String s, String s1) {
        if (mDownloadFinished) {
            resetDownState();
            trackInteraction(StringDecoder.decode(""));
        }
        notifyInstalled();
    }

}
