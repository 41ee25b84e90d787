package com.xiaomi.gamecenter.sdk.anti.core.reporter;

import android.content.Context;
import android.text.TextUtils;

import cn.com.wali.basetool.log.Logger;

import com.google.protobuf.InvalidProtocolBufferException;
import com.mi.milink.sdk.aidl.PacketData;
import com.rendavio.rodlopoa.StringDecoder;
import com.xiaomi.gamecenter.sdk.anti.model.AppInfo2;
import com.xiaomi.gamecenter.sdk.anti.model.DeviceInfo;
import com.xiaomi.gamecenter.sdk.anti.model.UserInfo;
import com.xiaomi.gamecenter.sdk.anti.core.AntiManager;
import com.xiaomi.gamecenter.sdk.anti.core.proto.AntiAddiction;
import com.xiaomi.gamecenter.sdk.utils.Client;
import com.xiaomi.hy.dj.net.PacketSender;

public class TimeReporter {

    /**
     * 上报时长
     */
    public static ReportResult sendTimeReport(Context context, ReportResult reportResult, UserInfo userInfo, DeviceInfo deviceInfo, AppInfo2 appInfo2, String packageName, long timeSubmit) {
        AntiAddiction.TimeReportReq.Builder builder = AntiAddiction.TimeReportReq.newBuilder();

        //服务器的时间戳
        builder.setServerTimeStamp(reportResult != null ? reportResult.getServerTimeStamp() : 0);
        builder.setDeltaTime(timeSubmit);

        //包名
        builder.setPackageName(packageName);
        long fuid = 0;
        if (userInfo != null) {
            try {
                //fuid
                fuid = Long.parseLong(userInfo.getFuid());
                builder.setFuid(fuid);
            } catch (NumberFormatException e) {
            }

            if (!TextUtils.isEmpty(userInfo.getOpenSession())) {
                builder.setOpenSession(userInfo.getOpenSession());
            }
            if (!TextUtils.isEmpty(userInfo.getOpenId())) {
                builder.setOpenId(userInfo.getOpenId());
            }
            //游客标志
            builder.setVisitor(userInfo.isVisitor() ? 1 : 0);

            if (deviceInfo != null) {
                if (!TextUtils.isEmpty(deviceInfo.getImei())) {
                    builder.setImei(deviceInfo.getImei());
                }
                if (!TextUtils.isEmpty(deviceInfo.getImsi())) {
                    builder.setImsi(deviceInfo.getImsi());
                }
                if (!TextUtils.isEmpty(deviceInfo.getOaid())) {
                    builder.setOaid(deviceInfo.getOaid());
                }
                builder.setDeviceNo(deviceInfo.getDeviceNo());
                builder.setUa(deviceInfo.getUa());
            }

            if (appInfo2 != null) {
                if (!TextUtils.isEmpty(appInfo2.getDevAppId())) {
                    builder.setDevAppId(appInfo2.getDevAppId());
                }
                builder.setIsForceRealName(appInfo2.isForceRealName());
                String channel = Client.getChannel(context);
                if (!TextUtils.isEmpty(channel)) {
                    builder.setChannel(channel);
                }
                builder.setIsSingleSdk(appInfo2.isSingleSdk());
            }
            builder.setSdkVersion(AntiManager.getInstance().getSdkVersion());
            //用户时间
            builder.setClientTimeStamp(System.currentTimeMillis());

            // 日志中不输出会话凭证
            Logger.debug(StringDecoder.decode(""), builder.clone().clearOpenSession().toString());

            //响应数据
            AntiAddiction.TimeReportRsp rsp = null;

            PacketData pd = new PacketData();
            pd.setCommand(StringDecoder.decode(""));
            pd.setData(builder.build().toByteArray());

            PacketData r = PacketSender.getInstance().send(pd);

            //解析响应数据
            if (r != null) {
                switch (r.getBusiCode()) {
                    case 515:
                    case 519:
                    case 520:
                        Logger.error(StringDecoder.decode("") + r.getBusiCode());
                        return null;
                    default:
                        break;
                }
                try {
                    rsp = AntiAddiction.TimeReportRsp.parseFrom(r.getData());
                } catch (InvalidProtocolBufferException e) {
                    Logger.error(StringDecoder.decode(""));
                }
            }
            if (rsp == null) {
                Logger.error(StringDecoder.decode(""), StringDecoder.decode(""));
                return null;
            }

            Logger.info(StringDecoder.decode(""), StringDecoder.decode("") + rsp.toString());

            reportResult = new ReportResult(packageName);
            reportResult.setFuid(fuid);
            reportResult.setOffline(false);
            reportResult.setRetCode(rsp.getRetCode());
            reportResult.setLimitType(rsp.getLimitType());
            reportResult.setReceivedTime(System.nanoTime() / 1000000L);
            reportResult.setLeftMillis(rsp.getLeftMillis());
            reportResult.setServerTimeStamp(rsp.getServerTimeStamp());
            reportResult.setTotalMillis(rsp.getTotalMillis());
            reportResult.setPlayedMillis(rsp.getTotalMillis() - reportResult.getLeftMillis());
            return reportResult;
        }
        return null;
    }
}
