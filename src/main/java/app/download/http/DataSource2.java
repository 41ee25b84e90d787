package app.download.http;

import java.io.IOException;
import java.io.InputStream;

/** An open GET response whose body is read as a stream. */
public interface DataSource2 extends DownloadResult {
    InputStream getInputStream() throws IOException;

    /** Stops the transfer. */
    void end();

    /** Releases the connection. */
    void release();
}
