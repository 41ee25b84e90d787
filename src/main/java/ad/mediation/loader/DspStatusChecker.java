package ad.mediation.loader;

import android.text.TextUtils;

import com.rendavio.rodlopoa.StringDecoder;
import com.xiaomi.ad.common.util.MLog;

import org.json.JSONException;
import org.json.JSONObject;

import app.mediation.config.ConfigManager;
import app.mediation.config.MediationConfig;

/**
 * 根据dsp配置中的状态判断是否支持指定类型
 */
public class DspStatusChecker {
    /**
     * @param dspName dsp名称
     * @param adType 类型，只处理1和2
     * @return 配置的状态与类型相符时返回true，否则返回false
     */
    public static boolean checkDspStatus(String dspName, int adType) {
        MLog.d(StringDecoder.decode("")
                , String.format(StringDecoder.decode(""), dspName, adType));
        MediationConfig config = ConfigManager.getInstance().getConfig();
        if (config != null) {
            MediationConfig.ConfigGroup group = config.findGroup(dspName);
            if (group != null) {
                String dspExtra = group.extra;
                if (!TextUtils.isEmpty(dspExtra)) {
                    try {
                        JSONObject json = new JSONObject(dspExtra);
                        String status = json.optString(StringDecoder.decode(""), "");
                        MLog.d(StringDecoder.decode(""), StringDecoder.decode("") + status);
                        if (adType == 1) {
                            return TextUtils.equals(StringDecoder.decode(""), status)
                                    || TextUtils.equals(StringDecoder.decode(""), status);
                        } else if (adType == 2) {
                            return TextUtils.equals(StringDecoder.decode(""), status)
                                    || TextUtils.equals(StringDecoder.decode(""), status);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return false;
    }
}
