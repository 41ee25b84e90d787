// Stands in for the game-center report SDK's report base (com.wali.gamecenter.report.model), which is not in
// this tree: the report's fields, sent as one JSON object through ReportManager.
package com.wali.gamecenter.report.model;

import com.wali.gamecenter.report.ReportManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class BaseReport {
    public String ver;
    public String imei;
    protected final Map<String, Object> values = new LinkedHashMap<>();
    private final Ext ext = new Ext();

    public static class Ext {
        public String exname;
        public String from;
    }

    public Ext getExt() {
        return ext;
    }

    public void setAppid(String appid) {
        values.put("appid", appid);
    }

    public void setClient(String client) {
        values.put("client", client);
    }

    public void setCpChannel(String cpChannel) {
        values.put("cpChannel", cpChannel);
    }

    public void setMd5imei(String md5imei) {
        values.put("md5imei", md5imei);
    }

    public String getMd5imei() {
        return (String) values.get("md5imei");
    }

    public void setUdid(String udid) {
        values.put("udid", udid);
    }

    public void setOaid(String oaid) {
        values.put("oaid", oaid);
    }

    protected abstract String bid();

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("bid", bid());
            for (Map.Entry<String, Object> e : values.entrySet()) {
                json.put(e.getKey(), e.getValue());
            }
            json.put("ver", ver);
            json.put("imei", imei);
            JSONObject extJson = new JSONObject();
            extJson.put("exname", ext.exname);
            extJson.put("from", ext.from);
            json.put("ext", extJson);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    /** Hands the report to the report SDK; dropped when the SDK was not started. */
    public void send() {
        ReportManager manager = ReportManager.getInstance();
        if (manager != null) {
            manager.send(toJson().toString());
        }
    }

    @Override
    public String toString() {
        return toJson().toString();
    }
}
