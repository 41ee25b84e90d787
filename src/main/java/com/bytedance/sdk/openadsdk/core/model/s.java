package com.bytedance.sdk.openadsdk.core.model;

import com.rendavio.rodlopoa.StringDecoder;

import org.json.JSONObject;

/** The ad's show conditions: the standard/full switch (a), and two further switches (n, o). */
public class s {
    public int a;
    public int n;
    public int o;

    public int a() {
        return a;
    }

    public int n() {
        return n;
    }

    public int o() {
        return o;
    }

    /** The conditions as JSON, as l writes them into the ad's JSON. */
    public JSONObject m() {
        JSONObject json = new JSONObject();
        try {
            json.put(StringDecoder.decode(""), a);
            json.put(StringDecoder.decode(""), n);
            json.put(StringDecoder.decode(""), o);
        } catch (Exception ignore) {
        }
        return json;
    }
}
