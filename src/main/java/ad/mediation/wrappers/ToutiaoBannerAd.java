package ad.mediation.wrappers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.rendavio.rodlopoa.StringDecoder;
import com.xiaomi.ad.common.util.MLog;
import com.xiaomi.ad.mediation.bannermimo.MMBannerAd;
import com.xiaomi.ad.mediation.internal.loader.AdInternalConfig;
import com.xiaomi.ad.mediation.internal.track.DspLoadAction;

public class ToutiaoBannerAd extends MMBannerAd {

    public TTNativeExpressAd expressAd;

    public ToutiaoBannerAd(TTNativeExpressAd expressAd, Context context, AdInternalConfig stragegyConfig) {
        super(context, stragegyConfig);
        this.expressAd = expressAd;
    }

    @Override
    public void destroy() {
        if (expressAd != null) {
            expressAd.destroy();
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
    public void show(AdBannerActionListener listener) {
        super.show(listener);

        if (expressAd != null) {
            expressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                public boolean firstShow = true;

                @Override
                public void onAdClicked(View view, int i) {
                    MLog.d(StringDecoder.decode(""), StringDecoder.decode(""));
                    notifyAdClicked();
                }

                @Override
                public void onAdShow(View view, int i) {
                    String msg = StringDecoder.decode("") + firstShow;
                    MLog.d(StringDecoder.decode(""), msg);
                    if (firstShow) {
                        notifyAdShow();
                        firstShow = false;
                    }
                }

                @Override
                public void onRenderFail(View view, String s, int i) {
                    MLog.d(StringDecoder.decode(""), StringDecoder.decode(""));
                    notifyAdShowFailed(i, s);
                }

                @Override
                public void onRenderSuccess(View view, float v, float v1) {
                    MLog.d(StringDecoder.decode(""), StringDecoder.decode(""));
                    ViewGroup container = mConfig.getBannerContainer();
                    if (container != null) {
                        container.addView(view, new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
                    }
                }
            });
            expressAd.setDislikeCallback(mConfig.getBannerActivity(), new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int i, String s) {
                    ViewGroup container = mConfig.getBannerContainer();
                    if (container != null) {
                        container.removeAllViews();
                        notifyAdDismissed();
                    }
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onRefuse() {
                }
            });
            expressAd.render();
        }
    }
}
