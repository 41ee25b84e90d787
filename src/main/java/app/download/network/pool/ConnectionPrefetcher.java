package app.download.network.pool;

import app.download.AdItem;
import app.download.http.DataSource2;
import app.download.http.DownloadResult;

import java.util.List;

/**
 * Connections opened ahead of a download, handed to its worker. Nothing in the app opens connections ahead,
 * so a worker always finds none and opens its own.
 */
public class ConnectionPrefetcher {
    private static final ConnectionPrefetcher INSTANCE = new ConnectionPrefetcher();

    public static ConnectionPrefetcher getInstance() {
        return INSTANCE;
    }

    public DataSource2 takeConnection(String url, List<AdItem> headers) {
        return null;
    }

    public DownloadResult takeHeadResponse(String url, List<AdItem> headers) {
        return null;
    }
}
