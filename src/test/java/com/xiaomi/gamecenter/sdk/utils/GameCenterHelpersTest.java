package com.xiaomi.gamecenter.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.com.wali.basetool.utils.MD5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class GameCenterHelpersTest {

    @Test
    public void signingTokenIsASliceOfTheParamsMd5AndItsPosition() {
        String md5 = MD5.getMD5("uidsession".getBytes(StandardCharsets.UTF_8));
        String token = SocketTouch.getP1P2("uid", "session");
        boolean found = false;
        for (int i = 1; i <= 20 && !found; i++) {
            for (int j = 1; j <= md5.length() - i && !found; j++) {
                found = token.equals(md5.substring(i, i + j) + i + j);
            }
        }
        assertTrue(token, found);
        assertEquals("3", SocketTouch.formatMibi(300));
    }

    @Test
    public void ownPackageInfoIsRead() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("mobilead", AndroidUtils.getApplicationName(app, app.getPackageName()));
        assertEquals(null, AndroidUtils.getApplicationName(app, "com.not.installed"));
    }
}
