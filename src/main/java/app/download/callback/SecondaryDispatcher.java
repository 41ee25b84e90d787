package app.download.callback;

import app.download.AdItem;
import app.download.http.DataSource2;
import app.download.http.HttpDispatcher;

import java.io.IOException;
import java.util.List;

/** Backup stream dispatcher: a GET request through HttpURLConnection. */
public class SecondaryDispatcher implements HttpDispatcher {
    @Override
    public DataSource2 dispatch(int maxThreads, String url, List<AdItem> headers) throws IOException {
        return new UrlConnectionSource("GET", url, headers);
    }
}
