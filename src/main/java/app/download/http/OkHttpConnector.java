package app.download.http;

import android.text.TextUtils;

import app.download.AdItem;
import app.download.service.DownloadManager2;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/** The engine's primary HTTP stack: probe (HEAD) and stream (GET) requests through the engine's OkHttpClient. */
public class OkHttpConnector implements HttpConnector, HttpDispatcher {

    private static Call newCall(String method, String url, List<AdItem> headers) {
        Request.Builder builder = new Request.Builder().url(url).method(method, null);
        if (headers != null) {
            for (AdItem header : headers) {
                // a header whose name is hidden (empty) can't be sent
                if (header != null && !TextUtils.isEmpty(header.getName()) && header.getValue() != null) {
                    builder.addHeader(header.getName(), header.getValue());
                }
            }
        }
        return DownloadManager2.getHttpClient().newCall(builder.build());
    }

    @Override
    public DownloadResult connect(String url, List<AdItem> headers) throws IOException {
        return new Source(newCall("HEAD", url, headers));
    }

    @Override
    public DataSource2 dispatch(int maxThreads, String url, List<AdItem> headers) throws IOException {
        return new Source(newCall("GET", url, headers));
    }

    static class Source implements DataSource2 {
        private final Call call;
        private final Response response;

        Source(Call call) throws IOException {
            this.call = call;
            this.response = call.execute();
        }

        @Override
        public int getResponseCode() {
            return response.code();
        }

        @Override
        public String getResponseHeader(String name) {
            return response.header(name);
        }

        @Override
        public InputStream getInputStream() {
            return response.body() == null ? null : response.body().byteStream();
        }

        @Override
        public void end() {
            call.cancel();
        }

        @Override
        public void release() {
            close();
        }

        @Override
        public void close() {
            response.close();
        }
    }
}
