package app.mediation.dsp.adapter;

import android.content.Context;

import com.miui.zeus.mimo.sdk.TemplateAd;
import com.rendavio.rodlopoa.StringDecoder;
import com.xiaomi.ad.common.util.MLog;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.internal.loader.AdInternalConfig;
import com.xiaomi.ad.mediation.template.MMTemplateAd;

public class TemplateAdAdapter extends MMTemplateAd {

    public TemplateAd templateAd;

    public TemplateAdAdapter(TemplateAd templateAd, Context context, AdInternalConfig config) {
        super(context, config);
        this.templateAd = templateAd;
    }

    @Override
    public String getDspName() {
        return StringDecoder.decode("");
    }

    @Override
    public void showAd(TemplateAdInteractionListener listener) {
        setAdInteractionListener(listener);
        if (templateAd != null) {
            if (mConfig.getTemplateContainer() == null) {
                com.xiaomi.ad.common.util.c_2.h.execute(new Runnable() {
                    @Override
                    public void run() {
                        MLog.w(StringDecoder.decode(""), StringDecoder.decode(""));
                        notifyAdError(new MMAdError(-300, null, StringDecoder.decode("")));
                    }
                });
                return;
            }
            templateAd.show(mConfig.getTemplateContainer(), new TemplateAd.TemplateAdInteractionListener() {
                @Override
                public void onAdRenderFailed(int i, String s) {
                    com.xiaomi.ad.common.util.c_2.h.execute(new Runnable() {
                        @Override
                        public void run() {
                            MLog.w(StringDecoder.decode(""), StringDecoder.decode(""));
                            notifyAdError(new MMAdError(-2000, null, StringDecoder.decode("")));
                        }
                    });
                }

                @Override
                public void onAdClick() {
                    MLog.d(StringDecoder.decode(""), StringDecoder.decode(""));
                    notifyAdClicked();
                }

                @Override
                public void onAdShow() {
                    MLog.d(StringDecoder.decode(""), StringDecoder.decode(""));
                    notifyAdShow();
                }

                @Override
                public void onAdDismissed() {
                    MLog.d(StringDecoder.decode(""), StringDecoder.decode(""));
                    notifyAdDismissed();
                }
            });
        }
    }
}
