package com.xiaomi.gamecenter.sdk.anti.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void start() throws Exception {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getPort() + path;
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    @Test
    public void getSendsTheQueryAndReturnsTheBody() throws Exception {
        server.enqueue(new MockResponse().setBody("line1\nline2"));
        String body = HttpUtil.httpGet(url("/check?"), "a=1");
        assertEquals("line1line2", body);
        RecordedRequest request = server.takeRequest();
        assertEquals("GET", request.getMethod());
        assertEquals("/check?a=1", request.getPath());
    }

    @Test
    public void postSendsTheParamsAsBody() throws Exception {
        server.enqueue(new MockResponse().setBody("ok"));
        assertEquals("ok", HttpUtil.httpPost(url("/report"), "x=2&y=3"));
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("x=2&y=3", request.getBody().readUtf8());
    }

    @Test
    public void failedRequestGivesEmptyString() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500).setBody("err"));
        assertEquals("", HttpUtil.httpGet(url("/"), ""));
    }

    @Test
    public void multiProcessPrefsKeepValues() {
        Context context = RuntimeEnvironment.getApplication();
        PrefsUtils.putString(context, "token", "t1");
        PrefsUtils.putLong(context, "time", 42L);
        assertEquals("t1", PrefsUtils.getString(context, "token"));
        assertEquals(42L, PrefsUtils.getLong(context, "time"));
        assertEquals("", PrefsUtils.getString(context, ""));
    }
}
