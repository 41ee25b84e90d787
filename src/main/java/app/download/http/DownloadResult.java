package app.download.http;

import java.io.IOException;

/** The answer to a download request: status code and headers. */
public interface DownloadResult {
    int getResponseCode() throws IOException;

    String getResponseHeader(String name);

    void close();
}
