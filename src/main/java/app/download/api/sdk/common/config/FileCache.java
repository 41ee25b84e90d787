package app.download.api.sdk.common.config;

import java.util.Map;

/** The host's HTTP client for the download layer: one request with its parameters, the answer to the callback. */
public interface FileCache {
    void request(String method, String url, Map<String, Object> params, ResponseCallback callback);
}
