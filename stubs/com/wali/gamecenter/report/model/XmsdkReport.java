// Stands in for the game-center report SDK's SDK event report (com.wali.gamecenter.report.model), not in
// this tree (see BaseReport).
package com.wali.gamecenter.report.model;

import android.content.Context;

import com.wali.gamecenter.report.ReportType;

public class XmsdkReport extends BaseReport {
    public String index;

    public XmsdkReport(Context context) {
        values.put("packageName", context.getPackageName());
    }

    @Override
    protected String bid() {
        return "xmsdk";
    }

    public void setNum(String num) {
        values.put("num", num);
    }

    public void setCID(String cid) {
        values.put("cid", cid);
    }

    public void setUid(String uid) {
        values.put("uid", uid);
    }

    public void setType(ReportType type) {
        values.put("type", type.name());
    }

    public void setStep(String step) {
        values.put("step", step);
    }

    public void setWasteTime(String wasteTime) {
        values.put("wasteTime", wasteTime);
    }

    @Override
    public org.json.JSONObject toJson() {
        org.json.JSONObject json = super.toJson();
        try {
            json.put("index", index);
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
