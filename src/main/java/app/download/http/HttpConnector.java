package app.download.http;

import app.download.AdItem;

import java.io.IOException;
import java.util.List;

/** Sends the probe (HEAD) request of a download. */
public interface HttpConnector {
    DownloadResult connect(String url, List<AdItem> headers) throws IOException;
}
