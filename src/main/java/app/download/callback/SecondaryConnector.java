package app.download.callback;

import app.download.AdItem;
import app.download.http.DownloadResult;
import app.download.http.HttpConnector;

import java.io.IOException;
import java.util.List;

/** Backup probe connector: a HEAD request through HttpURLConnection. */
public class SecondaryConnector implements HttpConnector {
    @Override
    public DownloadResult connect(String url, List<AdItem> headers) throws IOException {
        return new UrlConnectionSource("HEAD", url, headers);
    }
}
