package app.download.http;

import app.download.AdItem;

import java.io.IOException;
import java.util.List;

/** Opens the GET stream of a download. */
public interface HttpDispatcher {
    DataSource2 dispatch(int maxThreads, String url, List<AdItem> headers) throws IOException;
}
