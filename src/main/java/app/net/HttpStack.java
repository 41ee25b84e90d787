package app.net;

import app.log.HttpRequestInfo;
import app.log.HttpResponse;

import java.io.IOException;
import java.util.Map;

/** Runs one HTTP exchange. */
public interface HttpStack {
    HttpResponse execute(HttpRequestInfo<?> request, Map<String, String> additionalHeaders) throws IOException;
}
