package com.bytedance.sdk.openadsdk.downloadnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import app.common.model.AnalyticsEvent;
import app.common.model.DialogParams;
import app.common.rule.PermissionCallback;
import app.download.api.sdk.common.config.ResponseCallback;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTDownloadEventLogger;
import com.bytedance.sdk.openadsdk.core.SdkContext;
import com.bytedance.sdk.openadsdk.core.widget.CustomAlertDialog;
import com.bytedance.sdk.openadsdk.core.widget.DelegateActivity;
import com.bytedance.sdk.openadsdk.downloadnew.callback.DownloadDialogHelper;
import com.bytedance.sdk.openadsdk.downloadnew.callback.DownloadEventReporter;
import com.bytedance.sdk.openadsdk.downloadnew.callback.DownloadHttpRequester;
import com.bytedance.sdk.openadsdk.downloadnew.callback.DownloadPermissionHelper;
import com.bytedance.sdk.openadsdk.event.EventBatcher;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;

/** The ad SDK's adapters that the download layer calls: permissions, dialogs, HTTP and download events. */
@RunWith(RobolectricTestRunner.class)
public class DownloadAdaptersTest {
    private Application app;
    private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void startSdk() {
        app = RuntimeEnvironment.getApplication();
        TTAdSdk.init(app, new TTAdConfig.Builder().appId("5001").downloadEventLogger(new TTDownloadEventLogger() {
            public void onEvent(AnalyticsEvent event) { calls.add("event " + event.getAction()); }
            public void onV3Event(AnalyticsEvent event) { calls.add("v3 " + event.getAction()); }
            public boolean shouldFilterOpenSdkLog() { return false; }
        }).build());
    }

    private final PermissionCallback permissionCallback = new PermissionCallback() {
        public void onGranted() { calls.add("granted"); }
        public void onDenied(String permission) { calls.add("denied " + permission); }
    };

    @Test
    public void permissionsHeldAreGrantedAtOnceOthersAskedForByTheDelegateActivity() throws Exception {
        // each result is reported as a statistics event: the SDK's settings name a local report server
        MockWebServer reports = new MockWebServer();
        reports.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse();
            }
        });
        reports.start();
        SdkContext.getConfigManager().reportUrl = reports.url("/stats").toString();
        Activity host = Robolectric.setupActivity(Activity.class);
        DownloadPermissionHelper helper = new DownloadPermissionHelper(app);
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        assertTrue(helper.hasPermission(null, Manifest.permission.INTERNET));
        assertFalse(helper.hasPermission(app, Manifest.permission.CAMERA));

        helper.requestPermissions(host, new String[] {Manifest.permission.INTERNET}, permissionCallback);
        helper.requestPermissions(host, new String[] {Manifest.permission.CAMERA}, permissionCallback);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // the intent extras' names are hidden (""): the type, put last, is all the intent keeps, so the
        // DelegateActivity asks for no permissions and stops, and the asker hears nothing
        assertThrows(IllegalArgumentException.class, () -> Robolectric.buildActivity(DelegateActivity.class, intent).setup());
        assertEquals("[granted]", calls.toString());
        // sent with the batch due after the flush interval
        ShadowSystemClock.advanceBy(Duration.ofMillis(EventBatcher.Config.aggressiveConfig().flushIntervalMs));
        assertEquals("/stats", reports.takeRequest(5, TimeUnit.SECONDS).getPath());
        for (int i = 0; i < 100 && !SdkContext.getEventUploader().batcher.pending.isEmpty(); i++) {
            Thread.sleep(20);
        }
        reports.shutdown();
    }

    private DialogParams params(android.content.Context context, int theme) {
        return new DialogParams.DialogParamsBuilder(context).setTitle("Install").setMessage("Install the app?")
                .setPositiveLabel("Yes").setNegativeLabel("No").setTheme(theme)
                .setListener(new DialogParams.DialogListener() {
                    // the download layer's naming: onCancel is the positive button, onShow the negative one
                    public void onShow(DialogInterface dialog) { calls.add("negative"); }
                    public void onDismiss(DialogInterface dialog) { calls.add("cancelled"); }
                    public void onCancel(DialogInterface dialog) { calls.add("positive"); }
                }).create();
    }

    @Test
    public void dialogsShowOnTheActivityOrThroughTheDelegateActivity() {
        Activity host = Robolectric.setupActivity(Activity.class);
        DownloadDialogHelper helper = new DownloadDialogHelper(app);
        AlertDialog plain = (AlertDialog) helper.buildDialog(params(host, 0));
        plain.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AlertDialog custom = (AlertDialog) helper.buildDialog(params(host, 1));
        assertTrue(custom instanceof CustomAlertDialog);
        custom.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // no Activity: the SDK's own dialog through the DelegateActivity, whose intent extras' names are hidden
        // (""): the type, put last, replaces the binder of the answer, so the answer reaches no one
        helper.buildDialog(params(app, 0));
        Robolectric.buildActivity(DelegateActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[negative, positive]", calls.toString());
    }

    @Test
    public void httpRequestsAnswerTheCallbackWithTheBodyOrTheError() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("ok-body"));
        server.enqueue(new MockResponse().setResponseCode(500));
        server.start();
        ResponseCallback callback = new ResponseCallback() {
            public void onSuccess(String body) { calls.add("success " + body); }
            public void onError(Throwable error) { calls.add("error"); }
        };
        DownloadHttpRequester requester = new DownloadHttpRequester(app);
        requester.request("GET", server.url("/a?id=1").toString(), Collections.<String, Object>singletonMap("k", 1), callback);
        requester.request("GET", server.url("/b").toString(), Collections.<String, Object>emptyMap(), callback);
        assertEquals("[success ok-body, error]", calls.toString());
        assertEquals("/a?id=1", server.takeRequest().getPath());
        server.shutdown();
    }

    @Test
    public void downloadEventsGoToTheHostsLogger() {
        AnalyticsEvent event = new AnalyticsEvent.AnalyticsEventBuilder().setAction("click_start").setScreen("feed").build();
        DownloadEventReporter reporter = new DownloadEventReporter(app);
        reporter.onEvent(event);
        reporter.onV3Event(event);
        assertEquals("[event click_start, v3 click_start]", calls.toString());

        TTAdSdk.init(app, new TTAdConfig.Builder().downloadEventLogger(new TTDownloadEventLogger() {
            public void onEvent(AnalyticsEvent e) { calls.add("filtered"); }
            public void onV3Event(AnalyticsEvent e) { calls.add("filtered"); }
            public boolean shouldFilterOpenSdkLog() { return true; }
        }).build());
        // the SDK's own mark is a hidden string (""), so a filtering logger gets none of them
        reporter.onEvent(event);
        assertEquals(2, calls.size());
    }
}
