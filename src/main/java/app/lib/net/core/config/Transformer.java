package app.lib.net.core.config;

/** Rewrites a request URL before it is queued. */
public interface Transformer {
    String transform(String url);
}
