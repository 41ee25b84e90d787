package ad.mediation.loader;

import android.content.Context;

import com.rendavio.rodlopoa.StringDecoder;
import com.xiaomi.ad.common.util.MLog;
import com.xiaomi.ad.common.util.b_2;
import com.xiaomi.ad.common.util.h;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.internal.loader.AdInternalConfig;
import com.xiaomi.ad.mediation.internal.loader.loadandshow.AdLoadAndShowInteractionListener;
import com.xiaomi.ad.mediation.internal.loader.loadandshow.AdLoadAndShowListener;
import com.xiaomi.ad.mediation.internal.loader.loadandshow.AdLoadAndShowable;
import com.xiaomi.ad.mediation.internal.track.DspLoadAction;
import com.xiaomi.ad.mediation.internal.track.InnerRequestAction;
import com.xiaomi.ad.mediation.internal.track.InteractionAction;
import com.xiaomi.analytics.Action;

import java.util.Iterator;
import java.util.List;

import app.mediation.config.ConfigManager;
import app.mediation.config.MediationConfig;

/**
 * 对接demand广告时，用于加载渲染广告的基类
 */
public abstract class BaseLoadAndShowAdapter extends BaseDspAdapter implements AdLoadAndShowable {
    public static final String TAG = StringDecoder.decode("");
    public AdLoadAndShowListener mLoadListener;
    public AdInternalConfig mConfig;
    public long mStartTime;
    public boolean mIsCancel = false;

    public BaseLoadAndShowAdapter(Context context, String appId) {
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

    public void setCancel(boolean isCancel) {
        this.mIsCancel = isCancel;
    }

    public void trackDspLoad(String errorCode, String errorMessage) {
        MLog.d(TAG, StringDecoder.decode(""));
        DspLoadAction.Builder builder = new DspLoadAction.Builder(mContext);
        builder.latency(System.currentTimeMillis() - mStartTime)
                .accountType(false)
                .adsCount(1)
                .dspAd(generateDspAd())
                .dsp(getDspName())
                .placementid(mConfig.adPositionId)
                .dcid(mConfig.dcid)
                .extraParameters(mConfig.extraParameters)
                .action(StringDecoder.decode(""))
                .triggerId(mConfig.triggerId)
                .tagId(mConfig.tagId);

        if (!h.a(errorCode)) {
            builder.errorCode(errorCode);
            if (h.b(errorMessage)) {
                builder.errorMessage(errorMessage);
            }
        }
        mTracker.trackAction(builder.build());
    }

    public DspLoadAction.DspAd generateDspAd() {
        DspLoadAction.DspAd dspAd = new DspLoadAction.DspAd();
        dspAd.isSelected = true;
        return dspAd;
    }

    public void trackView() {
        MLog.d(TAG, StringDecoder.decode(""));
        Action adAction = new InteractionAction.Builder(mContext)
                .isBid(0)
                .isTestAccount(false)
                .packageName(mContext.getPackageName())
                .dsp(getDspName())
                .placementid(mConfig.adPositionId)
                .dcid(mConfig.dcid)
                .extraParameters(mConfig.extraParameters)
                .action(StringDecoder.decode(""))
                .tagId(mConfig.tagId)
                .triggerId(mConfig.triggerId)
                .build();
        mTracker.trackAction(adAction);
    }

    public void trackInteraction(String action) {
        String format = StringDecoder.decode("") + action;
        MLog.d(TAG, format);
        Action adAction = new InteractionAction.Builder(mContext)
                .isBid(0)
                .isTestAccount(false)
                .dsp(getDspName())
                .placementid(mConfig.adPositionId)
                .dcid(mConfig.dcid)
                .extraParameters(mConfig.extraParameters)
                .action(action)
                .tagId(mConfig.tagId)
                .triggerId(mConfig.triggerId)
                .build();
        mTracker.trackAction(adAction);
    }

    public void trackInnerRequest() {

        MLog.d(TAG, StringDecoder.decode(""));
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

    @Override
    public <T extends AdLoadAndShowInteractionListener> void loadAndShow(AdInternalConfig config, AdLoadAndShowListener listener, T interactionListener) {
        mLoadListener = listener;
        mStartTime = System.currentTimeMillis();
        // 请求的配置
        mConfig = config;

        trackInnerRequest();
    }

    public void destroy() {
        MLog.d(TAG, StringDecoder.decode(""));
    }

    public void notifyLoadError(MMAdError error) {
        if (mLoadListener != null) {
            mLoadListener.onError(error);
            mLoadListener = null;
        }
    }

    public void notifyLoadSuccess() {
        if (mLoadListener != null) {
            mLoadListener.onLoaded();
            mLoadListener = null;
        }
    }
}
