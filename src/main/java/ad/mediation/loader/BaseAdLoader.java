package ad.mediation.loader;

import android.content.Context;

import com.rendavio.rodlopoa.StringDecoder;
import com.xiaomi.ad.common.util.MLog;
import com.xiaomi.ad.common.util.b_2;
import com.xiaomi.ad.common.util.c_2;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.internal.DspWeight;
import com.xiaomi.ad.mediation.internal.loader.AdInternalConfig;
import com.xiaomi.ad.mediation.internal.loader.load.AdLoadListener;
import com.xiaomi.ad.mediation.internal.loader.load.AdLoadable;
import com.xiaomi.ad.mediation.internal.track.DspLoadAction;
import com.xiaomi.ad.mediation.internal.track.InnerRequestAction;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ad.mediation.sdk.loader.model.AdResult;
import app.mediation.config.ConfigManager;
import app.mediation.config.MediationConfig;

/**
 * 加载广告基类，fetch广告
 */
public abstract class BaseAdLoader<T extends AdResult> extends BaseDspAdapter implements AdLoadable<T> {

    public static final String TAG = StringDecoder.decode("");
    public AdLoadListener<T> mLoadListener;

    public AdInternalConfig mConfig;
    public long mStartTime;

    public List<DspWeight> mDspWeights = new ArrayList<>();
    
    public BaseAdLoader(Context context, String appId) {
        super(context, appId);
    }

    @Override
    public abstract String getDspName();

    /**
     * 黑名单过滤
     * @param configs {@link BlackListMatcher}
     */
    public void filterByBlackList(List<? extends BlackListMatcher> configs) {
        if (configs == null) {
            return;
        }

        MediationConfig config = ConfigManager.getInstance().getConfig();
        if (config == null) {
            return;
        }

        List<String> keys = config.keys;
        for (String key : keys) {
            Iterator<? extends BlackListMatcher> iterator = configs.iterator();
            while (iterator.hasNext()) {
                BlackListMatcher item = iterator.next();
                if (item.matched(key)) {
                    iterator.remove();
                }
            }
        }
    }

    @Override
    public void load(AdInternalConfig config, AdLoadListener<T> listener) {
        mLoadListener = listener;
        mStartTime = System.currentTimeMillis();
        // 请求的配置
        mConfig = config;

        trackInnerRequest();

        mDspWeights.clear();
    }

    public void notifyLoadError(MMAdError error) {
        c_2.h.execute(new Runnable() {
            @Override
            public void run() {
                MLog.d(TAG, StringDecoder.decode("") + (mLoadListener == null));
                if (mLoadListener != null) {
                    mLoadListener.onError(error);
                    mLoadListener = null;
                }

            }
        });

    }

    public void notifyLoadSuccess(final List<T> list) {
        c_2.h.execute(new Runnable() {
            @Override
            public void run() {
                MLog.d(TAG, StringDecoder.decode("") + (mLoadListener == null));
                if (mLoadListener != null) {
                    mLoadListener.onLoaded(list);
                    mLoadListener = null;
                }
            }
        });
    }

    public void trackDspLoad(List<T> ads, String errorCode, String errorMessage) {
        MLog.d(TAG, StringDecoder.decode(""));
        DspLoadAction.Builder builder = new DspLoadAction.Builder(mContext);
        builder.latency(System.currentTimeMillis() - mStartTime)
                .accountType(false)
                .dsp(getDspName())
                .placementid(mConfig.adPositionId)
                .dcid(mConfig.dcid)
                .extraParameters(mConfig.extraParameters)
                .action(StringDecoder.decode(""))
                .triggerId(mConfig.triggerId)
                .tagId(mConfig.tagId);
        if (ads != null && !ads.isEmpty()) {
            for (T ad : ads) {
                DspLoadAction.DspAd dspAd = ad.generateTrackAd();
                builder.dspAd(dspAd);
            }

            builder.adsCount(ads.size());
            mTracker.trackAction(builder.build());
        } else if (errorCode != null) {
            builder.errorCode(errorCode);
            if (errorMessage != null) {
                builder.errorMessage(errorMessage);
            }
            mTracker.trackAction(builder.build());
        }
    }

    public void trackInnerRequest() {
        String message = this.getClass().getSimpleName() + StringDecoder.decode("");
        MLog.d(TAG, message);

        InnerRequestAction.Builder builder = new InnerRequestAction.Builder(mContext);
        builder.channel(b_2.a(mContext));
        builder.dsp(getDspName())
                .placementid(mConfig.adPositionId)
                .dcid(mConfig.dcid)
                .extraParameters(mConfig.extraParameters)
                .action(StringDecoder.decode(""))
                .triggerId(mConfig.triggerId)
                .tagId(mConfig.tagId);
        mTracker.trackAction(builder.build());
    }
}
