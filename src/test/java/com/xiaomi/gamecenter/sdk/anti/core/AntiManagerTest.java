package com.xiaomi.gamecenter.sdk.anti.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mi.milink.sdk.aidl.PacketData;
import com.xiaomi.gamecenter.sdk.anti.LimitType;
import com.xiaomi.gamecenter.sdk.anti.ReportConfig;
import com.xiaomi.gamecenter.sdk.anti.core.proto.AntiAddiction;
import com.xiaomi.gamecenter.sdk.anti.core.reporter.ReportResult;
import com.xiaomi.gamecenter.sdk.anti.model.AppInfo2;
import com.xiaomi.gamecenter.sdk.anti.model.DeviceInfo;
import com.xiaomi.gamecenter.sdk.anti.model.UserInfo;
import com.xiaomi.hy.dj.net.PacketSender;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AntiManagerTest {
    private static final String PKG = "com.mi.mobilead";
    private final BlockingQueue<AntiAddiction.TimeReportReq> sent = new LinkedBlockingQueue<>();
    private final BlockingQueue<PacketData> answers = new LinkedBlockingQueue<>();
    private final List<String> reminders = new CopyOnWriteArrayList<>();
    private static final PacketData NO_ANSWER = new PacketData();

    @Before
    public void setUp() {
        PacketSender.getInstance().setPacketHandler(packet -> {
            try {
                sent.add(AntiAddiction.TimeReportReq.parseFrom(packet.getData()));
                PacketData answer = answers.poll(5, TimeUnit.SECONDS);
                return answer != NO_ANSWER ? answer : null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        AntiManager.getInstance().init(RuntimeEnvironment.getApplication(), new AppInfo2("2882303761517", true, false),
                new DeviceInfo("", "", "oaid", "device", "ua"),
                (pkg, type, result) -> reminders.add(pkg + " " + type + " " + result.getLeftMillis()));
        AntiManager.getInstance().setUserInfo(new UserInfo("42", "session", "open", false, 0));
    }

    @After
    public void tearDown() {
        AntiManager.getInstance().release();
        PacketSender.getInstance().setPacketHandler(null);
    }

    @Test
    public void playTimeReportFiresTheReminderOfItsAnswer() throws Exception {
        answers.add(answer(200, 0, 12 * 60_000L));
        AntiManager.getInstance().onReportRequest(PKG);
        AntiAddiction.TimeReportReq req = sent.poll(5, TimeUnit.SECONDS);
        assertEquals(42, req.getFuid());
        assertEquals(PKG, req.getPackageName());
        assertEquals("session", req.getOpenSession());
        assertEquals("device", req.getDeviceNo());
        assertTrue(req.getIsForceRealName());
        // 12 minutes left: the 10-minute reminder comes 2 minutes and 5 seconds later
        waitForMainLooperTask();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(124));
        assertTrue(reminders.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(List.of(PKG + " TIME_LEFT_10_MINUTES " + 12 * 60_000L), reminders);

        // the next report gets no answer: the time left is estimated from the last one, received a moment ago
        answers.add(NO_ANSWER);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        assertEquals(PKG, sent.poll(5, TimeUnit.SECONDS).getPackageName());
        waitForMainLooperTask();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertEquals(2, reminders.size());
        assertEquals(reminders.get(0), reminders.get(1));
    }

    @Test
    public void limitsOfTheServerReachTheGameAtOnce() throws Exception {
        answers.add(answer(6001, 1, 0));
        AntiManager.getInstance().onReportRequest(PKG);
        sent.poll(5, TimeUnit.SECONDS);
        waitForMainLooperTask();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(PKG + " FORBIDDEN 0"), reminders);
    }

    @Test
    public void curfewThatBeganBeforeMidnightHoldsAfterIt() throws Exception {
        ReportConfig.curfewStartMillis = 22 * 60 * 60_000L;
        ReportConfig.curfewEndMillis = 8 * 60 * 60_000L;
        try {
            Calendar night = Calendar.getInstance();
            night.set(Calendar.HOUR_OF_DAY, 3);
            answers.add(answer(200, 0, 30 * 60_000L, night.getTimeInMillis()));
            AntiManager.getInstance().onReportRequest(PKG);
            sent.poll(5, TimeUnit.SECONDS);
            waitForMainLooperTask();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(List.of(PKG + " CURFEW_REACHED " + 30 * 60_000L), reminders);
        } finally {
            ReportConfig.curfewStartMillis = 0;
            ReportConfig.curfewEndMillis = 0;
        }
    }

    private static PacketData answer(int retCode, int limitType, long leftMillis) {
        return answer(retCode, limitType, leftMillis, System.currentTimeMillis());
    }

    private static PacketData answer(int retCode, int limitType, long leftMillis, long serverTime) {
        PacketData data = new PacketData();
        data.setData(AntiAddiction.TimeReportRsp.newBuilder().setRetCode(retCode).setLimitType(limitType)
                .setLeftMillis(leftMillis).setTotalMillis(60 * 60_000L)
                .setServerTimeStamp(serverTime).build().toByteArray());
        return data;
    }

    private static void waitForMainLooperTask() throws InterruptedException {
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);
        }
    }
}
