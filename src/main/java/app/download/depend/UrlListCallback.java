package app.download.depend;

import java.util.List;

/** Receives the replacement URLs of a download; remembers whether they came. */
public abstract class UrlListCallback {
    private volatile boolean received;

    public void onUrlsReady(List<String> urls) {
        received = true;
    }

    public boolean hasReceived() {
        return received;
    }
}
