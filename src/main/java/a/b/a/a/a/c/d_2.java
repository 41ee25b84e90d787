package a.b.a.a.a.c;

import app.sdk.download.cache.store.model.AdDownloadParams;

/** An ad's download model as the ad SDK hands it to the download layer: a() its download URL, d() its id. */
public class d_2 extends AdDownloadParams {
    public String a() {
        return downloadUrl;
    }

    public long d() {
        return id;
    }
}
