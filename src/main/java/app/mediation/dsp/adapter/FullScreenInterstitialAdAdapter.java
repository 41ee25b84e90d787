package app.mediation.dsp.adapter;

import android.app.Activity;
import android.content.Context;

import com.miui.zeus.mimo.sdk.InterstitialAd;
import com.rendavio.rodlopoa.StringDecoder;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;
import com.xiaomi.ad.mediation.internal.loader.AdInternalConfig;
import com.xiaomi.ad.mediation.internal.track.DspLoadAction;

public class FullScreenInterstitialAdAdapter extends MMFullScreenInterstitialAd {

    public InterstitialAd interstitialAd;

    public FullScreenInterstitialAdAdapter(Context context, InterstitialAd interstitialAd, AdInternalConfig config) {
        super(context, config);
        this.interstitialAd = interstitialAd;
    }

    @Override
    public DspLoadAction.DspAd generateTrackAd() {
        return new DspLoadAction.DspAd();
    }

    @Override
    public int getInteractionType() {
        return 0;
    }

    @Override
    public void showAd(Activity activity) {
        if (interstitialAd != null) {
            interstitialAd.show(activity, new InterstitialAd.InterstitialAdInteractionListener() {
                @Override
                public void onAdShow() {
                    notifyAdShown();
                    trackInteraction(StringDecoder.decode(""));
                }

                @Override
                public void onAdClick() {
                    notifyAdClicked();
                    trackInteraction(StringDecoder.decode(""));
                }

                @Override
                public void onAdClosed() {
                    notifyAdClosed();
                    trackInteraction(StringDecoder.decode(""));
                }

                @Override
                public void onRenderFail(int i, String s) {
                    notifyAdError(i, s);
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
                    notifyAdVideoComplete();
                    trackInteraction(StringDecoder.decode(""));
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    @Override
    public String getDspName() {
        return StringDecoder.decode("");
    }
}
