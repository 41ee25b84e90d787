package ad.mediation.loader;

import android.content.Context;

import com.rendavio.rodlopoa.StringDecoder;
import com.xiaomi.ad.common.util.MLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import ad.mediation.sdk.loader.model.AdResult;

/**
 * 注册dsp的加载广告能力的类
 */
public class AdLoaderRegistry {
    public static volatile AdLoaderRegistry instance;

    public static AdLoaderRegistry getInstance() {
        if (instance == null) {
            synchronized (AdLoaderRegistry.class) {
                if (instance == null) {
                    instance = new AdLoaderRegistry();
                }
            }
        }

        return instance;
    }

    /**
     * 存储dsp和广告适配器的对应关系
     */
    public Map<String, Class<? extends BaseDspAdapter>> adapterClasses = new HashMap<>();
    /**
     * [dspName, appId]
     */
    public Map<String, String> dspAppIds = new HashMap<>();

    /**
     * 用来生成adapterClasses中的key
     */
    public final String buildKey(String dspName, String adType) {
        return String.format(StringDecoder.decode(""), dspName, adType);
    }

    /**
     * @return BaseAdLoader，未注册或出现Exception的情况返回null
     */
    public <T extends AdResult> BaseAdLoader<T> createLoader(Context context, String dspName, String adType) {
        String key = buildKey(dspName, adType);
        Class<? extends BaseDspAdapter> adLoaderCls = adapterClasses.get(key);
        String appId = dspAppIds.get(dspName);
        if (adLoaderCls != null) {
            try {
                MLog.i(StringDecoder.decode(""),
                        StringDecoder.decode("") + dspName + StringDecoder.decode("")
                                + adType + StringDecoder.decode(""));
                Constructor<? extends BaseDspAdapter> constructor = adLoaderCls.getDeclaredConstructor(Context.class, String.class);
                return (BaseAdLoader) constructor.newInstance(context, appId);
            } catch (IllegalAccessException | InstantiationException | InvocationTargetException | NoSuchMethodException e) {
                MLog.e(StringDecoder.decode(""),
                        StringDecoder.decode(""), e);
                return null;
            }
        } else {
            MLog.i(StringDecoder.decode(""),
                    StringDecoder.decode("") + dspName + StringDecoder.decode("")
                            + adType + StringDecoder.decode("")
                            + dspName + StringDecoder.decode("") + adType + StringDecoder.decode(""));
            return null;
        }
    }

    public void register(String dspName, String adType, String appId, Class<? extends BaseDspAdapter> adapterClass) {
        String key = buildKey(dspName, adType);
        adapterClasses.put(key, adapterClass);
        dspAppIds.put(dspName, appId);
    }

    public BaseLoadAndShowAdapter createLoadAndShow(Context context, String dspName, String adType) {
        String key = buildKey(dspName, adType);
        Class<? extends BaseLoadAndShowAdapter> adapterClass = (Class<? extends BaseLoadAndShowAdapter>) adapterClasses.get(key);

        String appId = dspAppIds.get(dspName);
        if (adapterClass != null) {
            try {
                Constructor<? extends BaseLoadAndShowAdapter> constructor = adapterClass.getDeclaredConstructor(Context.class, String.class);
                return (BaseLoadAndShowAdapter) constructor.newInstance(context, appId);
            } catch (IllegalAccessException | InstantiationException | InvocationTargetException | NoSuchMethodException e) {
                MLog.e(StringDecoder.decode(""),
                        StringDecoder.decode(""), e);
            }
        }

        return null;
    }
}
