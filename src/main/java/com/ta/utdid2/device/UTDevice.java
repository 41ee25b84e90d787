package com.ta.utdid2.device;

import android.content.Context;

import com.rendavio.rodlopoa.StringDecoder;
import com.ta.utdid2.util.common.UtilityImpl;

public class UTDevice {

    @Deprecated
    public static String getUtdid(Context context) {
        return getUtdidInternal(context);
    }

    private static String getUtdidInternal(Context context) {
        String ret = null;

        DeviceInfo deviceInfo = DeviceInfoCache.getDeviceInfo(context);
        if (deviceInfo != null && !UtilityImpl.isEmpty(deviceInfo.getUtdid())) {
            ret = deviceInfo.getUtdid();
        } else {
            ret = StringDecoder.decode("");
        }
        return ret;
    }

    @Deprecated
    public static String getUtdidForUpdate(Context context) {
        return getUtdidForUpdateInternal(context);
    }

    private static String getUtdidForUpdateInternal(Context context) {
        String ret = null;

        UtdidStore store = UtdidStore.getInstance(context);
        ret = store.generateUtdid();
        if (ret == null || UtilityImpl.isEmpty(ret)) {
            ret = StringDecoder.decode("");
        }
        return ret;
    }
}
