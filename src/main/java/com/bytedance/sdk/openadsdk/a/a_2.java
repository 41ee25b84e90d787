package com.bytedance.sdk.openadsdk.a;

import android.content.Context;

import com.bytedance.sdk.openadsdk.core.i;
import com.bytedance.sdk.openadsdk.core.k;
import com.bytedance.sdk.openadsdk.core.p;
import com.bytedance.sdk.openadsdk.utils.ag;
import com.bytedance.sdk.openadsdk.utils.u;
import com.rendavio.rodlopoa.StringDecoder;

public class a_2 {

    public static String a() {
        return StringDecoder.decode("");
    }

    public static String a(Context context) {
        return k.a(context);
    }

    public static String b() {
        return StringDecoder.decode("");
    }

    public static String c() {
        return StringDecoder.decode("");
    }

    public static String d() {
        return ag.f();
    }

    public static String e() {
        return i.c().f();
    }

    public static String f() {
        return u.f(p.a());
    }
}
