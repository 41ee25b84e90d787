package com.ta.utdid2.device;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.rendavio.rodlopoa.StringDecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UTDeviceTest {

    // The HMAC algorithm name and the id pattern are hidden strings (""), so no new id can be made
    // and the SDK answers its hidden fallback: the same value on every call.
    @Test
    public void idStaysTheSameAcrossCallsAndAClearedPreference() {
        Context context = RuntimeEnvironment.getApplication();
        String first = UTDevice.getUtdid(context);
        assertEquals(first, UTDevice.getUtdid(context));
        context.getSharedPreferences(StringDecoder.decode(""), Context.MODE_PRIVATE).edit().clear().commit();
        assertEquals(first, UTDevice.getUtdid(context));
        assertEquals(first, UTDevice.getUtdidForUpdate(context));
    }
}
