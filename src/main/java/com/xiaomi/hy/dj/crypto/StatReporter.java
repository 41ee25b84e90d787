/*
 * Lazily created singleton that sends one stat event and exposes two limits the server can update.
 * report gathers device and SIM identifiers, falling back through several sources, and hands them
 * with a ReportResponseHandler to ApiClient.sendStatInfo. That handler writes positive limits back
 * through saveLimitOne and saveLimitTwo and sets ready. The getters read those stored limits,
 * defaulting to 10000 and 50000.
 */
package com.xiaomi.hy.dj.crypto;

import android.content.Context;
import android.text.TextUtils;

import cn.com.wali.basetool.WaliPreference;

import com.rendavio.rodlopoa.u27a;
import com.wali.gamecenter.report.utils.ZSIMInfo;
import com.xiaomi.gamecenter.sdk.GeneralStatInfo;
import com.xiaomi.gamecenter.sdk.utils.VisitorID;
import com.xiaomi.hy.dj.log.Logger2;
import com.xiaomi.hy.dj.net.ApiClient;
import com.xiaomi.hy.dj.net.ResponseCallback;

/**
 * 统计接口
 */
public class StatReporter {

    private static StatReporter instance = null;

    private static final String PREF_KEY_BASE =  u27a.֏("");
    private static final String PREF_KEY_LIMIT_ONE = u27a.֏("");
    private static final String PREF_KEY_LIMIT_TWO = u27a.֏("");

    private static final int DEFAULT_LIMIT_ONE = 10000;
    private static final int DEFAULT_LIMIT_TWO = 50000;

    private StatReporter() {

    }

    public interface ReportCallback {

        public void onSuccess();

        public void onFailure();
    }

    /**
     * The instance is checked again inside the lock, so two threads racing on the first call still
     * create only one instance.
     */
    public static StatReporter getInstance() {
        if (instance == null) {
            synchronized (StatReporter.class) {
                if (instance == null) {
                    instance = new StatReporter();
                }
            }
        }
        return instance;
    }

    /**
     * Called by ReportResponseHandler only with positive server values, and persisted through
     * WaliPreference.
     */
    final void saveLimitOne(int limitOne) {
        WaliPreference wp = WaliPreference.getInstance();
        wp.setInt(PREF_KEY_LIMIT_ONE, limitOne);
    }

    final void saveLimitTwo(int limitTwo) {
        WaliPreference wp = WaliPreference.getInstance();
        wp.setInt(PREF_KEY_LIMIT_TWO, limitTwo);
    }

    /**
     * Starts false and is set true by ReportResponseHandler after a success response. Nothing
     * shown resets it.
     */
    boolean ready = false;

    public void report(Context context, String bid, String eventId, ReportCallback callback) {

        String channel = FileUtils.getChannel(context);
        String zimei  = GeneralStatInfo.getImeiSha1();
        String imsi = GeneralStatInfo.getImsi();
        try {
            // If GeneralStatInfo has no IMSI, it is read from ZSIMInfo. Failures there are only
            // logged, leaving imsi empty.
            if (TextUtils.isEmpty(imsi)) {
                imsi = ZSIMInfo.getIMSI(context);
            }
        } catch (Exception e) {
            Logger2.logException(e);
        }
        String imei = GeneralStatInfo.getImeiMd5();
        // uuid falls back in order: IMEI SHA-1, then union id, then the VisitorID value.
        String uuid = GeneralStatInfo.getImeiSha1();
        if (TextUtils.isEmpty(uuid)) {
            uuid = GeneralStatInfo.getUnionId();
        }
        if (TextUtils.isEmpty(uuid)) {
            uuid = VisitorID.getInstance().getID(true);
        }
        String ua  = GeneralStatInfo.getUa();
        String deviceId = DeviceIdStore.getOrCreateDeviceId(context);
        String packageName = context.getPackageName();

        ResponseCallback responseCallback = new ReportResponseHandler(this, callback);

        // Arguments are positional: channel is passed twice and a constant fills one slot, so
        // their order must match sendStatInfo's parameter list.
        ApiClient.sendStatInfo(context,
                bid,
                eventId,
                packageName,
                uuid,
                channel,
                zimei,
                imsi,
                u27a.֏(""),
                ua,
                channel,
                imei,
                deviceId,
                responseCallback);
    }

    public boolean isReady() {
        return ready;
    }

    public int getLimitOne() {
        WaliPreference wp = WaliPreference.getInstance();
        // If no WaliPreference instance exists, the default is returned. It is also returned when
        // nothing has been stored yet.
        if (wp != null) {
            return wp.getInt(PREF_KEY_LIMIT_ONE, DEFAULT_LIMIT_ONE);
        }
        return DEFAULT_LIMIT_ONE;
    }

    public int getLimitTwo() {
        WaliPreference wp = WaliPreference.getInstance();
        if (wp != null) {
            return wp.getInt(PREF_KEY_LIMIT_TWO, DEFAULT_LIMIT_TWO);
        }
        return DEFAULT_LIMIT_TWO;
    }
}
