package app.mediation.dsp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.miui.zeus.mimo.sdk.NativeAd;
import com.miui.zeus.mimo.sdk.NativeAdData;
import com.rendavio.rodlopoa.StringDecoder;
import com.xiaomi.ad.common.util.MLog;
import com.xiaomi.ad.mediation.MMAdImage;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;
import com.xiaomi.ad.mediation.internal.loader.AdInternalConfig;

import java.util.ArrayList;
import java.util.List;

public class FeedAdAdapter extends MMFeedAd implements NativeAd.NativeAdInteractionListener {

    public NativeAd nativeAd;
    public NativeAdData adData;

    public FeedAdAdapter(Context context, NativeAd nativeAd, NativeAdData adData, AdInternalConfig adInternalConfig) {
        super(context, adInternalConfig);
        this.nativeAd = nativeAd;
        this.adData = adData;
    }

    @Override
    public String getDspName() {
        return StringDecoder.decode("");
    }

    @Override
    public String getTitle() {
        return adData.getTitle();
    }

    @Override
    public String getDescription() {
        return adData.getDesc();
    }

    @Override
    public String getCTAText() {
        return adData.getButtonText();
    }

    @Override
    public Bitmap getAdLogo() {
        return null;
    }

    @Override
    public MMAdImage getIcon() {
        return new MMAdImage(adData.getIconUrl());
    }

    @Override
    public List<MMAdImage> getImageList() {
        List<MMAdImage> list = new ArrayList<>();
        List<String> imageUrls = adData.getImageList();
        for (String imageUrl : imageUrls) {
            MMAdImage mmAdImage = new MMAdImage(imageUrl);
            list.add(mmAdImage);
        }
        return list;
    }

    @Override
    public String getPackageName() {
        return "";
    }

    @Override
    public String getBrand() {
        return adData.getAdMark();
    }

    @Override
    public String getVideoCoverImage() {
        return "";
    }

    @Override
    public long getVideoDuration() {
        return 0;
    }

    // Maps the SDK's ad style to the mediation pattern type
    @Override
    public int getPatternType() {
        int type = adData.getAdStyle();
        switch (type) {
            case 211:
                return 1;
            case 212:
                return 2;
            case 213:
                return 4;
        }
        return 0;
    }

    // Maps the SDK's ad type to the mediation interaction type
    @Override
    public int getInteractionType() {
        switch (adData.getAdType()) {
            case 1:
                return 2;
            case 2:
                return 1;
        }
        return 0;
    }

    @Override
    public void onAdShow() {
        MLog.d(StringDecoder.decode(""), StringDecoder.decode(""));
        notifyAdShown();
        trackInteraction(StringDecoder.decode(""));
    }

    @Override
    public void onAdClick() {
        MLog.d(StringDecoder.decode(""), StringDecoder.decode(""));
        notifyAdClicked();
        trackInteraction(StringDecoder.decode(""));
    }

    @Override
    public void registerView(Context context, ViewGroup rootView, View targetView, List<View> clickableViews, List<View> creativeViews, FrameLayout.LayoutParams adLogoLp, FeedAdInteractionListener listener, FeedAdVideoListener videoListener) {
        super.registerView(context, rootView, targetView, clickableViews, creativeViews, adLogoLp, listener, videoListener);

        if (clickableViews != null && !clickableViews.isEmpty()) {
            nativeAd.registerAdView(rootView, this);
        }
    }

    @Override
    public View getVideoView(Context context) {
        return null;
    }

    @Override
    public void resume() {
    }

    @Override
    public void destroy() {
        nativeAd.destroy();
    }
}
