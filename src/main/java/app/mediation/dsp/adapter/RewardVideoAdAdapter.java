package app.mediation.dsp.adapter;

import android.app.Activity;
import android.content.Context;

import com.miui.zeus.mimo.sdk.RewardVideoAd;
import com.rendavio.rodlopoa.StringDecoder;
import com.xiaomi.ad.common.util.MLog;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.internal.loader.AdInternalConfig;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

public class RewardVideoAdAdapter extends MMRewardVideoAd {

    public RewardVideoAd rewardVideoAd;

    public RewardVideoAdAdapter(RewardVideoAd rewardVideoAd, Context context, AdInternalConfig config) {
        super(context, config);
        this.rewardVideoAd = rewardVideoAd;
    }

    @Override
    public int getInteractionType() {
        return 0;
    }

    @Override
    public String getDspName() {
        return StringDecoder.decode("");
    }

    @Override
    public void showAd(Activity activity) {
        if (rewardVideoAd != null) {
            rewardVideoAd.showAd(mConfig.getRewardVideoActivity(), new RewardVideoAd.RewardVideoInteractionListener() {
                @Override
                public void onAdPresent() {
                    notifyAdShown();
                    trackInteraction(StringDecoder.decode(""));
                }

                @Override
                public void onAdClick() {
                    notifyAdClicked();
                    trackInteraction(StringDecoder.decode(""));
                }

                @Override
                public void onAdDismissed() {
                    notifyAdClosed();
                }

                @Override
                public void onVideoStart() {

                }

                @Override
                public void onVideoPause() {

                }

                @Override
                public void onVideoComplete() {
                    notifyAdVideoComplete();
                    trackInteraction(StringDecoder.decode(""));
                }

                @Override
                public void onPicAdEnd() {
                    MLog.i(StringDecoder.decode(""), StringDecoder.decode(""));
                    notifyAdVideoComplete();
                    trackInteraction(StringDecoder.decode(""));
                }

                @Override
                public void onAdFailed(String s) {
                    notifyAdError(new MMAdError(-2000));
                }
            });
        }
    }
}
