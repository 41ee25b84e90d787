package com.mi.milink.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mi.milink.sdk.account.manager.MiSimpleAccountManager;
import com.mi.milink.sdk.aidl.PacketData;
import com.mi.milink.sdk.base.Global;
import com.mi.milink.sdk.config.MiLinkIpInfoManager;
import com.mi.milink.sdk.data.ClientAppInfo;
import com.mi.milink.sdk.data.Const;
import com.mi.milink.sdk.event.MiLinkEvent;
import com.mi.milink.sdk.event.MiLinkEvent.ClientActionEvent.EventType;
import com.mi.milink.sdk.session.common.OptimumServerData;
import com.mi.milink.sdk.session.common.RecentlyServerData;
import com.mi.milink.sdk.session.common.Request;
import com.mi.milink.sdk.session.common.ServerProfile;
import com.mi.milink.sdk.session.persistent.MiLinkBackupServerManager;
import com.mi.milink.sdk.session.persistent.MiLinkServerManager;
import com.mi.milink.sdk.session.persistent.MnsCodeCopeWaysHasListener;
import com.mi.milink.sdk.session.persistent.Session;
import com.mi.milink.sdk.session.simplechannel.SessionForSimpleChannel;
import com.mi.milink.sdk.util.compress.ZLibCompression;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MiLinkTest {
    public final List<Object> events = new ArrayList<>();

    @Subscribe
    public void onEvent(MiLinkEvent.ClientActionEvent e) {
        events.add(e.mEventType);
    }

    @Subscribe
    public void onEvent(MiLinkEvent.ServerNotificationEvent e) {
        events.add(e.mEventType);
    }

    @Before
    public void setUp() {
        Global.init(RuntimeEnvironment.getApplication(), new ClientAppInfo(false, false));
    }

    @Test
    public void payloadCompressesAndDecompresses() {
        byte[] payload = new byte[5000];
        for (int i = 0; i < payload.length; i++) {
            payload[i] = (byte) (i % 7);
        }
        ZLibCompression zlib = new ZLibCompression();
        byte[] packed = zlib.compress(payload);
        assertTrue(packed.length < payload.length);
        assertArrayEquals(payload, zlib.decompress(packed));
        // a cut-off stream ends instead of looping
        assertTrue(zlib.decompress(Arrays.copyOf(packed, packed.length / 2)).length < payload.length);
        assertNull(zlib.compress(null));
    }

    @Test
    public void serverListsComeInTheOrderTheCodeBuildsThem() {
        int[] ports = Const.ServerPort.PORT_ARRAY;
        MiLinkIpInfoManager ips = MiLinkIpInfoManager.getInstance();
        ServerProfile optimum = new ServerProfile("127.0.0.2", 9000, 1, 4);
        ServerProfile backup = new ServerProfile("127.0.0.3", 9001, 1, 4);
        OptimumServerData optimumData = new OptimumServerData();
        optimumData.setOptimumServers(new ArrayList<>(Collections.singletonList(optimum)));
        ips.setCurrentApnOptimumServerData(optimumData);
        ips.setDefaultServer(new ServerProfile("127.0.0.1", 0, 1, 4));
        ips.setBackupServerList(new ArrayList<>(Collections.singletonList(backup)));
        ips.setRecentlyServerData(null);

        MiLinkServerManager manager = MiLinkServerManager.getInstance();
        ServerProfile[] first = manager.reset(false);
        assertEquals(4, first.length);
        assertEquals(optimum, first[0]);
        for (int i = 1; i < 4; i++) {
            assertEquals("127.0.0.1:" + ports[i - 1], first[i].getServerIP() + ":" + first[i].getServerPort());
        }
        assertEquals(ports[3], manager.getNext(first[0], 1)[0].getServerPort());
        assertEquals(backup, manager.getNext(first[0], 1)[0]);
        assertNull(manager.getNext(first[0], 1));

        // the server connected to last time, when it is among the optimum ones, is tried alone
        RecentlyServerData recent = new RecentlyServerData();
        ServerProfile recentServer = new ServerProfile("127.0.0.2", 9000, 1, 4);
        recent.setRecentlyServer(recentServer);
        ips.setRecentlyServerData(recent);
        assertArrayEquals(new ServerProfile[] {recentServer}, manager.reset(false));
        manager.destroy();

        MiLinkBackupServerManager backups = MiLinkBackupServerManager.getInstance();
        assertArrayEquals(new ServerProfile[] {backup}, backups.reset(false));
        assertNull(backups.getNext(backup, 1));
        backups.destroy();

        // on the test channel with no test address there is no server to try
        Global.init(RuntimeEnvironment.getApplication(), new ClientAppInfo(true, false));
        ips.setTestBackupIp(new ServerProfile[] {new ServerProfile("", 0, 1, 4)});
        assertNull(manager.reset(true));
        manager.destroy();
    }

    @Test
    public void accountLoginStatePostsEventsOnTheBus() {
        EventBus bus = new EventBus();
        bus.register(this);
        MiSimpleAccountManager accounts = new MiSimpleAccountManager(bus, 1);
        accounts.initUseAnonymousMode();
        assertTrue(accounts.isAnonymousModeCurrent());
        assertTrue(accounts.appHasLogined());
        accounts.login("1001", "token", "security", null, true);
        accounts.login("1002", "token2", "security2", null, true);
        assertEquals("1002", accounts.getUserId());
        accounts.logoff();
        assertTrue(accounts.isAnonymousModeCurrent());
        accounts.userLogoff();
        assertEquals(Arrays.asList(EventType.ClientRequestLogin, EventType.ClientRequestLogin,
                EventType.ClientNotSameUserLogin, EventType.ClientRequestLogin, EventType.ClientRequestLogin,
                EventType.ClientRequestLogoff), events);
    }

    @Test
    public void serverResponseCodesReachTheRequest() {
        EventBus.getDefault().register(this);
        try {
            List<String> outcomes = new ArrayList<>();
            Request.ResponseListener listener = new Request.ResponseListener() {
                @Override
                public void onDataSendSuccess(int errCode, PacketData data) {
                    outcomes.add("ok " + data.getBusiCode());
                }

                @Override
                public void onDataSendFailed(int errCode, String errMsg) {
                    outcomes.add("failed " + errCode);
                }
            };
            PacketData sent = new PacketData();
            sent.setCommand("cmd");
            Request request = new Request(sent, listener, false);
            List<Integer> traced = new ArrayList<>();
            request.setAfterHandleCallBack((ip, port, cmd, opCode, start, end, sendSize, recvSize, seqNo, clientIp,
                    clientIsp) -> traced.add(opCode));
            Session session = new Session(1, new ServerProfile("127.0.0.1", 80, 1, 4));
            MnsCodeCopeWaysHasListener codes = new MnsCodeCopeWaysHasListener(session);

            codes.handle(request, answer(0, 7));
            codes.handle(request, answer(100, 0));
            codes.handle(request, answer(109, 0));
            codes.handle(request, answer(555, 0));
            new MnsCodeCopeWaysHasListener(new SessionForSimpleChannel(2, null)).handle(request, answer(100, 0));

            assertEquals(Arrays.asList("ok 7", "failed 100", "failed 109", "failed 555"), outcomes);
            assertEquals(Arrays.asList(7, 100, 109, 555, 100), traced);
            assertEquals(Collections.singletonList(MiLinkEvent.ServerNotificationEvent.EventType.ServiceTokenExpired),
                    events);
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    private static PacketData answer(int mnsCode, int busiCode) {
        PacketData data = new PacketData();
        data.setCommand("cmd");
        data.setMnsCode(mnsCode);
        data.setBusiCode(busiCode);
        return data;
    }
}
