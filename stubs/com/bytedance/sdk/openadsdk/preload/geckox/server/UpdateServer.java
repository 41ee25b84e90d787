package com.bytedance.sdk.openadsdk.preload.geckox.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the vendor's offline-package update and statistics server, on 127.0.0.1.
 * It answers an update check from the packages laid out in a folder:
 * {@code <dir>/<access key>/<channel>/<version>.zip} is a version's full package and
 * {@code <dir>/<access key>/<channel>/<from>-<to>.patch} a patch between two versions. For each
 * access key asked about, every channel whose newest version is above the local one is offered
 * (limited to the group's target channels when it names any), with a patch from the local version
 * when one lies there. Package files are served under {@code /files/}; any other POST is taken as
 * a statistics upload and kept.
 */
public final class UpdateServer {
    private final File dir;
    private final Gson gson = new Gson();
    private final List<String> statistics = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> checks = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer server;

    public UpdateServer(File dir) {
        this.dir = dir;
    }

    /** Starts on a free port of 127.0.0.1 and returns the URL to post checks to. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return baseUrl() + "/check";
    }

    public void stop() {
        server.stop(0);
    }

    /** The bodies of the update checks received. */
    public List<String> checks() {
        return new ArrayList<>(checks);
    }

    /** The bodies of the statistics uploads received. */
    public List<String> statistics() {
        return new ArrayList<>(statistics);
    }

    private String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("/files/")) {
                File file = new File(dir, path.substring("/files/".length()));
                if (!file.getCanonicalPath().startsWith(dir.getCanonicalPath()) || !file.isFile()) {
                    reply(exchange, 404, new byte[0]);
                } else {
                    reply(exchange, 200, Files.readAllBytes(file.toPath()));
                }
                return;
            }
            String body = read(exchange.getRequestBody());
            JsonObject json = JsonParser.parseString(body).getAsJsonObject();
            if (json.has("local")) {
                checks.add(body);
                reply(exchange, 200, answer(json).getBytes(StandardCharsets.UTF_8));
            } else {
                statistics.add(body);
                reply(exchange, 200, "{\"status\":0}".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            reply(exchange, 400, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private String answer(JsonObject check) throws IOException {
        JsonObject local = check.getAsJsonObject("local");
        JsonObject deployments = check.has("deployments") ? check.getAsJsonObject("deployments") : new JsonObject();
        JsonObject packages = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : local.entrySet()) {
            String accessKey = entry.getKey();
            List<String> targets = targets(deployments.get(accessKey));
            JsonArray offered = new JsonArray();
            File[] channels = new File(dir, accessKey).listFiles(File::isDirectory);
            if (channels != null) {
                for (File channel : channels) {
                    if (!targets.isEmpty() && !targets.contains(channel.getName())) {
                        continue;
                    }
                    JsonObject localChannel = entry.getValue().getAsJsonObject().getAsJsonObject(channel.getName());
                    long localVersion = localChannel == null || !localChannel.has("localVersion") ? 0 : localChannel.get("localVersion").getAsLong();
                    JsonObject offer = offer(accessKey, channel, localVersion);
                    if (offer != null) {
                        offered.add(offer);
                    }
                }
            }
            packages.add(accessKey, offered);
        }
        JsonObject data = new JsonObject();
        data.add("packages", packages);
        JsonObject response = new JsonObject();
        response.addProperty("status", 0);
        response.add("data", data);
        return gson.toJson(response);
    }

    private static List<String> targets(JsonElement group) {
        List<String> names = new ArrayList<>();
        if (group != null && group.isJsonObject() && group.getAsJsonObject().has("targetChannels")) {
            for (JsonElement target : group.getAsJsonObject().getAsJsonArray("targetChannels")) {
                names.add(target.getAsJsonObject().get("channelName").getAsString());
            }
        }
        return names;
    }

    private JsonObject offer(String accessKey, File channel, long localVersion) throws IOException {
        long latest = -1;
        String[] names = channel.list();
        for (String name : names == null ? new String[0] : names) {
            if (name.endsWith(".zip")) {
                latest = Math.max(latest, Long.parseLong(name.substring(0, name.length() - 4)));
            }
        }
        if (latest <= localVersion) {
            return null;
        }
        String prefix = accessKey + "/" + channel.getName() + "/";
        JsonObject offer = new JsonObject();
        offer.addProperty("channel", channel.getName());
        offer.addProperty("version", latest);
        offer.add("fullPackage", file(prefix + latest + ".zip", latest));
        File patch = new File(channel, localVersion + "-" + latest + ".patch");
        if (localVersion > 0 && patch.isFile()) {
            offer.add("patch", file(prefix + patch.getName(), latest));
        }
        return offer;
    }

    private JsonObject file(String relativePath, long id) throws IOException {
        byte[] bytes = Files.readAllBytes(new File(dir, relativePath).toPath());
        JsonObject file = new JsonObject();
        file.addProperty("id", id);
        JsonArray urls = new JsonArray();
        urls.add(baseUrl() + "/files/" + relativePath);
        file.add("urlList", urls);
        file.addProperty("md5", md5(bytes));
        file.addProperty("length", bytes.length);
        return file;
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8.name());
    }

    private static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
