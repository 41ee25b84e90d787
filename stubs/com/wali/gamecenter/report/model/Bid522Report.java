// Stands in for the game-center report SDK's install/active report (bid 522, com.wali.gamecenter.report.model),
// not in this tree (see BaseReport).
package com.wali.gamecenter.report.model;

import android.content.Context;

public class Bid522Report extends BaseReport {

    public Bid522Report(Context context) {
        values.put("packageName", context.getPackageName());
    }

    @Override
    protected String bid() {
        return "522";
    }

    public void setChannelId(String channelId) {
        values.put("channelId", channelId);
    }

    public void setBidImei(String bidImei) {
        values.put("bidImei", bidImei);
    }

    public String getBidImei() {
        return (String) values.get("bidImei");
    }
}
