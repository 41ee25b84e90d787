package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.common.model.AnalyticsEvent;
import app.intent.error.IntentError;
import app.log.ErrorCause;
import app.net.response.ApiResponse;

import com.mi.mobilead.FreshStartTestRunner;
import com.mi.mobilead.GameActivity;
import com.mi.mobilead.R;
import com.rendavio.rodlopoa.OaidListener;
import com.rendavio.rodlopoa.SdkCallbacks;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(FreshStartTestRunner.class)
public class DeviceSdkTest {

    @Test
    public void pagesOfAnOpenedActivityAreStoredInASessionButNotReadBack() throws Exception {
        EventManager.getInstance().pendingRecords.clear(); // pages of earlier tests (the manager is a singleton)
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        assertSame(controller.get(), PageInfo.topActivity());
        controller.pause();

        EventManager.flush();
        EventStore store = EventManager.getInstance().store;
        // the store's own columns: the session start, then the page shown and left, all in one session
        try (Cursor rows = store.getReadableDatabase().query(EventStore.TABLE, new String[]{"type", "session_id"},
                null, null, null, null, "_id")) {
            assertEquals(3, rows.getCount());
            rows.moveToNext();
            assertEquals(AppRecord.class.getSimpleName(), rows.getString(0));
            String session = rows.getString(1);
            assertNotNull(session);
            for (int i = 0; i < 2; i++) {
                rows.moveToNext();
                assertEquals(LaunchRecord.class.getSimpleName(), rows.getString(0));
                assertEquals(session, rows.getString(1));
            }
        }
        // a record's body names its class and its fields by hidden strings (""), so none is rebuilt:
        // nothing is read back or sent (no upload URL is set, a send would fail), and the rows stay
        assertTrue(store.query(100).isEmpty());
        assertTrue(store.upload(new JSONObject()));
        assertEquals(3, DatabaseUtils.queryNumEntries(store.getReadableDatabase(), EventStore.TABLE));
    }

    @Test
    public void deviceHeaderStopsAtTheCheckTimeTheAppsStartSaved() {
        Context context = RuntimeEnvironment.getApplication();
        final AtomicReference<String> loadedId = new AtomicReference<>();
        SdkCallbacks.setListener(new SdkCallbacks.Listener() {
            @Override public void onEvent(String name, JSONObject data) {}
            @Override public void onRemoteIdGet(boolean changed, String a, String b, String c, String d, String e, String f) {}
            @Override public void onIdLoaded(String id, String secondId, String thirdId) { loadedId.set(id); }
        });
        try {
            // the app's start saves its update check time (a long) under the hidden preferences file and key (""),
            // where the uuid source reads a string: the header is never collected
            IdManager ids = new IdManager(context, new HeaderSource(context, "event_sdk"));
            assertThrows(ClassCastException.class, ids::refreshIds);
            assertNull(loadedId.get());
        } finally {
            SdkCallbacks.setListener(null);
        }
    }

    @Test
    public void storedOaidIsReadBackEmptyAndTheListenerHearsNone() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        new IdStore(context).save(new OaidRecord("oaid-0001", "uuid-1", false, 5, 1000L, 2, null));
        final AtomicReference<OaidListener.OaidResult> heard = new AtomicReference<>();
        OaidManager.setListener(new OaidListener() {
            @Override public void onOaidLoaded(OaidResult result) { heard.set(result); }
        });
        try {
            OaidManager manager = new OaidManager(context);
            // the first call waits for the load that it starts
            Map<String, String> ids = manager.getIdMap(1000);
            assertNotNull(ids);
            for (int i = 0; i < 100 && heard.get() == null; i++) {
                Thread.sleep(20);
            }
            // the record's fields are named by hidden strings (""), which putSafe skips: it is stored
            // empty, so the loaded id map is empty and the listener hears no OAID
            assertTrue(ids.isEmpty());
            assertNull(heard.get().oaid);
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
        Button hidden = new Button(activity);
        hidden.setVisibility(View.GONE);
        row.addView(hidden);
        Button play = new Button(activity);
        play.setText("Play");
        row.addView(play);
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(row);

        ViewNode node = ViewFinder.buildViewNode(play);
        assertEquals(GameActivity.class.getName(), node.page);
        assertFalse(node.path, node.path.contains("DecorView")); // the main window's root is not named
        assertTrue(node.path, node.path.contains("LinearLayout") && node.path.contains("splash_ad_container"));
        assertTrue(node.path, node.path.endsWith("Button1"));
        assertTrue(node.texts.contains("Play"));
        // the row's texts skip its hidden first child and go on to the visible ones
        assertTrue(ViewFinder.buildViewNode(row).texts.contains("Play"));
    }

    @Test
    public void mergedCustomDataIsSavedEachTime() {
        Context context = RuntimeEnvironment.getApplication();
        HeaderSource config = new HeaderSource(context, "event_sdk");
        IdManager ids = new IdManager(context, config);
        HashMap<String, Object> first = new HashMap<>();
        first.put("a", 1);
        ids.mergeCustomData(first);
        HashMap<String, Object> second = new HashMap<>();
        second.put("b", 2);
        ids.mergeCustomData(second);
        // the custom data's key is hidden ("")
        assertTrue(config.getPreferences().getString("", "").contains("\"b\""));
    }

    @Test
    public void bindingAnAbsentServiceGivesNoResultInsteadOfWaiting() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().setComponent(new ComponentName(context, "app.device.AbsentService"));
        shadowOf((Application) context).declareComponentUnbindable(intent.getComponent());
        AtomicReference<String> result = new AtomicReference<>("none yet");
        Thread caller = new Thread(() -> result.set(new ServiceBinder<Object, String>(context, intent,
                new ServiceBinder.ServiceBridge<Object, String>() {
                    @Override public Object toService(IBinder binder) { return binder; }
                    @Override public String invokeRemote(Object service) { return "called"; }
                }).execute()));
        caller.start();
        caller.join(5000);
        assertFalse(caller.isAlive());
        assertNull(result.get());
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
