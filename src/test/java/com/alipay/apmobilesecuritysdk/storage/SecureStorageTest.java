package com.alipay.apmobilesecuritysdk.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.Environment;

import com.alipay.security.mobile.module.c.b_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SecureStorageTest {

    // The cipher's algorithm names are hidden strings (""), so nothing can be encrypted:
    // the store then keeps no value at all rather than the plain one.
    @Test
    public void secretIsNeverStoredInPlainText() {
        Context context = RuntimeEnvironment.getApplication();
        SecureStorage.putSecret(context, "store", "token", "plain-secret");
        assertNull(SecureStorage.getSecret(context, "store", "token"));
        assertFalse(context.getSharedPreferences("store", Context.MODE_PRIVATE).getAll().containsValue("plain-secret"));
    }

    @Test
    public void writtenConfigIsReadFromThePropertyThenFromTheFile() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        System.setProperty("secure-config", "{\"kept\":\"1\"}");
        try {
            SecureStorage.writeValue("secure-config", "token", "v");
            assertEquals("{\"kept\":\"1\"}", b_2.a("secure-config"));
            System.clearProperty("secure-config");
            assertEquals("{\"kept\":\"1\"}", b_2.a("secure-config"));
        } finally {
            System.clearProperty("secure-config");
        }
    }
}
