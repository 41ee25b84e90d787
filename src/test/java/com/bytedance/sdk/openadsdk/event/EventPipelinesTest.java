package com.bytedance.sdk.openadsdk.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.core.SdkContext;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.core.model.AdInfo;
import com.bytedance.sdk.openadsdk.core.model.k;
import com.bytedance.sdk.openadsdk.core.settings.AdConfigCallback;
import com.bytedance.sdk.openadsdk.core.model.AdMetadata;
import com.bytedance.sdk.openadsdk.core.model.EventPayload;
import com.bytedance.sdk.openadsdk.events.EventReporterImpl;
import com.bytedance.sdk.openadsdk.events.EventStore;
import com.bytedance.sdk.openadsdk.events.RecordMatcher;
import com.bytedance.sdk.openadsdk.multipro.storage.MultiProcessClient;
import com.bytedance.sdk.openadsdk.report.EventReporter;
import com.bytedance.sdk.openadsdk.report.model.BaseEvent;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The SDK's event pipelines from its start (TTAdSdk.init). Keys, table names and the SQL are hidden
 * strings (""), so nothing reaches the tables: records live in the batchers' memory. The upload URL is
 * the settings' report URL, pointed here at a local server.
 */
@RunWith(RobolectricTestRunner.class)
public class EventPipelinesTest {
    private final MockWebServer server = new MockWebServer();
    private Context context;

    @Before
    public void startSdk() throws Exception {
        server.start();
        context = RuntimeEnvironment.getApplication();
        TTAdSdk.init(context, new TTAdConfig.Builder().appId("5001").build());
        final String reportUrl = server.url("/log").toString();
        SdkContext.setSettings(new AdConfigCallback() {
            @Override public void loadLocalConfig() {}
            @Override public void updateFromJson(JSONObject json) {}
            @Override public int getCacheMode() { return 0; }
            @Override public String getReportUrl() { return reportUrl; }
            @Override public boolean isReportLimited() { return false; }
            @Override public int getMaxCacheCount() { return 0; }
            @Override public int getTimeoutSeconds() { return 5; }
            @Override public int getSlotTimeout(String adType) { return 5; }
        });
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    private static AdInfo ad(final String tag) {
        return new AdInfo() {
            public AdMetadata getRuleConfig() { return null; }
            public String getTag() { return tag; }
            public String getLogExtra() { return "extra-" + tag; }
            public AttachedInfo getAttachedInfo() { return null; }
            public boolean isFlagEnabled() { return false; }
            public List<String> getPrimaryTrackingUrls() { return null; }
            public List<String> getSecondaryTrackingUrls() { return null; }
            public String getAdKey() { return "key" + tag; }
            public String getUniqueId() { return "u" + tag; }
            public String getTitle() { return null; }
            public String getDescription() { return null; }
            public String getButtonText() { return null; }
            public List<k> getImages() { return null; }
            public k getMainImage() { return null; }
            public LandingInfo getLandingInfo() { return null; }
            public int getAdType() { return 0; }
            public AdSlot getAdSlot() { return null; }
            public int getRenderType() { return 0; }
            public int getShowIndex() { return 0; }
        };
    }

    @Test
    public void anAdEventIsQueuedAndUploadedInABatch() throws Exception {
        server.enqueue(new MockResponse());
        AdEventReporter.reportLabelEvent(context, ad("42"), "show", "feed");

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull(request);
        assertEquals("POST", request.getMethod());
        String body = request.getBody().readUtf8();
        // every key, the batch's too, is hidden (""), so the ad's log extra, put last, is what each event's JSON keeps
        assertEquals("{\"\":[{\"\":\"extra-42\"}]}", body);
    }

    @Test
    public void aFailedBatchIsKeptAndSentAgainAfterTheRetryInterval() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse());
        AdEventReporter.reportLabelEvent(context, ad("77"), "click", "feed");

        assertTrue(server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8().contains("77"));
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS));
        assertEquals(1, SdkContext.getEventBatcher().batcher.pending.size());

        ShadowSystemClock.advanceBy(Duration.ofMillis(EventBatcher.Config.defaultConfig().retryIntervalMs));
        RecordedRequest retry = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull(retry);
        assertTrue(retry.getBody().readUtf8().contains("77"));
        for (int i = 0; i < 50 && !SdkContext.getEventBatcher().batcher.pending.isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertTrue(SdkContext.getEventBatcher().batcher.pending.isEmpty());
    }

    @Test
    public void statisticsAndTheAdShowReportArePosted() throws Exception {
        server.enqueue(new MockResponse());
        server.enqueue(new MockResponse());
        EventReporter.getInstance().sendImmediateEvent(BaseEvent.create().setLabel("page"));
        RecordedRequest stats = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull(stats);
        assertTrue(stats.getBody().readUtf8().startsWith("{\"\":[{"));

        EventPayload payload = new EventPayload();
        payload.setEventName("show");
        EventReporter.getInstance().reportAdShowAsync(Collections.singletonList(payload), ad("9"), null);
        RecordedRequest show = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull(show);
        assertEquals("POST", show.getMethod());
    }

    @Test
    public void aTrackingUrlIsKeptInItsTableUntilItsTriesRunOut() throws Exception {
        final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
        final CountDownLatch deleted = new CountDownLatch(1);
        EventStore store = new EventStore() {
            public void insert(RecordMatcher event) { calls.add("insert"); }
            public List<RecordMatcher> getAll() { return new ArrayList<>(); }
            public void update(RecordMatcher event) { calls.add("update" + event.getRetryCount()); }
            public void delete(RecordMatcher event) { calls.add("delete"); deleted.countDown(); }
        };
        new EventReporterImpl(context, store)
                .sendTrackingUrls("42", Collections.singletonList(server.url("/track").toString()), false);

        assertTrue(deleted.await(10, TimeUnit.SECONDS));
        // the hidden placeholders ("") are filled in between every character, so no URL is left to send
        assertEquals(0, server.getRequestCount());
        assertEquals(List.of("insert", "update4", "update3", "update2", "update1", "delete"), calls);
    }

    @Test
    public void aValuePutThroughTheProviderIsReadBack() {
        // the URI's separators are hidden (""), so the key carries the path's slash
        MultiProcessClient.putString("ad_prefs", "/slot", "ready");
        assertEquals("ready", MultiProcessClient.getString("ad_prefs", "/slot", null));
        assertEquals("fallback", MultiProcessClient.getString("ad_prefs", "", "fallback"));
    }
}
