/*
 * Static helpers for serving HTTP data from a network response or from a locally cached entry.
 * Header text is assembled line by line with CRLF endings and closed by an empty line, and
 * responses are checked before use. CacheEntry rows are looked up in or added to DatabaseManager,
 * keyed by a URL key and session count. The class also closes sockets and files quietly and moves
 * work between the main thread and one background worker thread. Most literal text comes from
 * StringDecoder at run time.
 */
package com.bytedance.sdk.openadsdk.net.http;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.proxy.PreloadSettings;
import com.bytedance.sdk.openadsdk.proxy.ResourceManifest;
import com.bytedance.sdk.openadsdk.database.CacheEntry;
import com.bytedance.sdk.openadsdk.database.DatabaseManager;
import com.bytedance.sdk.openadsdk.j.net.NetResponse;
import com.bytedance.sdk.openadsdk.j.net.ResponseMeta;
import com.rendavio.rodlopoa.StringDecoder;

import java.io.Closeable;
import java.io.File;
import java.io.FilenameFilter;
import java.io.RandomAccessFile;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.json.JSONObject;

public final class HttpUtils {
    /**
     * Bound to the main looper. runOnMainThread posts here when it is called from any other
     * thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Charset.forName runs during class initialization, so an unsupported decoded name would make
     * that initialization throw.
     */
    public static final Charset charset = Charset.forName(StringDecoder.decode(""));
    /**
     * Core size 0 with an unbounded queue means one worker thread at most, which stops after 60
     * idle seconds. Queued tasks run one by one in FIFO order.
     */
    public static final ExecutorService executor = new ThreadPoolExecutor(0, 1, 60, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());

