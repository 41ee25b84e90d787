package com.bytedance.sdk.openadsdk.c;

import com.bytedance.sdk.openadsdk.core.q;
import com.bytedance.sdk.openadsdk.h.b.c_2.a_2;
import com.rendavio.rodlopoa.StringDecoder;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class o extends g<a_2> {
    public q<com.bytedance.sdk.openadsdk.c.a_2> m = com.bytedance.sdk.openadsdk.core.p.f();

    public o(String name,
             String tag,
             e_2 store,
             q filter,
             g.b_2 cfg,
             g.a_2 cond) {
        super(name, tag, store, filter, cfg, cond);
        l = true;
    }

    @Override
    public h a(List<a_2> payloads) {
        if (m == null) {
            m = com.bytedance.sdk.openadsdk.core.p.f();
        }
        if (payloads != null
                && payloads.size() != 0
                && com.bytedance.sdk.openadsdk.core.h.f.a()) {

            JSONObject body = new JSONObject();
            try {
                JSONArray others = new JSONArray();
                for (a_2 p : payloads) {
                    others.put(p.b);
                }
                body.put(StringDecoder.decode(""), others);
            } catch (Exception ignored) {
            }
            return m.a(body);
        }
        return null;
    }
}
