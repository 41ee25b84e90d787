/*
 * Process-wide singleton that builds and sends statistics reports through ReportManager. init must
 * run before getInstance returns non-null: the first call initialises ReportManager with the
 * application context and creates the instance, while every call replaces the static appId.
 * reportCode, reportWithDetail with its two shorter forms, and reportBid522 each fill a fresh
 * report with appId, channel, hashed device identifiers and optional UDID and OAID, then send it.
 * The two event-style reports also attach the user id from the current token.
 */
package com.xiaomi.hy.dj.stat;

import android.content.Context;
import android.text.TextUtils;

import com.rendavio.rodlopoa.StringDecoder;
import com.wali.gamecenter.report.ReportManager;
import com.wali.gamecenter.report.ReportType;
import com.wali.gamecenter.report.model.Bid522Report;
import com.wali.gamecenter.report.model.XmsdkReport;
import com.wali.gamecenter.report.utils.MD5;
import com.xiaomi.gamecenter.sdk.GeneralStatInfo;
import com.xiaomi.gamecenter.sdk.utils.Client;
import com.xiaomi.hy.dj.crypto.FileUtils;
import com.xiaomi.hy.dj.log.Logger2;
import com.xiaomi.hy.dj.model.ServiceToken;
import com.xiaomi.hy.dj.model.TokenManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ReportSender {
    /**
     * Null until init runs; callers such as the order callbacks call getInstance().reportCode
     * directly, so init has to come first.
     */
    private static ReportSender instance;
    private final static String tag = StringDecoder.decode("");
    /**
     * Static, so the appId from the most recent init call is used by every later report.
     */
    private static String appId;

    /**
     * MD5 hex of a random UUID, used as the index of reportCode reports only.
     */
    private String sessionId;
    private Context context;

    // packages for which the bid 522 report is not sent
    private static Map<String, String> excludedPackages;
    static {
        excludedPackages = new HashMap<>();
        excludedPackages.put(StringDecoder.decode(""), StringDecoder.decode(""));
        excludedPackages.put(StringDecoder.decode(""), StringDecoder.decode(""));
    }

    private ReportSender(Context context) {
        this.context = context;
        sessionId = MD5.getMD5(UUID.randomUUID().toString().getBytes());
    }

    public static synchronized ReportSender getInstance() {
        return instance;
    }

    public static synchronized void init(Context context, String appId) {
        // Only the first call creates the instance, so later calls keep the first context.
        if (instance == null) {
            ReportManager.Init(context.getApplicationContext(), true);
            instance = new ReportSender(context);
        }
        ReportSender.appId = appId;
    }

    public static synchronized void setDebug2(boolean bSet) {
        // Without an instance ReportManager has not been initialised, so the call only logs and
        // returns.
        if(instance == null) {
            Logger2.d(tag, StringDecoder.decode(""));
            return;
        }
        try {
            ReportManager.getInstance().setDebug(bSet);
        } catch (Exception e) {
            Logger2.logException(e);
        }
    }

    /**
     * Sends the numeric code as the report's num and the current session id as its index.
     */
    public void reportCode(int code) {
        Logger2.d(tag, StringDecoder.decode("") + code);

        XmsdkReport report = new XmsdkReport(context);
        report.setAppid(appId);
        report.setNum(String.valueOf(code));
        report.setClient(StringDecoder.decode(""));
        report.setCpChannel(FileUtils.getChannel(context));
        report.setCID(FileUtils.getChannel(context));
        report.ver = StringDecoder.decode("");
        report.index = sessionId;
        report.setMd5imei(GeneralStatInfo.getImeiMd5());
		// The uid is set only when a token is returned; otherwise the report goes out without it.
		ServiceToken mToken = TokenManager.getInstance().getToken(context, null);
		if(mToken != null){
			report.setUid(mToken.getFuid());
		}
		report.imei = GeneralStatInfo.getImeiSha1();
		if (!TextUtils.isEmpty(Client.UDID)) {
			report.setUdid(Client.UDID);
		}
		if (!TextUtils.isEmpty(Client.OAID)) {
			report.setOaid(Client.OAID);
		}
		report.getExt().exname = GeneralStatInfo.getUnionId();
        Logger2.d(tag, report.toString());
        Logger2.d(tag, StringDecoder.decode("") + report.imei);
        Logger2.d(tag, StringDecoder.decode("") + report.getMd5imei());
        report.send();
    }

    /**
     * reportEvent passes a null type to reportEventType, which passes null step and wasteTime to
     * reportWithDetail; there the nulls are skipped by the isEmpty checks.
     */
    public void reportEvent(String index, int num) {
        reportEventType(index, null, num);
    }

    public void reportEventType(String index, ReportType type, int num) {
        reportWithDetail(index, type, num, null, null);
    }

    /**
     * The caller's index replaces the session id, and type, step and wasteTime are set only when
     * given.
     */
    public void reportWithDetail(String index, ReportType type, int num, String step, String wasteTime) {
        XmsdkReport report = new XmsdkReport(context);

        report.setAppid(appId);
        report.setNum(String.valueOf(num));
        if (type != null) {
            report.setType(type);
        }
        report.setClient(StringDecoder.decode(""));
        report.setCpChannel(FileUtils.getChannel(context));
        report.setCID(FileUtils.getChannel(context));
        if (!TextUtils.isEmpty(step)) {
            report.setStep(step);
        }
        if (!TextUtils.isEmpty(wasteTime)) {
            report.setWasteTime(wasteTime);
        }
        if (!TextUtils.isEmpty(Client.UDID)) {
            report.setUdid(Client.UDID);
        }
        if (!TextUtils.isEmpty(Client.OAID)) {
            report.setOaid(Client.OAID);
        }
        report.ver = StringDecoder.decode("");
        report.index = index;
        String imeiMd5 = GeneralStatInfo.getImeiMd5();
        report.imei = GeneralStatInfo.getImeiSha1();
        report.setMd5imei(imeiMd5);
		report.getExt().exname = GeneralStatInfo.getUnionId();
		ServiceToken mToken = TokenManager.getInstance().getToken(context, null);
		if(mToken != null){
			report.setUid(mToken.getFuid());
		}
		Logger2.d(tag, report.toString());
        Logger2.d(tag, StringDecoder.decode("") + report.imei);
        Logger2.d(tag, StringDecoder.decode("") + report.getMd5imei());
        report.send();
    }

    /**
     * Only reportCode reads the session id, so a new value affects only code reports sent after
     * this call.
     */
    public void resetSessionId() {
        sessionId = MD5.getMD5(UUID.randomUUID().toString().getBytes());
    }


    public void reportBid522() {
        // Only the key is checked; the mapped value is not read here.
        if (excludedPackages.containsKey(context.getPackageName())) {
            return;
        }
        Bid522Report report = new Bid522Report(context);
        report.setAppid(appId);
        report.ver = StringDecoder.decode("");
        report.setChannelId(FileUtils.getChannel(context));
        report.setCpChannel(FileUtils.getChannel(context));
        report.setClient(StringDecoder.decode(""));
        report.getExt().from = StringDecoder.decode("");
        String imeiMd5 = GeneralStatInfo.getImeiMd5();
        report.imei = GeneralStatInfo.getImeiSha1();
        // The bid IMEI is set to the same SHA-1 value already stored in imei.
        report.setBidImei(report.imei);
        report.setMd5imei(imeiMd5);
        if (!TextUtils.isEmpty(Client.UDID)) {
            report.setUdid(Client.UDID);
        }
        if (!TextUtils.isEmpty(Client.OAID)) {
            report.setOaid(Client.OAID);
        }
        report.getExt().exname = GeneralStatInfo.getUnionId();
        Logger2.d(tag, report.toString());
        Logger2.d(tag, StringDecoder.decode("") + report.getBidImei());
        Logger2.d(tag, StringDecoder.decode("") + report.getMd5imei());
        report.send();
    }

}
