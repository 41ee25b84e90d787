// Stands in for the pay SDK's game identity (AppInfo), which is not in this tree.
package com.xiaomi.hy.dj.model;

public class AppInfo {
    private final String appid;
    private final String appkey;
    private final String[] paymentList;

    public AppInfo(String appid, String appkey, String[] paymentList) {
        this.appid = appid;
        this.appkey = appkey;
        this.paymentList = paymentList;
    }

    public String getAppid() {
        return appid;
    }

    public String getAppkey() {
        return appkey;
    }

    public String[] getPaymentList() {
        return paymentList;
    }
}
