package com.alipay.apmobilesecuritysdk.e;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class iTest {

    @Test
    public void identityValuesReadBackUnderTheNamesTheyWereSetWith() {
        i.a(new c_2("a", "b", "c", "d", "e"));
        assertEquals("c", i.d());
        i.d("x");
        i.e("y");
        i.f("z");
        assertEquals("x", i.d());
        assertEquals("y", i.e());
        assertEquals("z", i.f());
        c_2 all = i.g();
        assertEquals("a" + "b" + "x" + "y" + "z", all.a() + all.b() + all.c() + all.d() + all.e());
        i.a("key", "value");
        assertEquals("value", i.a("key"));
        i.h();
        assertEquals("", i.a("key"));
    }
}
