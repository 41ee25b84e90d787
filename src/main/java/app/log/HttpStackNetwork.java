package app.log;

import android.os.SystemClock;

import app.archive.util.StreamUtils;
import app.error.BaseError;
import app.net.HttpStack;
import app.net.Network2;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.HashMap;

/** Runs requests through an HttpStack: reads the body, retries timeouts per the retry policy, fails on non-2xx. */
public class HttpStackNetwork implements Network2 {
    public final HttpStack stack;

    public HttpStackNetwork(HttpStack stack) {
        this.stack = stack;
    }

    @Override
    public ErrorCause performRequest(HttpRequestInfo<?> request) throws BaseError {
        long start = SystemClock.elapsedRealtime();
        int attempts = 0;
        while (true) {
            try {
                HttpResponse response = stack.execute(request, new HashMap<String, String>());
                int status = response.statusCode;
                byte[] data = readBody(response.content);
                ErrorCause result = new ErrorCause(status, data, status == 304,
                        SystemClock.elapsedRealtime() - start, response.headers);
                result.key = request.getCacheKey();
                if (status != 304 && (status < 200 || status > 299)) {
                    throw new BaseError(result);
                }
                return result;
            } catch (SocketTimeoutException e) {
                if (attempts++ >= request.getRetryPolicy().getMaxRetries()) {
                    throw new BaseError(e);
                }
            } catch (IOException e) {
                throw new BaseError(e);
            }
        }
    }

    public static byte[] readBody(InputStream in) throws IOException {
        return in == null ? new byte[0] : StreamUtils.readAllBytes(in);
    }
}
