package com.bytedance.sdk.openadsdk.core.model;

/** The ad's demand-side source: three values l writes into its JSON. */
public class g {
    public String a;
    public String b;
    public String c;

    public String a() {
        return a;
    }

    public String b() {
        return b;
    }

    public String c() {
        return c;
    }
}
