package com.alipay.security.mobile.module.device;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemClock;

import com.alipay.security.mobile.module.b.d_2;

import java.time.Duration;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    @Test
    @Config(qualifiers = "fr-rFR-w400dp-h700dp-xhdpi")
    public void fingerprintValuesComeFromTheDevice() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowBuild.setModel("Test Phone");
        ShadowBuild.setBrand("TestBrand");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(42));

        assertEquals("800", DeviceInfo.getScreenWidth(context));
        assertEquals("1400", DeviceInfo.getScreenHeight(context));
        assertEquals(Locale.FRANCE.toString(), DeviceInfo.getLocale());
        assertEquals(String.valueOf(SystemClock.elapsedRealtime()), DeviceInfo.getUptime());
        assertEquals("TestBrand", d_2.e());
        assertEquals("Test Phone", d_2.j());
    }
}
