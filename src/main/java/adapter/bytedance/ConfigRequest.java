/*
 * Builds and parses the config request for BytedanceSdkManager as a g subclass. a() makes a c_2
 * request from the URL in a_5 and adds device, app and channel parameters. a(String) parses the
 * reply with fromJsonChecked. request stores the channel, then starts the call with timeoutMs.
 */
package adapter.bytedance;

import android.content.Context;
import android.os.Build;

import com.rendavio.rodlopoa.StringDecoder;
import com.xiaomi.ad.common.device.b_2;
import com.xiaomi.ad.common.network.c_2;
import com.xiaomi.ad.common.network.g;
import com.xiaomi.ad.common.network.h;
import com.xiaomi.ad.common.util.AndroidUtils;
import com.xiaomi.ad.common.util.j;

public class ConfigRequest extends g<AdConfigResponse> {
    public static final int timeoutMs = j.a * 20;
    public String channel;

    public ConfigRequest() {
        super(h.a(StringDecoder.֏("")));
    }

    @Override
    public c_2 a() {
        String url = a_5;
        c_2 request = c_2.a(url);
        // When c_2.a yields no request, a() returns null and adds no parameters.
        if (request == null) {
            return null;
        }
        request.a(c_2.a_2.a);
        request.a(StringDecoder.֏(""), StringDecoder.֏(""));
        a(request, StringDecoder.֏(""), Build.BRAND);
        a(request, StringDecoder.֏(""), Build.MODEL);
        a(request, StringDecoder.֏(""), AndroidUtils.getRomVersion(b));
        a(request, StringDecoder.֏(""), StringDecoder.֏(""));
        // channel holds the placement id given to request(), so it must be set before a() runs.
        a(request, StringDecoder.֏(""), channel);
        a(request, StringDecoder.֏(""), b.getPackageName());
        a(request, StringDecoder.֏(""), AndroidUtils.getVersionName(b));
        a(request, StringDecoder.֏(""), b_2.a().a(b));
        String hashedIMEI = AndroidUtils.getHashedIMEI(b);
        // A missing hashed IMEI is sent as an empty string, so the parameter is always present.
        if (hashedIMEI != null) {
            a(request, StringDecoder.֏(""), hashedIMEI);
        } else {
            a(request, StringDecoder.֏(""), "");
        }
        // Needs the manager instance to exist; the current config's message is sent, or an empty
        // string when no config is loaded yet.
        AdConfigResponse config = BytedanceSdkManager.getInstance().getConfig();
        if (config != null) {
            request.b(StringDecoder.֏(""), config.message);
        } else {
            request.b(StringDecoder.֏(""), "");
        }
        return request;
    }

    @Override
    public String c() {
        return StringDecoder.֏("");
    }

    @Override
    public AdConfigResponse a(String data) {
        return AdConfigResponse.fromJsonChecked(data);
    }

    public void request(Context context, String channel) {
        // Set before the call starts because a() reads channel while building the request.
        this.channel = channel;
        a(context, timeoutMs);
    }

}
