package ad.mediation.wrappers;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.rendavio.rodlopoa.StringDecoder;
import com.xiaomi.ad.mediation.internal.loader.AdInternalConfig;
import com.xiaomi.ad.mediation.internal.track.DspLoadAction;
import com.xiaomi.ad.mediation.interstitialad.MMInterstitialAd;

public class ToutiaoInterstitialAd extends MMInterstitialAd {

    public TTNativeExpressAd expressAd;

    public ToutiaoInterstitialAd(Context context, AdInternalConfig stragegyConfig) {
        super(context, stragegyConfig);
    }

    public void handleAdClick() {
        notifyAdClicked();
    }

    public void handleAdDismiss() {
        notifyAdDismissed();
    }

    public void onAdShow() {
        notifyAdShow();
    }

    @Override
    public void onDestroy() {
        expressAd.destroy();
    }

    @Override
    public void setInsertAd(Object expressAd) {
        if (expressAd instanceof TTNativeExpressAd) {
            this.expressAd = (TTNativeExpressAd) expressAd;
        }
    }

    @Override
    public String getDspName() {
        return StringDecoder.decode("");
    }

    @Override
    public DspLoadAction.DspAd generateTrackAd() {
        return new DspLoadAction.DspAd();
    }

    @Override
    public void show(AdInsertActionListener listener) {
        super.show(listener);
        expressAd.showInteractionExpressAd(mConfig.getInsertActivity());
    }
}
