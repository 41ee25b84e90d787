package app.download.callback;

import android.text.TextUtils;

import app.download.AdItem;
import app.download.http.DataSource2;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/** A request sent through HttpURLConnection (the engine's backup HTTP stack) and its answer. */
public class UrlConnectionSource implements DataSource2 {
    private final HttpURLConnection connection;
    private InputStream input;

    public UrlConnectionSource(String method, String url, List<AdItem> headers) throws IOException {
        connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(30000);
        connection.setInstanceFollowRedirects(true);
        if (headers != null) {
            for (AdItem header : headers) {
                // a header whose name is hidden (empty) can't be sent
                if (header != null && !TextUtils.isEmpty(header.getName()) && header.getValue() != null) {
                    connection.setRequestProperty(header.getName(), header.getValue());
                }
            }
        }
        connection.connect();
        // the exchange happens here, so that a failed request fails this route
        connection.getResponseCode();
    }

    @Override
    public int getResponseCode() throws IOException {
        return connection.getResponseCode();
    }

    @Override
    public String getResponseHeader(String name) {
        return connection.getHeaderField(name);
    }

    @Override
    public InputStream getInputStream() throws IOException {
        if (input == null) {
            input = connection.getInputStream();
        }
        return input;
    }

    @Override
    public void end() {
        connection.disconnect();
    }

    @Override
    public void release() {
        close();
    }

    @Override
    public void close() {
        try {
            if (input != null) {
                input.close();
            }
        } catch (IOException ignored) {
        }
        connection.disconnect();
    }
}
