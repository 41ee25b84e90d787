package app.mediation.dsp.adapter;

import android.content.Context;

import com.miui.zeus.mimo.sdk.InterstitialAd;
import com.rendavio.rodlopoa.StringDecoder;
import com.xiaomi.ad.mediation.internal.loader.AdInternalConfig;
import com.xiaomi.ad.mediation.internal.track.DspLoadAction;
import com.xiaomi.ad.mediation.interstitialad.MMInterstitialAd;

public class InterstitialAdAdapter extends MMInterstitialAd {

    public InterstitialAd interstitialAd;

    public InterstitialAdAdapter(Context context, InterstitialAd interstitialAd, AdInternalConfig adInternalConfig) {
        super(context, adInternalConfig);
        this.interstitialAd = interstitialAd;
    }

    @Override
    public DspLoadAction.DspAd generateTrackAd() {
        return new DspLoadAction.DspAd();
    }

    @Override
    public String getDspName() {
        return StringDecoder.decode("");
    }

    @Override
    public void show(AdInsertActionListener listener) {
        super.show(listener);
        if (interstitialAd != null) {
            interstitialAd.show(mConfig.getInsertActivity(), new InterstitialAd.InterstitialAdInteractionListener() {
                @Override
                public void onAdShow() {
                    notifyAdShow();
                    trackInteraction(StringDecoder.decode(""));
                }

                @Override
                public void onAdClick() {
                    notifyAdClicked();
                    trackInteraction(StringDecoder.decode(""));
                }

                @Override
                public void onAdClosed() {
                    notifyAdDismissed();
                    trackInteraction(StringDecoder.decode(""));
                }

                @Override
                public void onRenderFail(int i, String s) {
                    notifyAdShowFailed(i, s);
                    trackInteraction(StringDecoder.decode(""));
                }

                @Override
                public void onVideoStart() {

                }

                @Override
                public void onVideoPause() {

                }

                @Override
                public void onVideoResume() {

                }

                @Override
                public void onVideoEnd() {

                }
            });
        }
    }

    @Override
    public void setInsertAd(Object o) {
    }

    @Override
    public void onDestroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }
}
