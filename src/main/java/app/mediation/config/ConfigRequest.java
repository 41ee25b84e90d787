/*
 * Describes the server request for the mediation configuration. start passes the context and a
 * timeout to the inherited a(Context, int). The overridden a() fills a request builder with device
 * and app details, the optional app key, a hashed IMEI and the id of the config already held, and
 * a(String) turns the reply into a MediationConfig.
 */
package app.mediation.config;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.rendavio.rodlopoa.StringDecoder;
import com.xiaomi.ad.common.device.b_2;
import com.xiaomi.ad.common.network.c_2;
import com.xiaomi.ad.common.network.g;
import com.xiaomi.ad.common.network.h;
import com.xiaomi.ad.common.util.AndroidUtils;
import com.xiaomi.ad.common.util.j;

/**
 * 服务器配置请求
 * 继承通用网络请求基类 g
 */
public class ConfigRequest extends g<MediationConfig> {

    public static final int REQUEST_TIMEOUT = j.a * 20;
    public static String baseUrl = StringDecoder.decode("");
    public String appKey;

    public ConfigRequest() {
        super(h.a(baseUrl));
    }

    public void start(Context context) {
        a(context, REQUEST_TIMEOUT);
    }

    @Override
    public String c() {
        return StringDecoder.decode("");
    }

    @Override
    public c_2 a() {
        // When c_2.a(a_5) yields no builder, null is returned before any parameter is added.
        c_2 builder = c_2.a(a_5);
        if (builder == null) {
            return null;
        }

        builder.a(c_2.a_2.a);
        builder.a(StringDecoder.decode(""), StringDecoder.decode(""));

        // Each device and app value is added through the inherited a(builder, name, value) helper.
        String brand = Build.BRAND;
        a(builder, StringDecoder.decode(""), brand);

        String model = Build.MODEL;
        a(builder, StringDecoder.decode(""), model);

        String romVersion = AndroidUtils.getRomVersion(b);
        a(builder, StringDecoder.decode(""), romVersion);

        a(builder, StringDecoder.decode(""), StringDecoder.decode(""));

        String packageName = b.getPackageName();
        a(builder, StringDecoder.decode(""), packageName);

        String versionName = AndroidUtils.getVersionName(b);
        a(builder, StringDecoder.decode(""), versionName);

        String versionCode = String.valueOf(AndroidUtils.getVersionCode(b));
        a(builder, StringDecoder.decode(""), versionCode);

        String osVersion = b_2.a().a(b);
        a(builder, StringDecoder.decode(""), osVersion);

        if (!TextUtils.isEmpty(appKey)) {
            a(builder, StringDecoder.decode(""), appKey);
        }

        // Without a hashed IMEI the parameter is still sent, with an empty value.
        String imeiHash = AndroidUtils.getHashedIMEI(b);
        if (imeiHash != null) {
            a(builder, StringDecoder.decode(""), imeiHash);
        } else {
            a(builder, StringDecoder.decode(""), "");
        }

        // ConfigManager must already exist here, which holds because init creates the instance
        // before calling requestConfig. The held config's id is sent through builder.b, or an
        // empty string when nothing is held yet.
        MediationConfig config = ConfigManager.getInstance().getConfig();
        if (config != null) {
            String configId = config.configId;
            builder.b(StringDecoder.decode(""), configId);
        } else {
            builder.b(StringDecoder.decode(""), "");
        }

        return builder;
    }

    @Override
    public MediationConfig a(String responseStr) {
        // Null input gives a null result.
        return MediationConfig.fromResponse(responseStr);
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
}
