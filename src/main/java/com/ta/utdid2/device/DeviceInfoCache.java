package com.ta.utdid2.device;

import android.content.Context;

import com.rendavio.rodlopoa.StringDecoder;
import com.ta.utdid2.util.common.PhoneInfo;
import com.ta.utdid2.util.common.UtilityImpl;

import java.util.zip.Adler32;

public class DeviceInfoCache {

    private static DeviceInfo cachedInfo_ = null;
    final static Object cacheLock = new Object();

    static long computeChecksum(DeviceInfo deviceInfo) {
        long result = 0;
        if (null != deviceInfo) {
            String crc32Str = String.format(StringDecoder.decode(""), deviceInfo.getUtdid(), deviceInfo.getDeviceId(),
                    deviceInfo.getCreateTimestamp(), deviceInfo.getImsi(), deviceInfo.getImei());
            if (!UtilityImpl.isEmpty(crc32Str)) {
                Adler32 adler32Obj = new Adler32();
                adler32Obj.reset();
                adler32Obj.update(crc32Str.getBytes());
                result = adler32Obj.getValue();
            }
        }
        return result;
    }

    private static DeviceInfo buildDeviceInfo(Context context) {
        DeviceInfo deviceInfo = null;
        if (null != context) {
            synchronized (cacheLock) {
                UtdidStore store = UtdidStore.getInstance(context);
                String utdid = store.getValue();
                if (!UtilityImpl.isEmpty(utdid)) {
                    if (utdid.endsWith("\n")) {
                        utdid = utdid.substring(0, utdid.length() - 1);
                    }
                    deviceInfo = new DeviceInfo();
                    long now = System.currentTimeMillis();
                    String imei = PhoneInfo.getImei(context);
                    String imsi = PhoneInfo.getImsi(context);
                    deviceInfo.setDeviceId(imei);
                    deviceInfo.setImei(imei);
                    deviceInfo.setCreateTimestamp(now);
                    deviceInfo.setImsi(imsi);
                    deviceInfo.setUtdid(utdid);
                    deviceInfo.setCheckSum(computeChecksum(deviceInfo));
                }
            }
        }
        return deviceInfo;
    }

    public static synchronized DeviceInfo getDeviceInfo(Context context) {
        if (null != cachedInfo_) {
            return cachedInfo_;
        }
        if (null != context) {
            cachedInfo_ = buildDeviceInfo(context);
        }
        return cachedInfo_;
    }


}
