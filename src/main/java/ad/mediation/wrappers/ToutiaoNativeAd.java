package ad.mediation.wrappers;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.rendavio.rodlopoa.StringDecoder;
import com.xiaomi.ad.mediation.MMAdImage;
import com.xiaomi.ad.mediation.internal.loader.AdInternalConfig;
import com.xiaomi.ad.mediation.nativead.MMNativeAd;

import java.util.ArrayList;
import java.util.List;

public class ToutiaoNativeAd extends MMNativeAd implements TTNativeAd.AdInteractionListener {

    public TTNativeAd nativeAd;
    public List<MMAdImage> imageList;
    public MMAdImage icon;

    public ToutiaoNativeAd(TTNativeAd nativeAd, Context context, AdInternalConfig stragegyConfig) {
        super(context, stragegyConfig);
        this.nativeAd = nativeAd;
        TTImage ttImage = this.nativeAd.getIcon();
        if (ttImage != null) {
            icon = new MMAdImage(ttImage.getImageUrl(), ttImage.getWidth(), ttImage.getHeight());
        }

        List<TTImage> ttImageList = this.nativeAd.getImageList();
        imageList = new ArrayList<>();
        if (ttImageList != null) {
            for (TTImage image : ttImageList) {
                MMAdImage mediaInternalImage = new MMAdImage(image.getImageUrl(), image.getWidth(), image.getHeight());
                imageList.add(mediaInternalImage);
            }
        }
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
}
