package ad.mediation.loader;

import android.content.Context;

import com.rendavio.rodlopoa.StringDecoder;
import com.xiaomi.ad.mediation.internal.track.MediationTracker;

/**
 * dsp广告实现对接基类
 */
public abstract class BaseDspAdapter {

    public Context mContext;
    public static final String TAG = StringDecoder.decode("");

    public String mAppId;
    public MediationTracker mTracker;

    public BaseDspAdapter(Context context, String appId) {
        mContext = context.getApplicationContext();
        mTracker = new MediationTracker(mContext);
        mAppId = appId;
    }

    public abstract String getDspName();
}
