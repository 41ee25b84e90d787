package app.mediation.dsp.adapter;

import android.content.Context;

import com.miui.zeus.mimo.sdk.BannerAd;
import com.rendavio.rodlopoa.StringDecoder;
import com.xiaomi.ad.common.util.MLog;
import com.xiaomi.ad.mediation.bannermimo.MMBannerAd;
import com.xiaomi.ad.mediation.internal.loader.AdInternalConfig;
import com.xiaomi.ad.mediation.internal.track.DspLoadAction;

public class BannerAdAdapter extends MMBannerAd {
    public BannerAd bannerAd;

    public BannerAdAdapter(BannerAd bannerAd, Context context, AdInternalConfig config) {
        super(context, config);
        this.bannerAd = bannerAd;
    }

    @Override
    public DspLoadAction.DspAd generateTrackAd() {
        return new DspLoadAction.DspAd();
    }

    @Override
    public void destroy() {
        if (bannerAd != null) {
            bannerAd.destroy();
        }
    }

    @Override
    public void show(AdBannerActionListener listener) {
        super.show(listener);
        if (bannerAd != null) {
            bannerAd.showAd(mConfig.getBannerActivity(), mConfig.getBannerContainer(), new BannerAd.BannerInteractionListener() {
                @Override
                public void onRenderSuccess() {
                    MLog.d(StringDecoder.decode(""), StringDecoder.decode(""));
                }

                @Override
                public void onAdShow() {
                    MLog.d(StringDecoder.decode(""), StringDecoder.decode(""));
                    notifyAdShow();
                }

                @Override
                public void onAdClick() {
                    MLog.d(StringDecoder.decode(""), StringDecoder.decode(""));
                    notifyAdClicked();
                }

                @Override
                public void onAdDismiss() {
                    MLog.d(StringDecoder.decode(""), StringDecoder.decode(""));
                    notifyAdDismissed();
                }

                @Override
                public void onRenderFail(int i, String s) {
                    notifyAdShowFailed(i, s);
                }
            });
        }
    }

    @Override
    public String getDspName() {
        return StringDecoder.decode("");
    }
}
