package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.common.model.AnalyticsEvent;
import app.intent.error.IntentError;
import app.log.ErrorCause;
import app.net.response.ApiResponse;

import com.mi.mobilead.GameActivity;
import com.mi.mobilead.R;
import com.rendavio.rodlopoa.OaidListener;
import com.rendavio.rodlopoa.SdkCallbacks;

import java.net.InetAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DeviceSdkTest {

    @Test
    public void pagesOfAnOpenedActivityAreStoredInASessionAndUploaded() throws Exception {
        EventManager.getInstance().pendingRecords.clear(); // pages of earlier tests (the manager is a singleton)
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        assertSame(controller.get(), PageInfo.topActivity());
        controller.pause();

        EventManager.flush();
        EventStore store = EventManager.getInstance().store;
        List<DataRecord> stored = store.query(100);
        assertEquals(3, stored.size());
        assertTrue(stored.get(0) instanceof AppRecord);
        LaunchRecord shown = (LaunchRecord) stored.get(1);
        LaunchRecord left = (LaunchRecord) stored.get(2);
        assertEquals(GameActivity.class.getName(), shown.name);
        assertEquals(-1, shown.duration);
        assertTrue(left.duration >= 0);
        assertNotNull(left.sessionId);
        assertEquals(shown.sessionId, left.sessionId);

        MockWebServer server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        try {
            server.enqueue(new MockResponse().setBody("{}"));
            NetworkClient.getInstance().uploadUrl = "http://127.0.0.1:" + server.getPort() + "/pack";
            assertTrue(store.upload(new JSONObject().put("device", "robolectric")));
            RecordedRequest request = server.takeRequest();
            assertEquals("POST", request.getMethod());
            assertTrue(request.getBody().readUtf8().contains(GameActivity.class.getName()));
            assertTrue(store.query(100).isEmpty());
        } finally {
            NetworkClient.getInstance().uploadUrl = null;
            server.shutdown();
        }
    }

    @Test
    public void deviceHeaderIsCollectedFromTheDevice() {
        final Context app = RuntimeEnvironment.getApplication();
        // the system services the sources ask for are named by hidden strings: this device refuses them
        Context context = new ContextWrapper(app) {
            @Override public Object getSystemService(String name) {
                if (name.isEmpty()) {
                    throw new SecurityException("refused");
                }
                return super.getSystemService(name);
            }
        };
        final AtomicReference<String> loadedId = new AtomicReference<>();
        SdkCallbacks.setListener(new SdkCallbacks.Listener() {
            @Override public void onEvent(String name, JSONObject data) {}
            @Override public void onRemoteIdGet(boolean changed, String a, String b, String c, String d, String e, String f) {}
            @Override public void onIdLoaded(String id, String secondId, String thirdId) { loadedId.set(id); }
        });
        try {
            HeaderSource source = new HeaderSource(context, "event_sdk");
            source.saveSecondaryId("second-id");
            IdManager ids = new IdManager(context, source);
            assertTrue(ids.refreshIds());
            JSONObject header = ids.getLoadedData();
            assertEquals(app.getPackageName(), header.optString("package"));
            assertEquals("second-id", header.optString(HeaderSource.KEY_SECONDARY_ID));
            assertNotNull(loadedId.get());
        } finally {
            SdkCallbacks.setListener(null);
        }
    }

    @Test
    public void storedOaidIsLoadedAndHandedToTheListener() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        new IdStore(context).save(new OaidRecord("oaid-0001", "uuid-1", false, 5, 1000L, 2, null));
        final AtomicReference<String> heard = new AtomicReference<>();
        OaidManager.setListener(new OaidListener() {
            @Override public void onOaidLoaded(OaidResult result) { heard.set(result.oaid); }
        });
        try {
            OaidManager manager = new OaidManager(context);
            Map<String, String> ids = manager.getIdMap(1000);
            for (int i = 0; i < 100 && (ids == null || heard.get() == null); i++) {
                Thread.sleep(20);
                ids = manager.idMap;
            }
            assertEquals("oaid-0001", ids.get("oaid"));
            assertEquals("2", ids.get("count"));
            assertEquals("oaid-0001", heard.get());
        } finally {
            OaidManager.setListener(null);
            OaidManager.cachedOaid = null;
        }
    }

    @Test
    public void clickPathOfAViewInTheActivity() {
        Activity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        LinearLayout row = new LinearLayout(activity);
        row.setId(R.id.splash_ad_container);
        row.addView(new Button(activity));
        Button play = new Button(activity);
        play.setText("Play");
        row.addView(play);
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(row);

        ViewNode node = ViewFinder.buildViewNode(play);
        assertEquals(GameActivity.class.getName(), node.page);
        assertTrue(node.path, node.path.startsWith("/MainWindow"));
        assertTrue(node.path, node.path.contains("LinearLayout") && node.path.contains("splash_ad_container"));
        assertTrue(node.path, node.path.endsWith("Button1"));
        assertTrue(node.texts.contains("Play"));
    }

    @Test
    public void sharedModelsBuild() throws Exception {
        AnalyticsEvent event = new AnalyticsEvent.AnalyticsEventBuilder().setPersistent(true).setValue("v").build();
        assertNotNull(event);
        ApiResponse response = new ApiResponse.ApiResponseBuilder().build();
        assertEquals(0, response.getStatus());
        IntentError error = new IntentError(new ErrorCause(404, new byte[0], false, 0, null));
        assertEquals(404, error.cause.statusCode);
    }
}
