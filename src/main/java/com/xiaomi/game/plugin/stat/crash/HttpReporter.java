/*
 * Sends text bodies by POST to decoded endpoints and counts a JSON reply whose decoded integer
 * field equals 0 as success. Both sendReport (used for crash reports) and sendReportFallback (used
 * for the daily upload) go through post. post gets its connection from openConnection. For one
 * decoded protocol, that method looks at the SIM country and the active network's extra info: it
 * either routes through a fixed HTTP proxy on port 80, or rewrites the URL and sets a header to
 * the original host. Failures reach callers as IOException.
 */
package com.xiaomi.game.plugin.stat.crash;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.rendavio.rodlopoa.StringDecoder;

import java.io.BufferedReader;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONObject;

class HttpReporter {
    /**
     * Times out after 10 s to connect and 15 s to read. The body is encoded with the platform
     * default charset. The whole response is read line by line, with the value of a decoded system
     * property appended after each line.
     */
    private static String post(Context context, String urlString, String data) throws IOException {
        HttpURLConnection connection = null;
        OutputStream out = null;
        BufferedReader reader = null;

        try {
            URL url = new URL(urlString);
            connection = openConnection(context, url);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod(StringDecoder.decode(""));
            connection.setDoOutput(true);

            byte[] bytes = data.getBytes();
            out = connection.getOutputStream();
            out.write(bytes, 0, bytes.length);
            out.flush();
            out.close();
            // Nulling it stops the finally block from closing the stream a second time; the same
            // applies to reader below.
            out = null; // 已关闭，无需再次关闭
            // Forces the request to be sent. The code itself is ignored, but for an error status
            // the standard getInputStream call on the next line throws IOException.
            connection.getResponseCode(); // 触发网络访问
            reader = new BufferedReader(new InputStreamReader(new EofGuardInputStream(connection.getInputStream())));

            // 读取响应内容
            String line = reader.readLine();
            StringBuilder response = new StringBuilder();
            String newLine = System.getProperty(StringDecoder.decode(""));
            while (line != null) {
                response.append(line).append(newLine);
                line = reader.readLine();
            }

            String result = response.toString();
            reader.close();
            reader = null; // 已关闭，无需再次关闭
            return result;
        } catch (IOException ex) {
            throw ex;
        } catch (Throwable ex) {
            // Other throwables, such as a ClassCastException from openConnection, are rethrown as
            // IOException carrying only the message.
            throw new IOException(ex.getMessage());
        } finally {
            // Closes whatever is still open and always disconnects, on success and on failure.
            try {
                if (out != null) {
                    out.close();
                }
                if (reader != null) {
                    reader.close();
                }
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the URL from its protocol, two decoded constants, its path and, if present, a decoded
     * separator plus its query. The URL's own host, port, user info and fragment are not copied.
     */
    public static String buildUrlString(URL url) {
        StringBuilder sb = new StringBuilder();
        sb.append(url.getProtocol());
        sb.append(StringDecoder.decode(""));
        sb.append(StringDecoder.decode(""));
        sb.append(url.getPath());
        if (!TextUtils.isEmpty(url.getQuery())) {
            sb.append(StringDecoder.decode(""));
            sb.append(url.getQuery());
        }
        return sb.toString();
    }

    /**
     * Three outcomes. If the protocol matches and usesProxyNetwork is true, the connection goes
     * through an HTTP proxy at a decoded host on port 80. Otherwise, if needsProxyHeader is true,
     * it opens the rebuilt URL with a decoded header set to the original host. In all other cases
     * it opens the URL directly.
     */
    public static HttpURLConnection openConnection(Context context, URL url) throws IOException {
        URLConnection connection;

        if (StringDecoder.decode("").equals(url.getProtocol())) {
            boolean usesProxy = usesProxyNetwork(context);
            if (usesProxy) {
                Proxy proxy = new Proxy(
                        Proxy.Type.HTTP,
                        new InetSocketAddress(StringDecoder.decode(""), 80)
                );
                connection = url.openConnection(proxy);
            } else {
                if (needsProxyHeader(context)) {
                    String hostHeader = url.getHost();
                    String urlToRead = buildUrlString(url);
                    // Returned straight away because the header must be set on this rebuilt
                    // connection, not on one opened from the original URL.
                    HttpURLConnection httpConnection = (HttpURLConnection) new URL(urlToRead).openConnection();
                    httpConnection.addRequestProperty(StringDecoder.decode(""), hostHeader);
                    return httpConnection;
                }
                connection = url.openConnection();
            }
        } else {
            connection = url.openConnection();
        }

        // For a protocol whose connection is not an HttpURLConnection this cast throws, and post
        // wraps that as IOException.
        return (HttpURLConnection) connection;
    }

    public static boolean needsProxyHeader(Context context) {
        NetworkInfo networkInfo;
        String extraInfo;
        String countryCode = ((TelephonyManager) context.getSystemService(StringDecoder.decode(""))).getSimCountryIso();

        // A null SIM country also fails equalsIgnoreCase, so it returns false.
        if (!StringDecoder.decode("").equalsIgnoreCase(countryCode)) {
            return false;
        }

        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(StringDecoder.decode(""));
            // A missing service, a thrown exception or no active network all give false.
            if (manager == null) {
                return false;
            }

            networkInfo = manager.getActiveNetworkInfo();
        } catch (Exception e) {
            return false;
        }

        if (networkInfo == null) {
            return false;
        }

        extraInfo = networkInfo.getExtraInfo();
        if (!TextUtils.isEmpty(extraInfo) && extraInfo.length() >= 3) {
            if (extraInfo.contains(StringDecoder.decode(""))) {
                return false;
            }
            // Compares the last three characters, ignoring case, with a three-character decoded
            // value. For example, extra info "abcxyz" (length 6) is compared from offset 3, so
            // "xyz" is checked.
            return extraInfo.regionMatches(true, extraInfo.length() - 3, StringDecoder.decode(""), 0, 3);
        }

        return false;
    }

    public static boolean sendReport(Context context, String data) throws IOException {
        String response = post(context, StringDecoder.decode(""), data);
        return isSuccessResponse(response);
    }

    /**
     * Returns false for empty text, for text that fails to parse (the error is printed), and for a
     * reply where the decoded field is missing or not 0.
     */
    private static boolean isSuccessResponse(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject.has(StringDecoder.decode("")) && jsonObject.getInt(StringDecoder.decode("")) == 0) {
                    return true;
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Needs the same SIM country, service and active network as needsProxyHeader, plus extra info
     * of at least three characters that contains a decoded marker.
     */
    public static boolean usesProxyNetwork(Context context) {
        NetworkInfo networkInfo;
        String extraInfo;
        String countryCode = ((TelephonyManager) context.getSystemService(StringDecoder.decode(""))).getSimCountryIso();

        if (!StringDecoder.decode("").equalsIgnoreCase(countryCode)) {
            return false;
        }

        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(StringDecoder.decode(""));
            if (manager == null) {
                return false;
            }

            networkInfo = manager.getActiveNetworkInfo();
        } catch (Exception e) {
            return false;
        }

        if (networkInfo == null) {
            return false;
        }

        extraInfo = networkInfo.getExtraInfo();
        return !TextUtils.isEmpty(extraInfo) && extraInfo.length() >= 3 && extraInfo.contains(StringDecoder.decode(""));
    }

    public static boolean sendReportFallback(Context context, String data) throws IOException {
        String response = post(context, StringDecoder.decode(""), data);
        return isSuccessResponse(response);
    }

    // 读到末尾后始终返回 -1
    public static final class EofGuardInputStream extends FilterInputStream {
        /**
         * Set once the wrapped stream reports end of data. From then on the array read returns -1
         * without calling that stream again.
         */
        private boolean eofReached;

        public EofGuardInputStream(InputStream in) {
            super(in);
        }

        /**
         * Only this array form is guarded; the single-byte read() inherited from FilterInputStream
         * still goes straight to the wrapped stream.
         */
        @Override
        public final int read(byte[] buffer, int offset, int length) throws IOException {
            if (this.eofReached) {
                return -1;
            }
            int bytesRead = super.read(buffer, offset, length);
            if (bytesRead == -1) {
                this.eofReached = true;
            }
            return bytesRead;
        }
    }
}
