/*
 * Sends a request through OkHttp and converts the reply into the program's HttpResponse. execute
 * derives a client with the request's own timeout from a shared base client. It builds the OkHttp
 * request, optionally rerouted to an IP from the SDK's host resolver, records the host's DNS
 * address on the request, sets User-Agent and headers, attaches a method-specific body and runs
 * the call synchronously. When a body is expected, it is returned as a stream that closes the
 * OkHttp body on close; otherwise the body is closed before returning.
 */
package app.log;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.internal.http.StatusLine;
import okhttp3.internal.Version;
import app.lib.net.core.log.RequestExecutor;
import app.net.HttpStack;
import app.security.hostname.CertHostnameVerifier;

import android.text.TextUtils;

import com.rendavio.rodlopoa.StringDecoder;

import app.core.Sdk;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class OkHttpStack implements HttpStack {

    /**
     * Base client with 10-second timeouts and a custom hostname verifier; every per-request client
     * is derived from it.
     */
    public final OkHttpClient client;

    public OkHttpStack() {
        this.client = new OkHttpClient.Builder()
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .writeTimeout(10000L, TimeUnit.MILLISECONDS)
                .hostnameVerifier(CertHostnameVerifier.INSTANCE)
                .build();
    }

    @Override
    public HttpResponse execute(HttpRequestInfo<?> request, Map<String, String> headers) throws IOException {
        int timeoutMs = request.getTimeoutMs();
        // newBuilder shares the base client's connection pool, so only the timeouts and the retry
        // and redirect settings differ per request. For example, a request timeout of 2500 gives
        // 2500 ms for connect, read and write alike.
        final OkHttpClient client = this.client.newBuilder()
                .connectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .readTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .writeTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(true)
                .followRedirects(true)
                .build();
        Request.Builder requestBuilder = buildOkHttpRequest(request);
        if (requestBuilder == null) {
            // A null request URL yields no builder, and the call ends here.
            throw new IllegalArgumentException(StringDecoder.decode(""));
        }
        // Does a blocking DNS lookup of the request's own host on this thread; the result is only
        // recorded on the request and is not used for the connection.
        setIpAddress(request);
        if (!TextUtils.isEmpty(request.getUserAgent())) {
            // The OkHttp version string is appended after a space, and the existing value of that
            // header is removed first so that only one value remains.
            String userAgent = request.getUserAgent() + " " + Version.userAgent();
            // 更新 User-Agent
            requestBuilder
                    .removeHeader(StringDecoder.decode(""))
                    .addHeader(StringDecoder.decode(""), userAgent);
        }
        // 添加 HttpRequest 中的 Headers 到 httpRequestBuilder
        Map<String, String> hh = request.getHeaders();
        if (hh != null) {
            for (String key : hh.keySet()) {
                requestBuilder.addHeader(key, hh.get(key));
            }
        }
        // 添加传入的 Headers 到 httpRequestBuilder
        if (headers != null) {
            for (String key : headers.keySet()) {
                // header replaces any value set above, so for a key present in both maps the
                // passed-in value wins: X: a from the request and X: b from here leaves only X: b.
                requestBuilder.header(key, headers.get(key));
            }
        }
        addRequestBody(requestBuilder, request);
        Response okResponse = client
                .newCall(requestBuilder.build())
                .execute();
        StatusLine responseStatus = StatusLine.get(okResponse);
        // Stays true unless the body is handed to the returned stream, so the body is closed on
        // every other path, including the -1 status exception.
        boolean shouldClose = true;
        final ResponseBody body = okResponse.body();
        try {
            int responseCode = responseStatus.code;
            if (responseCode == -1) {
                throw new IOException(StringDecoder.decode(""));
            }
            if (hasResponseBody(request.getMethod(), responseCode)) {
                shouldClose = false;
                // contentLength is -1 when OkHttp does not know the length, and the int cast keeps
                // that value.
                return new HttpResponse(responseCode, parseHeaders(okResponse.headers()),
                        (int) body.contentLength(), new ResponseBodyStream(body));
            }
            return new HttpResponse(responseCode, parseHeaders(okResponse.headers()));
        } finally {
            if (shouldClose) {
                body.close();
            }
        }
    }

    /**
     * Copies headers in order and keeps repeated names as separate entries; a null Headers gives
     * an empty list.
     */
    public static List<Header> parseHeaders(Headers headers) {
        if (headers == null) {
            return new ArrayList<>();
        }
        List<Header> responseHeaders = new ArrayList<>(headers.size());
        for (int i = 0, len = headers.size(); i < len; i++) {
            String name = headers.name(i);
            String value = headers.value(i);
            if (name != null) {
                responseHeaders.add(new Header(name, value));
            }
        }
        return responseHeaders;
    }

    public final void setIpAddress(HttpRequestInfo<?> requestInfo) {
        if (requestInfo != null) {
            String ip = resolveIpAddress(requestInfo);
            requestInfo.setIpAddrStr(ip);
        }
    }

    /**
     * Any failure, such as a malformed URL or an unknown host, leaves the empty string.
     */
    public final String resolveIpAddress(HttpRequestInfo<?> requestInfo) {
        if (requestInfo == null || requestInfo.getUrl() == null) {
            return "";
        }
        String ip = "";
        try {
            URL url = new URL(requestInfo.getUrl());
            InetAddress inetAddress = InetAddress.getByName(url.getHost());
            ip = inetAddress.getHostAddress();
        } catch (Exception e) {
        }
        return ip;
    }

    /**
     * Returns null only when there is no request or URL; a malformed URL throws
     * MalformedURLException instead.
     */
    public final Request.Builder buildOkHttpRequest(HttpRequestInfo<?> requestInfo) throws MalformedURLException {
        if (requestInfo == null || requestInfo.getUrl() == null) {
            return null;
        }
        Request.Builder requestBuilder = new Request.Builder();
        URL url = new URL(requestInfo.getUrl());
        final String host = url.getHost();
        String ip = null;
        RequestExecutor requestExecutor = Sdk.executor;
        if (requestExecutor != null) {
            // Sdk.executor is optional; without it, or when it returns an empty result, the
            // original URL is used.
            ip = requestExecutor.resolveHost(host);
        }
        //如果解析到了ip，那么替换原来的url，并把原域名写入header
        boolean success = false;
        if (!TextUtils.isEmpty(ip)) {
            try {
                URL ipURL = new URL(url.toString().replaceFirst(host, ip));
                requestBuilder
                        .url(ipURL)
                        .addHeader(StringDecoder.decode(""), host);
                success = true;
            } catch (Exception e) {
            }
        }
        if (!success) {
            requestBuilder.url(url);
        }
        return requestBuilder;
    }

    public static void addRequestBody(Request.Builder requestBuilder, HttpRequestInfo<?> request) {
        // Maps the request's integer method code to an OkHttp method. Codes 1, 2 and 7 get a body
        // from createRequestBody, while -1 posts getPostBody only when it is non-null and
        // otherwise leaves the builder's default GET. Any other code throws.
        switch (request.getMethod()) {
            case 0:
                requestBuilder.get();
                break;
            case 3:
                requestBuilder.delete();
                break;
            case 1:
                requestBuilder.post(createRequestBody(request));
                break;
            case 2:
                requestBuilder.put(createRequestBody(request));
                break;
            case 4:
                requestBuilder.head();
                break;
            case 5:
                requestBuilder.method(StringDecoder.decode(""), (RequestBody) null);
                break;
            case 6:
                requestBuilder.method(StringDecoder.decode(""), (RequestBody) null);
                break;
            case 7:
                requestBuilder.patch(createRequestBody(request));
                break;
            case -1:
                byte[] postBody = request.getPostBody();
                if (postBody != null) {
                    requestBuilder.post(RequestBody.create(
                            MediaType.parse(request.getBodyContentType()),postBody));
                }
                break;
            default:
                throw new IllegalStateException(StringDecoder.decode(""));
        }
    }

    public static RequestBody createRequestBody(HttpRequestInfo request) {
        final byte[] body = request.getBody();
        // POST, PUT and PATCH must carry a body, so an empty one stands in for none
        if (body == null && (request.getMethod() == 1 || request.getMethod() == 2 || request.getMethod() == 7)) {
            return RequestBody.create(MediaType.parse(request.getBodyContentType()), ("").getBytes());
        }
        // Other methods with no body get null, so no body is sent.
        return body == null ? null : RequestBody.create(MediaType.parse(request.getBodyContentType()), body);
    }

    public static boolean hasResponseBody(int requestMethod, int responseCode) {
        // HEAD (code 4), 1xx, 204 and 304 replies carry no body. For example, a GET answered with
        // 200 returns true, while the same GET answered with 204 returns false.
        return requestMethod != 4
                && !(100 <= responseCode && responseCode < 200)
                // No content for 204 and 304
                && responseCode != 204
                && responseCode != 304;
    }

    /**
     * Reads from the OkHttp body stream and, when closed, also closes the ResponseBody itself.
     */
    public static class ResponseBodyStream extends FilterInputStream {

        public final ResponseBody responseBody;

        public ResponseBodyStream(ResponseBody responseBody) {
            super(getContentStream(responseBody));
            this.responseBody = responseBody;
        }

        @Override public void close() throws IOException {
            super.close();
            try {
                // Errors from this second close are ignored, so closing the stream never fails
                // because of it.
                responseBody.close();
            } catch (Throwable e) {

            }
        }
    }


    public static InputStream getContentStream(ResponseBody responseBody) {
        return getBodyStream(responseBody);
    }

    public static InputStream getBodyStream(ResponseBody responseBody) {
        // A null body gives a null stream.
        if (responseBody == null) {
            return null;
        }
        return responseBody.byteStream();
    }
}