    /**
     * Returns at least 1 in every path. On API 17 and later it uses availableProcessors. Older
     * devices count matching directory entries, and a missing directory or any throwable falls
     * back to 1.
     */
    public static int getCpuCount() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return Math.max(Runtime.getRuntime().availableProcessors(), 1);
        }

        // Older devices: count the entries of a directory whose names match a pattern.
        try {
            File dir = new File(StringDecoder.decode(""));
            if (dir.exists()) {
                File[] files = dir.listFiles(new FilenameFilter() {
                    // Compiled once per filter instance, so each listFiles call reuses it for
                    // every entry name.
                    public Pattern pattern = Pattern.compile(StringDecoder.decode(""));

                    @Override
                    public boolean accept(File dir, String filename) {
                        return pattern.matcher(filename).matches();
                    }
                });

                // listFiles returns null on an I/O error. That case falls through to the default
                // of 1.
                if (files != null) {
                    return Math.max(files.length, 1);
                }
            }
        } catch (Throwable ignored) {
        }

        return 1;
    }

    /**
     * Returns -1 for a null response, any status other than 200 or 206, a missing header or a
     * value that is not a number. For 206 it parses the text after the last separator, so a value
     * ending in the separator followed by 4096 gives 4096.
     */
    public static int getContentLength(NetResponse response) {
        if (response == null) {
            return -1;
        }

        String v;
        if (response.getStatusCode() == 200) {
            v = response.getHeaderOrDefault(StringDecoder.decode(""), null);
        } else if (response.getStatusCode() == 206) {
            String cr = response.getHeaderOrDefault(StringDecoder.decode(""), null);
            if (TextUtils.isEmpty(cr)) {
                return -1;
            }

            int separatorIndex = cr.lastIndexOf(StringDecoder.decode(""));
            // A separator that is absent, or is the last character, leaves no digits to parse.
            if (separatorIndex < 0 || separatorIndex >= cr.length() - 1) {
                return -1;
            }

            v = cr.substring(separatorIndex + 1);
        } else {
            return -1;
        }

        return parseIntOrDefault(v, -1);
    }

    /**
     * Integer.parseInt accepts a leading sign, so "-7" gives -7. "7.5", "abc" and values beyond
     * int range return defaultValue instead.
     */
    public static int parseIntOrDefault(String text, int defaultValue) {
        if (TextUtils.isEmpty(text)) {
            return defaultValue;
        }

        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * A stored entry for urlKey and sessionCount wins. Otherwise a new entry is saved only when
     * the length is positive and the tag header is non-empty. If either test fails, the result is
     * null because cacheEntry is still null there.
     */
    public static CacheEntry fetchOrCreateCacheEntry(NetResponse response, DatabaseManager database, String urlKey, int sessionCount) {
        CacheEntry cacheEntry = database.getEntry(urlKey, sessionCount);
        if (cacheEntry != null) {
            return cacheEntry;
        }

        int dataLen = getContentLength(response);
        // response must not be null at this point. getContentLength accepts null, but this call
        // dereferences the response.
        String eTag = response.getHeaderOrDefault(StringDecoder.decode(""), null);
        if (dataLen <= 0 || TextUtils.isEmpty(eTag)) {
            return cacheEntry;
        }

        // These stay empty when the response carries no request metadata, so the JSON still gets
        // all three keys.
        String remoteUrl = "";
        String headers = "";
        ResponseMeta rm = response.getRequest();
        if (rm != null) {
            remoteUrl = rm.url;
            headers = joinMapHeaders(rm.headers);
        }

        String headers2 = joinHeaders(response.getHeaders());
        String extra = "";
        // If building the JSON throws, extra stays empty and the entry is still stored.
        try {
            JSONObject extraJson = new JSONObject();
            extraJson.put(StringDecoder.decode(""), remoteUrl);
            extraJson.put(StringDecoder.decode(""), headers);
            extraJson.put(StringDecoder.decode(""), headers2);
            extra = extraJson.toString();
        } catch (Throwable ignored) {
        }

        cacheEntry = new CacheEntry(urlKey, eTag, dataLen, sessionCount, extra);
        database.put(cacheEntry);
        return cacheEntry;
    }

    /**
     * Returns null exactly when formatRange does, so callers can skip the header. Otherwise the
     * decoded prefix is put before the range text.
     */
    public static String buildRangeHeader(int rangeFrom, int rangeTo) {
        String range = formatRange(rangeFrom, rangeTo);
        return range == null ? null : StringDecoder.decode("") + range;
    }

    /**
     * rangeFrom of 0 or less yields a full-body header with length entry.size. A positive
     * rangeFrom yields a partial header. For example, size 1000 and rangeFrom 200 write 200, 999
     * and 1000 in the range line and a length of 800.
     */
    public static String buildCacheResponseHeader(CacheEntry entry, int rangeFrom) {
        StringBuilder header = new StringBuilder();
        if (rangeFrom <= 0) {
            header.append(StringDecoder.decode(""));
        } else {
            header.append(StringDecoder.decode(""));
        }

        header.append("\r\n")
                .append(StringDecoder.decode("")).append("\r\n")
                .append(StringDecoder.decode("")).append(entry.path).append("\r\n");

        // rangeFrom is not checked against entry.size, so a value past the end gives a zero or
        // negative length.
        int cl = 0;
        if (rangeFrom <= 0) {
            cl = entry.size;
            header.append(StringDecoder.decode(""));
        } else {
            header.append(StringDecoder.decode(""))
                    .append(rangeFrom).append(StringDecoder.decode(""))
                    .append(entry.size - 1).append(StringDecoder.decode("")).append(entry.size).append("\r\n")
                    .append(StringDecoder.decode(""));

            cl = entry.size - rangeFrom;
        }

        // The trailing empty CRLF ends the header block, so body bytes can follow right after it.
        header.append(cl).append("\r\n")
                .append(StringDecoder.decode("")).append("\r\n")
                .append("\r\n");

        String data = header.toString();
        if (PreloadSettings.debug) {
            StringDecoder.decode("");
        }

        return data;
    }

    /**
     * Returns null for a null or unsuccessful response. The first line joins the upper-cased
     * getContentType value, the status code and the status message with spaces.
     */
    public static String buildRequestHeader(NetResponse response, int rangeFrom) {
        if (response == null || !response.isSuccessful()) {
            return null;
        }

        StringBuilder header = new StringBuilder();
        header.append(response.getContentType().toUpperCase()).append(' ').append(response.getStatusCode()).append(' ').append(response.getStatusMessage()).append("\r\n");

        if (PreloadSettings.debug) {
            new StringBuilder().append(response.getContentType().toUpperCase()).append(" ").append(response.getStatusCode()).append(" ").append(response.getStatusMessage());
            StringDecoder.decode("");
        }

        // Cleared when a header name equals the first decoded name ignoring case. It is also
        // cleared when the name equals the second decoded name and the value equals the third.
        // Java binds && tighter than ||, which gives this grouping.
        boolean hasRangeHeader = true;
        // removeBlankHeaders removes names from the list it is given and returns that same list,
        // or null when the list is empty.
        List<ResourceManifest.Header> resHeaders = removeBlankHeaders(response.getHeaders());
        if (resHeaders != null) {
            int resSize = resHeaders.size();
            for (int i = 0; i < resSize; i++) {
                ResourceManifest.Header h = resHeaders.get(i);
                if (h == null) {
                    continue;
                }

                String name = h.name;
                String value = h.value;
                header.append(name).append(StringDecoder.decode("")).append(value).append("\r\n");

                if (StringDecoder.decode("").equalsIgnoreCase(name)
                        || StringDecoder.decode("").equalsIgnoreCase(name)
                        && StringDecoder.decode("").equalsIgnoreCase(value)) {
                    hasRangeHeader = false;
                }
            }
        }

        // Writes a range line from max(rangeFrom, 0) to cl - 1 out of cl. For example, cl 500 with
        // rangeFrom -1 writes 0, 499 and 500.
        if (hasRangeHeader) {
            int cl = getContentLength(response);
            if (cl > 0) {
                header.append(StringDecoder.decode(""))
                        .append(Math.max(rangeFrom, 0)).append(StringDecoder.decode("")).append(cl - 1)
                        .append(StringDecoder.decode("")).append(cl)
                        .append("\r\n");
            }
        }

        // A final header line, then the empty line that ends the block.
        header.append(StringDecoder.decode("")).append("\r\n")
                .append("\r\n"); // end.

        String data = header.toString();
        if (PreloadSettings.debug) {
            StringDecoder.decode("");
        }

        return data;
    }

    /**
     * Returns null when every check passes, otherwise a message for the first check that fails.
     * The order is: null, unsuccessful status, the header test, length not positive, and then,
     * only when requested, range support and a present body.
     */
    public static String checkResponseState(NetResponse response, boolean checkAcceptRanges, boolean verifyBody) {
        if (response == null) {
            if (PreloadSettings.debug) {
                StringDecoder.decode("");
                StringDecoder.decode("");
            }

            return StringDecoder.decode("");
        }

        if (!response.isSuccessful()) {
            if (PreloadSettings.debug) {
                new StringBuilder().append(StringDecoder.decode("")).append(response.getStatusCode());
                StringDecoder.decode("");
            }

            return StringDecoder.decode("") + response.getStatusCode();
        }

        String contentRange = response.getHeaderOrDefault(StringDecoder.decode(""), null);
        // Passes only when isEmptyOrPlaceholder accepts the header value. Otherwise the raw value
        // is appended to the message.
        if (!isEmptyOrPlaceholder(contentRange)) {
            if (PreloadSettings.debug) {
                new StringBuilder().append(StringDecoder.decode("")).append(contentRange);
                StringDecoder.decode("");
            }

            return StringDecoder.decode("") + contentRange;
        }

        int contentLength = getContentLength(response);
        if (contentLength <= 0) {
            if (PreloadSettings.debug) {
                new StringBuilder().append(StringDecoder.decode("")).append(contentLength);
                StringDecoder.decode("");
            }

            return StringDecoder.decode("") + contentLength;
        }

        if (checkAcceptRanges) {
            String acceptRanges = response.getHeaderOrDefault(StringDecoder.decode(""), null);
            // A missing header fails this test too, and string concatenation then puts "null" at
            // the end of the message.
            if (acceptRanges == null || !acceptRanges.contains(StringDecoder.decode(""))) {
                if (PreloadSettings.debug) {
                    new StringBuilder().append(StringDecoder.decode("")).append(acceptRanges);
                    StringDecoder.decode("");
                }

                return StringDecoder.decode("") + acceptRanges;
            }
        }

        if (verifyBody && response.getBody() == null) {
            if (PreloadSettings.debug) {
                StringDecoder.decode("");
                StringDecoder.decode("");
            }

            return StringDecoder.decode("");
        }

        return null;
    }

    /**
     * Puts the decoded separator between elements, with none after the last. A null array and an
     * empty array both give "".
     */
    public static String joinInts(int[] value) {
        if (value == null) {
            return "";
        }

        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < value.length; i++) {
            if (i < value.length - 1) {
                // value[i] + String is string concatenation, not addition, so the number is
                // appended as text.
                buffer.append(value[i] + StringDecoder.decode(""));
            } else {
                buffer.append(value[i]);
            }
        }

        return buffer.toString();
    }

    /**
     * Removes headers whose name exactly matches one of four decoded names, case-sensitively. It
     * changes the caller's list and returns it, and returns null for a null or empty list.
     */
    public static List<ResourceManifest.Header> removeBlankHeaders(List<ResourceManifest.Header> headers) {
        if (headers == null || headers.size() == 0) {
            return null;
        }

        if (PreloadSettings.debug) {
            int headerSize = headers.size();
            for (int i = 0; i < headerSize; i++) {
                ResourceManifest.Header h = headers.get(i);
                if (h == null) {
                    continue;
                }

                new StringBuilder().append(h.name).append(StringDecoder.decode("")).append(h.name);
                StringDecoder.decode("");
            }
        }

        // Matches are collected first and removed afterwards. Calling remove inside the for-each
        // would throw ConcurrentModificationException.
        List<ResourceManifest.Header> temp = new ArrayList<>();
        for (ResourceManifest.Header h : headers) {
            String name = h.name;
            if (StringDecoder.decode("").equals(name)
                    || StringDecoder.decode("").equals(name)
                    || StringDecoder.decode("").equals(name)
                    || StringDecoder.decode("").equals(name)) {
                temp.add(h);
            }
        }

        headers.removeAll(temp);
        if (PreloadSettings.debug) {
            int headerSize = headers.size();
            for (int j = 0; j < headerSize; j++) {
                ResourceManifest.Header h = headers.get(j);
                if (h == null) {
                    continue;
                }

                new StringBuilder().append(h.name).append(StringDecoder.decode("")).append(h.value);
                StringDecoder.decode("");
            }
        }

        return headers;
    }

    /**
     * Copies the pairs in the map's iteration order. A null or empty map, or any throwable during
     * the copy, gives null.
     */
    public static List<ResourceManifest.Header> mapToHeaders(Map<String, String> headers) {
        if (headers == null || headers.isEmpty()) {
            return null;
        }

        List<ResourceManifest.Header> list = null;
        try {
            Set<Map.Entry<String, String>> set = headers.entrySet();
            list = new ArrayList<>();
            for (Map.Entry<String, String> entry : set) {
                list.add(new ResourceManifest.Header(entry.getKey(), entry.getValue()));
            }
        } catch (Throwable e) {
            e.printStackTrace();
            list = null;
        }

        return list;
    }

    /**
     * Gives null rather than an empty list when no argument passes isHttpUrl. Null elements are
     * dropped because isHttpUrl rejects them.
     */
    public static List<String> filterHttpUrls(String... urls) {
        if (urls == null || urls.length == 0) {
            return null;
        }

        ArrayList<String> list = new ArrayList<>(urls.length);
        for (String url : urls) {
            if (isHttpUrl(url)) {
                list.add(url);
            }
        }

        return list.isEmpty() ? null : list;
    }

    /**
     * Null is ignored, and any throwable from close is swallowed.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable e) {
                // ignore.
            }
        }
    }

    /**
     * sync forces written data to the storage device before closing. Both calls share one try, so
     * a throw from sync also skips close.
     */
    public static void closeFileSynced(RandomAccessFile raf) {
        if (raf != null) {
            try {
                raf.getFD().sync();
                raf.close();
            } catch (Throwable e) {
                // ignore.
            }
        }
    }

    // Hands the task to the background executor when called on the main thread, runs it inline otherwise.
    public static void executeAsync(Runnable runnable) {
        if (runnable != null) {
            if (isMainThread()) {
                // From the main thread the task only runs later on the single worker. Callers
                // there must not expect its effects right after this returns.
                executor.execute(runnable);
                if (PreloadSettings.debug) {
                    StringDecoder.decode("");
                    StringDecoder.decode("");
                }
            } else {
                runnable.run();
                if (PreloadSettings.debug) {
                    StringDecoder.decode("");
                    StringDecoder.decode("");
                }
            }
        }
    }

    /**
     * Null and any failure from close are ignored.
     */
    public static void closeServerSocket(ServerSocket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (Throwable e) {
                // ignore.
            }
        }
    }

    /**
     * Same quiet close as closeServerSocket, for a client socket.
     */
    public static void closeSocket(Socket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (Throwable e) {
                // ignore.
            }
        }
    }

    /**
     * startsWith is case-sensitive, so only exact prefix matches count. Null gives false.
     */
    public static boolean isHttpUrl(String url) {
        return url != null && (url.startsWith(StringDecoder.decode("")) || url.startsWith(StringDecoder.decode("")));
    }

    /**
     * Missing or unparsable text counts as 0, so "x" gives 0.
     */
    public static int parseIntOrZero(String value) {
        return parseIntOrDefault(value, 0);
    }

    /**
     * The first branch wins, so (0, 99) writes both ends and (150, -1) writes only the start. (-1,
     * 50) writes only the end, and (0, 0) or (-1, -1) give null.
     */
    public static String formatRange(int rangeFrom, int rangeTo) {
        if (rangeFrom >= 0 && rangeTo > 0) {
            return rangeFrom + StringDecoder.decode("") + rangeTo;
        } else if (rangeFrom > 0) {
            return rangeFrom + StringDecoder.decode("");
        } else if (rangeFrom < 0 && rangeTo > 0) {
            return StringDecoder.decode("") + rangeTo;
        }

        return null;
    }

    /**
     * One name/value line per non-null header, each ending in CRLF. fetchOrCreateCacheEntry stores
     * this text inside the entry's JSON.
     */
    public static String joinHeaders(List<ResourceManifest.Header> headers) {
        if (headers == null || headers.size() == 0) {
            return "";
        }

        StringBuilder headersBuilder = new StringBuilder();
        int headersSize = headers.size();
        for (int i = 0; i < headersSize; i++) {
            ResourceManifest.Header h = headers.get(i);
            if (h == null) {
                continue;
            }

            headersBuilder.append(h.name).append(StringDecoder.decode(""))
                    .append(h.value).append("\r\n");
        }

        return headersBuilder.toString();
    }

    /**
     * Same format as joinHeaders, in the map's iteration order.
     */
    public static String joinMapHeaders(Map<String, String> headers) {
        if (headers == null || headers.size() == 0) {
            return "";
        }

        StringBuilder headersBuilder = new StringBuilder();
        Set<Map.Entry<String, String>> set = headers.entrySet();
        for (Map.Entry<String, String> entry : set) {
            headersBuilder.append(entry.getKey()).append(StringDecoder.decode(""))
                    .append(entry.getValue()).append("\r\n");
        }

        return headersBuilder.toString();
    }

    /**
     * Runs inline on the main thread. Elsewhere it posts to mainHandler and returns before the
     * runnable has run.
     */
    public static void runOnMainThread(Runnable runnable) {
        if (runnable != null) {
            if (isMainThread()) {
                runnable.run();
            } else {
                mainHandler.post(runnable);
            }
        }
    }

    /**
     * Compares the current thread with the thread that owns the main looper.
     */
    public static boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    /**
     * Null gives false. Otherwise it is true when the value starts with the decoded prefix or
     * equals either of the two decoded values.
     */
    public static boolean isEmptyOrPlaceholder(String value) {
        return value != null && (value.startsWith(StringDecoder.decode("")) || StringDecoder.decode("").equals(value) || StringDecoder.decode("").equals(value));
    }
}
