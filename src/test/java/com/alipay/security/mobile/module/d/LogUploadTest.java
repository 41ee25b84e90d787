package com.alipay.security.mobile.module.d;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogUploadTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void linesAreAppendedUntilTheCapThenTheFileStartsOver() throws Exception {
        File dir = new File(folder.getRoot(), "logs");
        d_2.a(dir.getPath(), "sec.log", "head");
        d_2.a("one");
        d_2.a(new IllegalStateException("boom"));
        String text = new String(Files.readAllBytes(new File(dir, "sec.log").toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.startsWith("headone\nhead" + IllegalStateException.class.getName() + ": boom"));

        char[] big = new char[51200];
        Arrays.fill(big, 'x');
        d_2.a(new String(big));
        assertEquals("head".length() + big.length + 1, new File(dir, "sec.log").length());
    }

    @Test
    public void newestOldLogIsUploadedAndOnlyKeptWhenTheServerRefusesIt() throws Exception {
        List<String> bodies = new ArrayList<>();
        int[] status = {500};
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(status[0], -1);
            exchange.close();
        });
        server.start();
        try {
            File dir = folder.newFolder("upload");
            for (String name : new String[]{"20240101.log", "20240102.log", "20240103.log"}) {
                Files.write(new File(dir, name).toPath(), name.getBytes(StandardCharsets.UTF_8));
            }
            b_2 uploader = new b_2(dir.getPath(), new com.alipay.security.mobile.module.http.v2.a_2(
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/log"));

            uploader.a();
            assertArrayEquals(new String[]{"20240103.log"}, dir.list());

            status[0] = 200;
            uploader.a();
            assertEquals(0, dir.list().length);
            assertEquals(2, bodies.size());
            assertTrue(bodies.get(1), bodies.get(1).startsWith("{"));
        } finally {
            server.stop(0);
        }
    }
}
