package com.xiaomi.hy.dj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;


import com.wali.gamecenter.report.ReportManager;
import com.xiaomi.hy.dj.config.URLConfig;
import com.xiaomi.hy.dj.model.AppInfo;
import com.xiaomi.hy.dj.order.OrderListener;
import com.xiaomi.hy.dj.order.PaymentOrder;
import com.xiaomi.hy.dj.purchase.FeePurchase;
import com.xiaomi.hy.dj.stat.ReportSender;
import com.xiaomi.hy.dj.ui.PayActivity;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Orders, pay info and order queries against a pay server the test starts; the SDK is started through HyDJ. */
@RunWith(RobolectricTestRunner.class)
public class PayFlowTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer payServer = new MockWebServer();
    private final MockWebServer reportServer = new MockWebServer();
    private final AppInfo appInfo = new AppInfo("2882303761517", "app-key", new String[] {"ALIPAY"});

    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Records what the order reports, e.g. "error 3062". */
    static class Recorder implements OrderListener {
        volatile String event;

        public void onSuccess(Map<String, Object> data) { event = "success " + data; }
        public void onFailure(String errorCode, String errorInfo) { event = "failure " + errorCode; }
        public void onFailure(int code) { event = "failure " + code; }
        public void onError(int code) { event = "error " + code; }
        public void onCancel() { event = "cancel"; }
        public void onNetworkFailure() { event = "network failure"; }
        public void onComplete(String data) { event = "complete " + data; }
        public void onResult(int code, String replyId, String orderId) { event = "result " + code; }
        public void onPayResult(String payType, String data, String extra) { event = "pay " + payType; }
    }

    @Before
    public void setUp() throws Exception {
        payServer.start();
        reportServer.start();
        ReportManager.reportUrl = reportServer.url("/report").toString();
        String[] init = new String[1];
        HyDJ.getInstance().init(app, appInfo, new InitCallback() {
            public void onInitCompleted() { init[0] = "completed"; }
            public void onInitFail(String msg) { init[0] = "fail " + msg; }
        });
        assertEquals("completed", init[0]);
    }

    @After
    public void tearDown() throws Exception {
        URLConfig.URL_CREATE_ORDER = URLConfig.URL_GET_PAYINFO = URLConfig.URL_QUERY_ORDER = "";
        ReportManager.reportUrl = "";
        payServer.shutdown();
        reportServer.shutdown();
    }

    private PaymentOrder order(Recorder recorder) {
        FeePurchase purchase = new FeePurchase();
        purchase.setFeeValue("600");
        purchase.setDisplayName("gems");
        purchase.setCpOrderId("cp-1");
        PaymentOrder order = new PaymentOrder(app, appInfo, purchase);
        order.setListener(recorder);
        return order;
    }

    private static String answer(String json) {
        return Base64.encodeToString(json.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
    }

    @Test
    public void createdOrderIsPostedAndAnAnswerWithABadSignIsRejectedAndReported() throws Exception {
        URLConfig.URL_CREATE_ORDER = payServer.url("/order").toString();
        payServer.enqueue(new MockResponse().setBody(answer("{\"sign\":\"forged\",\"errcode\":\"200\"}")));
        Recorder recorder = new Recorder();

        order(recorder).createOrder(new String[] {"ALIPAY"}, null);
        await(() -> recorder.event != null);

        RecordedRequest request = payServer.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST /order", request.getMethod() + " " + request.getPath());
        assertEquals("error 3062", recorder.event);
        RecordedRequest report = reportServer.takeRequest(5, TimeUnit.SECONDS);
        assertTrue(report.getBody().readUtf8().contains("\"num\":\"3062\""));
    }

    @Test
    public void orderWithoutAPayServerIsCancelled() throws Exception {
        Recorder recorder = new Recorder();
        order(recorder).createOrder(null, null);
        await(() -> recorder.event != null);
        assertEquals("cancel", recorder.event);
    }

    @Test
    public void payInfoAndOrderQueryAnswersAreRejected() throws Exception {
        URLConfig.URL_GET_PAYINFO = payServer.url("/payinfo").toString();
        URLConfig.URL_QUERY_ORDER = payServer.url("/query").toString();
        payServer.enqueue(new MockResponse().setBody(answer("{\"sign\":\"forged\"}")));
        payServer.enqueue(new MockResponse().setBody(answer("{\"sign\":\"forged\"}")));
        Recorder recorder = new Recorder();
        PaymentOrder order = order(recorder);

        order.getPayInfo("ALIPAY", "open-1");
        await(() -> recorder.event != null);
        assertEquals("failure 3063", recorder.event);
        recorder.event = null;
        order.queryOrder("open-1");
        await(() -> recorder.event != null);
        assertEquals("failure 3064", recorder.event);
        assertEquals("/payinfo", payServer.takeRequest().getPath());
        assertEquals("/query", payServer.takeRequest().getPath());
    }

    @Test
    public void payInfoWithoutAnAnswerIsANetworkFailure() throws Exception {
        URLConfig.URL_GET_PAYINFO = payServer.url("/payinfo").toString();
        payServer.enqueue(new MockResponse().setResponseCode(500));
        Recorder recorder = new Recorder();
        order(recorder).getPayInfo("ALIPAY", "open-1");
        await(() -> recorder.event != null);
        assertEquals("network failure", recorder.event);
    }

    @Test
    public void paymentScreenEndsUnpaidWhenThePayServerRejectsTheOrder() throws Exception {
        URLConfig.URL_CREATE_ORDER = payServer.url("/order").toString();
        payServer.enqueue(new MockResponse().setBody(answer("{\"sign\":\"forged\"}")));
        FeePurchase purchase = new FeePurchase();
        purchase.setFeeValue("600");
        Intent intent = new Intent(app, PayActivity.class).putExtra(PayActivity.EXTRA_PURCHASE, purchase)
                .putExtra(PayActivity.EXTRA_UID, "open-1");
        ActivityController<PayActivity> controller = Robolectric.buildActivity(PayActivity.class, intent).setup();
        Activity activity = controller.get();

        await(activity::isFinishing);
        assertEquals(3062, shadowOf(activity).getResultCode());
        assertEquals("/order", payServer.takeRequest().getPath());
    }

    @Test
    public void paymentScreenEndsUnpaidForAPurchaseWithoutAFee() {
        Intent intent = new Intent(app, PayActivity.class).putExtra(PayActivity.EXTRA_PURCHASE, new FeePurchase());
        Activity activity = Robolectric.buildActivity(PayActivity.class, intent).setup().get();

        assertTrue(activity.isFinishing());
        assertEquals(802, shadowOf(activity).getResultCode());
    }

    @Test
    public void eventReportsCarryTheAppAndEventAfterInit() throws Exception {
        ReportSender.getInstance().reportWithDetail("pay_page", null, 140, "step-2", "35");
        String body = reportServer.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8();
        assertTrue(body, body.contains("\"appid\":\"2882303761517\"") && body.contains("\"num\":\"140\"")
                && body.contains("\"index\":\"pay_page\"") && body.contains("\"step\":\"step-2\""));
    }
}
